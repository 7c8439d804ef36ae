/*
 * Shows a subscribed account's news, grouped by day, in a list that supports both pull-to-refresh
 * and pull-to-load. bodyMethod reads the account id from the intent and starts the first refresh.
 * Pulling down requests the five days ending today and adds, at the top, only the days not already
 * shown. Pulling up requests days before the oldest shown day and appends them. Both paths post
 * the same parameters and turn each day's embedded JSON string into news items. dataList is shared
 * between the network callback and the adapter, which draws each day as an optional lead item with
 * a picture plus a column of rows.
 */
package application.source.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.ZimeitiDay;
import application.source.bean.ZimeitiNews;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

@SuppressLint("ResourceAsColor")
public class PublicNumberNewsActivity extends BaseActivity {

	/**
	 * Account id from the "String_id" extra; it is sent as dingYueUid and also handed to the
	 * profile screen from the header button.
	 */
	private String id;
	
	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout mSwipeLayout;
	
	@ViewInject(R.id.lv_apn_listView)
	private ListView listView;
	
	/**
	 * Days on screen, newest first: refreshes add at the front and loads add at the end.
	 */
	private List<ZimeitiDay> dataList=new ArrayList<ZimeitiDay>();
	private MyAdapter adapter;
	
	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_public_no_news;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		// The header title uses the "decorate_no_key" extra when it is present, otherwise fixed
		// text.
		if(getIntent().hasExtra("decorate_no_key")){
			((TextView)findViewById(R.id.txt_head_middle)).setText(getIntent().getStringExtra("decorate_no_key"));
		}else{
			((TextView)findViewById(R.id.txt_head_middle)).setText("装修号");
		}
		ImageView imgRight=(ImageView)findViewById(R.id.img_head_right);
		imgRight.setImageResource(R.drawable.barbuttonicon_infosingle_c);
		imgRight.setOnClickListener(v ->{
                Intent intent=new Intent(mContext,NewUserInfoCommonActivity2.class );
                intent.putExtra("String_id", id);
                startActivity(intent); 
        });
	}

	@Override
	protected void initView() {
		// BOTH turns on refresh and load; the mode drops to PULL_FROM_START after a load returns
		// no days, and the next refresh restores it.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setOnRefreshListener( () ->{
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
                getDataFromServer(true);
        });
		mSwipeLayout.setOnLoadListener(() -> {
                getDataFromServer(false);
        });
        adapter=new MyAdapter();
        listView.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void bodyMethod() {
		// id must be set before the first request, because every request puts it into its
		// parameters.
		id=getIntent().getStringExtra("String_id");
		CustomDialog.showProgressDialog(mContext);
		getDataFromServer(true);
	}
	

	private void getDataFromServer(final boolean isRefresh){
		
		Map<String,String> params=new HashMap<String, String>();
		params.put("dingYueUid", id);
		// Every request asks for five days ending at strDate.
		params.put("days", "5");
		params.put("uid", "" + UserManager.getUserID(mSetting));
		
		
		if(isRefresh){
			long currentTimeMillis = System.currentTimeMillis();
			SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd");
			String strDate = format.format(new Date(currentTimeMillis));
			params.put("strDate", strDate);
		}else{
			// The anchor is the first news item of the oldest shown day. Example: createTime
			// 1700000000 minus 86400 gives 1699913600 seconds, which is multiplied by 1000 for
			// Date and formatted as yyyyMMdd in the device time zone.
			ZimeitiDay item = dataList.get(dataList.size()-1);
			ZimeitiNews zimeitiNews = item.getZimeitiNews().get(0);
			// createTime is in seconds; step back one day
			long createTime = zimeitiNews.getCreateTime()-8640L*10;
			SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd");
			String strDate = format.format(new Date(createTime*1000L));
			params.put("strDate", strDate);
		}
		
		NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/server.php?method=getNewsList", params , new INetMethod.ICallback() {
			
			@Override
			public void onSuccess(String jsonStr) {
				// There are two status levels: getReturnCode checks the outer code and
				// parserJsonCode the inner one; only 1 at both levels adds data.
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
				case 1://请求接口，返回正常
					try {
						int code = parserJsonCode(jsonStr);
						switch(code){
						case 1:
							List<ZimeitiDay> parserList = parserList(jsonStr, ZimeitiDay.class, "dataList");
							
							// Each day carries its news as a JSON string; it is parsed into
							// ZimeitiNews objects here so getView can read them directly.
							if(parserList!=null&&parserList.size()>0)
								for(int i=0;i<parserList.size();i++){
									ZimeitiDay zimeitiDay = parserList.get(i);
									String listJson = zimeitiDay.getList();
									List<ZimeitiNews> parseArray = JSON.parseArray(listJson, ZimeitiNews.class);
									zimeitiDay.setZimeitiNews(parseArray);
								}
							if(parserList!=null&&parserList.size()>0){
								if(isRefresh){
									// On refresh, days whose date is already shown are dropped and
									// the rest go to the front, then the list is capped at 10
									// days. Example: with 8 days shown and 2 new dates the result
									// is 10; with 3 new dates it is 11, trimmed to the first 10.
									List<ZimeitiDay> newData = getNewData(parserList);
									dataList.addAll(0,newData);
									if(dataList.size()>10){
										dataList=dataList.subList(0, 10);
									}
								}else{
									dataList.addAll(parserList);
								}
								adapter.notifyDataSetChanged();
							}else{
								if(!isRefresh){
									ToastUtil.showShort(mContext, "已无更多内容");
									mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
								}
							}
							break;
						default:
							Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					Log.e(TAG, "!!!!!!..请求接口，返回异常..Constant.NetURL.get_Works_List");
					break;
				}
				// Reached after every success branch, including bad codes and JSON errors, so the
				// dialog and both indicators always close.
				CustomDialog.closeProgressDialog();
				mSwipeLayout.setRefreshing(false);
				mSwipeLayout.setLoading(false);
			}
			
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
				mSwipeLayout.setRefreshing(false);
				mSwipeLayout.setLoading(false);
			}
			
			// Each returned day is checked against every shown day by its getDate string; a match
			// with any of them keeps it out.
			private List<ZimeitiDay> getNewData(List<ZimeitiDay> parserList) {
				List<ZimeitiDay> newList=new ArrayList<ZimeitiDay>();
				for(int i=0;i<parserList.size();i++){
					boolean isNew=true;
					ZimeitiDay newItem = parserList.get(i);
					for(int j=0;j<dataList.size();j++){
						ZimeitiDay oldItem = dataList.get(j);
						if(newItem.getDate().equals(oldItem.getDate())){
							isNew=false;
							break;
						}
					}
					if(isNew){
						newList.add(newItem);
					}
				}
				return newList;
			}
		} );
	}
	
    /**
     * getCount and getView read the dataList field on each call, so the list reassigned after
     * trimming is picked up by notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return dataList.size();
		}
		
		/**
		 * These return fixed values; rows are drawn straight from dataList by position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows are reused; the holder caches the injected views, and fonts are set
			// once per inflation.
			if(convertView==null){
				convertView=View.inflate(mContext, R.layout.item_public_number, null);
				holder=new ViewHolder();
				ViewUtils.inject(holder, convertView);
				
				convertView.setTag(holder);
				typefaceManager.setTextViewTypeface(holder.txtTime);
				typefaceManager.setTextViewTypeface(holder.txtTitle);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			final ZimeitiDay zimeitiDay = dataList.get(position);
			final List<ZimeitiNews> zimeitiNews = zimeitiDay.getZimeitiNews();
			// foreStart becomes 1 when the first news item has an image, because it is then shown
			// as the large lead block and left out of the rows; otherwise the rows start at index
			// 0.
			int foreStart=0;
			final ZimeitiNews zimeitiNewsFrist = zimeitiNews.get(0);
			if(!TextUtils.isEmpty(zimeitiNewsFrist.getImage())){
				foreStart=1;
				holder.rlPicView.setVisibility(View.VISIBLE);
				holder.txtTitle.setText(zimeitiNewsFrist.getTitle());
				
				SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				String time = format.format(new Date(zimeitiNewsFrist.getCreateTime()*1000L));
				holder.txtTime.setText(time);
				imageLoader.displayImage(zimeitiNewsFrist.getImage(), holder.imgPic);
				holder.rlPicView.setOnClickListener( v ->{
                        Intent intent=new Intent(mContext, DecorateNewsDetailActivity.class);
                        intent.putExtra("int_id", zimeitiNewsFrist.getId());
                        intent.putExtra("isURL", true);
                        intent.putExtra("Domain_ZimeitiNews", zimeitiNewsFrist);
                        startActivity(intent);
                });
			}else{
				holder.rlPicView.setVisibility(View.GONE);
			}
			int len=zimeitiNews.size();
			// A reused row still holds the previous day's child views, so the container is cleared
			// before this day's rows are added.
			holder.linearContainer.removeAllViews();
			for(int i=foreStart;i<len;i++){
				final ZimeitiNews itemNews = zimeitiNews.get(i);
				
				// Reached only when the first item has no image; its time is still written to the
				// header time field.
				if(i==0){
					SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
					String time = format.format(new Date(zimeitiNewsFrist.getCreateTime()*1000L));
					holder.txtTime.setText(time);
				}
				
				// Each row is preceded by a 0.8 dp divider, converted to pixels.
				View line = new View(mContext);
				ViewGroup.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ADKDisplayUtil.dip2px(mContext, 0.8f));
				line.setLayoutParams(params);
				line.setBackgroundColor(getResources().getColor(R.color.app_txt_blue_light));
				holder.linearContainer.addView(line);
				
				View innerView = View.inflate(mContext, R.layout.item_public_number_inner, null);
				TextView txtTitle=(TextView)innerView.findViewById(R.id.txt_ipni_title);
				ImageView imageView=(ImageView)innerView.findViewById(R.id.img_ipni_pic);
				typefaceManager.setTextViewTypeface(txtTitle);
				txtTitle.setText(itemNews.getTitle());
				
				String image = itemNews.getImage();
				// Rows without an image hide their thumbnail.
				if(TextUtils.isEmpty(image)){
					imageView.setVisibility(View.GONE);
				}else{
					imageLoader.displayImage(image, imageView);
				}
				
				holder.linearContainer.addView(innerView);
				// Row clicks, like lead clicks, open the detail screen with the news id, isURL set
				// to true, and the news object as extras.
				innerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext, DecorateNewsDetailActivity.class);
                        intent.putExtra("int_id", itemNews.getId());
                        intent.putExtra("isURL", true);
                        intent.putExtra("Domain_ZimeitiNews", itemNews);
                        startActivity(intent);
					}
				});
			}
			
			return convertView;
		}
		
		/**
		 * Fields are filled by ViewUtils.inject from the item_public_number layout.
		 */
		class ViewHolder{
			@ViewInject(R.id.rl_ipn_picView)
			RelativeLayout rlPicView;
			
			@ViewInject(R.id.img_ipn_pic)
			ImageView imgPic;
			
			@ViewInject(R.id.txt_ipn_title)
			TextView txtTitle;
			
			@ViewInject(R.id.txt_ipn_time)
			TextView txtTime;
			
			@ViewInject(R.id.ll_ipn_container)
			LinearLayout linearContainer;
		}
	}

}
