/*
 * Lists the signed-in user's saved articles with pull-to-refresh and load-more, and copies their
 * ids into SharedPreferences. setUserVisibleHint starts the first fetch once the fragment is
 * visible and its list is empty. getDataFromServer parses the response into dataList, rewrites the
 * stored ids and stops the progress indicators. An event-bus subscriber removes articles un-saved
 * elsewhere, and the private adapter binds title, description and thumbnail for each dataList
 * entry.
 */
package application.source.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.Article;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.SpManager;
import application.source.manager.UserManager;
import application.source.ui.activity.DecorateNewsDetailActivity;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

@SuppressLint("ResourceAsColor")
public class StoreUpNewsListFragment extends BaseFragment {
	final String TAG = "DecorateNewsList";

	private int id;
	private List<Article> dataList = new ArrayList<Article>();

	@ViewInject(R.id.lv_fdnl_listView)
	private ListView listView;
	private MyAdapter adapter;

	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout mSwipeLayout;
	private int page = 1;
	private boolean isRequest = false;

	@Override
	protected int setLayoutResource() {
		return R.layout.fm_decorate_news_list;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Here the first load comes from the visibility change, not from bodyMethod, and it runs
		// at most once: when visible, with an empty list and no earlier request.
		if(getUserVisibleHint() && dataList.size() == 0 && !isRequest) {
			CustomDialog.showProgressDialog(getActivity());
			getDataFromServer(true);
			isRequest = true;
		}
	}
	
	@Override
	protected void initView() {
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		mSwipeLayout.setLoadNoFull(false);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
				getDataFromServer(true);
			}
		});
		mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				page++;
				getDataFromServer(false);
			}
		});
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The article is passed both by id and as a whole extra, so putExtra compiles only
				// if Article is Serializable or Parcelable.
				Article article = dataList.get(position);
				Intent intent = new Intent(getActivity(), DecorateNewsDetailActivity.class);
				intent.putExtra("int_id", article.getId());
				intent.putExtra("Domain_article", article);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void bodyMethod() {
	}
	/**
	 * 获取服务器数据
	 * @param isRefresh
	 */
	private void getDataFromServer(final boolean isRefresh) {
		String url = "http://api.store.example/academy/myfav/%s";
		url = String.format(url, UserManager.getUserID(mSetting) + "");
		NetworkEngine engine = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
		engine.getData4VolleyGet(url, null, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					// Unlike the gallery response, data here is itself the JSON array of articles,
					// with no rows wrapper.
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 0) {
						String data = jsonObject.getString("data");
						List<Article> parserList = JSON.parseArray(data, Article.class);
						if (parserList != null && parserList.size() > 0) {
							// A refresh appends only articles whose id is not listed yet; a
							// load-more appends every row as returned.
							if(isRefresh) {
								List<Article>  newDataList = getNewData(parserList);
								if(newDataList.size() > 0) {
									dataList.addAll(newDataList);
									adapter.notifyDataSetChanged();
								}
							}else {
								dataList.addAll(parserList);
								adapter.notifyDataSetChanged();
							}
							//注意:请求成功之后才会清除本地的收藏记录,否则不删除本地数据以免丢失;
							//清除本地数据,再根据数据重新写入数据
							SharedPreferences.Editor edit = mSetting.edit();
							edit.remove(SpManager.news_storeup);
							edit.commit();
							// Rebuilt from the whole dataList, so the stored ids also cover
							// entries from earlier loads.
							for(int i = 0 ; i < dataList.size() ; i++) {
								Article article = dataList.get(i);
								int id = article.getId();
								SpManager.saveNewsStoreUp(mSetting, id);
							}
						}else {
							if(!isRefresh) {
								ToastUtil.showShort(getActivity(), "已无更多内容");
								mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
							}
						}
					}else{
						Log.e(TAG, "errorCode != 0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally {
					// Reached after success, a non-zero errorCode or a parse failure, so the
					// dialog and swipe indicators are always stopped.
					CustomDialog.closeProgressDialog();
					mSwipeLayout.setRefreshing(false);
					mSwipeLayout.setLoading(false);
				}
			}
			
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
				mSwipeLayout.setRefreshing(false);
				mSwipeLayout.setLoading(false);
			}
			/*
			 * 获取服务器返回的数据中本地列表还没有的项
			 */
			private List<Article> getNewData(List<Article> parserList) {
				List<Article> newList = new ArrayList<Article>();
				for(int i = 0 ; i < parserList.size() ; i++) {
					boolean isCanAdd = true;
					Article article = parserList.get(i);
					for(int k = 0 ; k < dataList.size() ; k++) {
						Article article2 = dataList.get(k);
						if(article.getId() == article2.getId()) {
							isCanAdd = false;
							break;
						}
					}
					if(isCanAdd) {
						newList.add(article);
					}
				}
				return newList;
			}
		});	
	}
	/**
	 * Event-bus handler for the cancelNewsStoreUp tag: removes the first article with this id and
	 * redraws the list; an unknown id is only printed to stderr, and the stored ids are left as
	 * they are.
	 */
	@Subscriber(tag = "cancelNewsStoreUp")
	private void onCancelNewsStoreUp(int id) {
		//取消某个id的收藏
		int len = dataList.size();
		int index = -1;
		for(int i = 0 ; i < len ; i++){
			Article article = dataList.get(i);
			int sID = article.getId();
			if(id == sID){
				index = i;
				break;
			}
		}
		if(index != -1){
			dataList.remove(index);
			adapter.notifyDataSetChanged();
		}else{
			System.err.println("收藏列表中没有id = " + id +"的数据");
		}
	}
	/**
	 * Binds rows straight from dataList; getItem and getItemId return placeholders, so clicks
	 * index dataList directly.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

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
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(getActivity(), R.layout.item_decorate_news_list,
						null);
				ViewUtils.inject(holder, view);
				view.setTag(holder);	
				typefaceManager.setTextViewTypeface(holder.txtContent);
				typefaceManager.setTextViewTypeface(holder.txtTitle);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			Article item = dataList.get(position);
			holder.txtTitle.setText(item.getTitle());
			holder.txtContent.setText(item.getDescription());
			// The drawee view loads the thumbnail itself from the parsed URI; Uri.parse throws if
			// the thumb string is null.
			holder.imgPic.setImageURI(Uri.parse(item.getThumb()));
			return view;
		}

		class ViewHolder {
			@ViewInject(R.id.txt_idnl_title)
			TextView txtTitle;
			@ViewInject(R.id.txt_idnl_content)
			TextView txtContent;
			@ViewInject(R.id.img_idnl_pic)
			SimpleDraweeView imgPic;
		}
	
	}
}
