/*
 * Loads one measure-house record from the server by the id passed in the intent, fills a header
 * view with the owner's details, lists the record's photos sorted by type, and adds a footer with
 * the creation date. Data goes from getDataFromServer through the JSON parse into measureHouse and
 * dataList, which MyAdapter and the click handlers read directly. The header and footer are filled
 * only when the record's image list is non-empty. An "onMeasureHouseEditAgainSuccess" event clears
 * and reloads everything, and each later load posts the record, with its new first image, on the
 * "onEditMeasureHouseSuccess" tag.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.KeyAndValue;
import application.source.bean.MeasureHouse;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.ProgressManager;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 设计师端的 -- 量房 的详情页
 *
 */
public class DesignerMeasureHouseDetailActivity extends BaseActivity {
	@ViewInject(R.id.lv_measure_house_detail) private ListView listView;
	private View headView;
	private TextView footerView;
	private MyAdapter adapter;
	/**
	 * Shared by the adapter, the header button and the gallery click. Each successful load appends
	 * to it, and only the edit-event handler clears it.
	 */
	private List<KeyAndValue> dataList = new ArrayList<KeyAndValue>();
	
	private String intentHouseId;
	private MeasureHouse measureHouse;
	
	/**
	 * Set by the edit event and never reset here, so once it is true, every later successful load
	 * posts the updated record.
	 */
	private boolean onEditAgain;
	
	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_designer_measure_house_detail;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView)findViewById(R.id.txt_head_middle)).setText("我的量房");
		((TextView)findViewById(R.id.txt_head_right)).setText("补充照片");
		
		findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddDesignerMeasureHouseActivity.class);
				intent.putExtra("Domain_MeasureHouse", measureHouse);
				// The cast holds because dataList is an ArrayList, which implements Serializable.
				intent.putExtra("List_MeasureHouse", (Serializable) dataList);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initView() {
		// getStringExtra returns null when the extra is absent, and that null is then sent as
		// progressHouseId.
		intentHouseId = getIntent().getStringExtra("String_id");
		headView = null;
		// initView runs again after an edit, so a fresh header is inflated each time. The handler
		// removes the old one first.
		headView = View.inflate(mContext, R.layout.part_measure_house_head, null);
		listView.addHeaderView(headView);
		adapter = new MyAdapter();
		// The header is added before setAdapter because older ListView versions reject header
		// views added after an adapter is set.
		listView.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void bodyMethod() {
		getDataFromServer();
	}
	
	private void getDataFromServer() {
		CustomDialog.showProgressDialog(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("progressHouseId", intentHouseId);
		NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		engine.getData4VolleyPost("http://appserver.example/api.php?method=getProgressHouse", params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonString) {
				// Both the outer return code and the inner JSON code must be 1 before any data is
				// used. Any other value only logs.
				int returnCode = getReturnCode(jsonString);
				switch (returnCode) {
				case 1:
					try {
						int jsonCode = parserJsonCode(jsonString);
						switch (jsonCode) {
						case 1:
							String json = getJson4Key(jsonString, "data");
							MeasureHouse domain = JSON.parseObject(json, MeasureHouse.class);
							measureHouse = domain;
							String images = domain.getImages();
							// The images field is itself a JSON array string, parsed a second time
							// into KeyAndValue entries.
							List<KeyAndValue> keyAndValueList = JSON.parseArray(images, KeyAndValue.class);
							// On a null or empty image list, measureHouse is still replaced, but
							// neither the header nor the list changes.
							if (null!=keyAndValueList && keyAndValueList.size()>0) {
								fillHeadUiData(domain);
								
								Collections.sort(keyAndValueList, new Comparator<KeyAndValue>() {
									@Override
									public int compare(KeyAndValue lhs, KeyAndValue rhs) {
										// Sorts by type, ascending. An entry of type 1000 compares
										// greater than any other type, so those entries are
										// pushed towards the end.
										if (lhs.type != rhs.type && (lhs.type == 1000 || rhs.type == 1000)) {
											// Example: types 1000, 3, 1 sort to 1, 3, 1000.
											return lhs.type == 1000 ? 1 : -1;
										}
										return lhs.getType() == rhs.getType() ? 0 : (lhs.getType() < rhs.getType() ? -1 : 1);
									}
								});
								
								// Appends rather than replaces, so a reload without the handler's
								// clear would show every photo twice.
								dataList.addAll(keyAndValueList);
								adapter.notifyDataSetChanged();
								
								// 第一次从列表编辑成功后,重新更新数据,并通知第一次列表修改首图
								if (onEditAgain) {
									// After sorting, index 0 holds the lowest type other than
									// 1000, unless every entry is 1000.
									measureHouse.setImage(dataList.get(0).getImage());
									EventBus.getDefault().post(measureHouse, "onEditMeasureHouseSuccess");
								}
							}
							break;
						default:
							Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					Log.e(TAG,"!!!!!!..请求接口，返回异常..!!!!!!");
					break;
				}
				CustomDialog.closeProgressDialog();
			}
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});
	}
	
	@Subscriber(tag="onMeasureHouseEditAgainSuccess")
	private void onMeasureHouseEditAgainSuccess(String messageTag) {
		// 下一次进入之前 就是否修改完毕成功
		onEditAgain = true;
		// 再次修改成功获信息之后， 重新初始化 ListView
		listView = (ListView)findViewById(R.id.lv_measure_house_detail);
		// Without this removal, initView would stack a second header above the list.
		listView.removeHeaderView(headView);
		dataList.clear();
		
		// This also installs a new adapter. The footer stays attached because footerView is
		// already non-null.
		initView();
		
		getDataFromServer();
	}
	
	/**
	 * 填充头部的数据
	 * @param domain
	 */
	private void fillHeadUiData(MeasureHouse domain) {
		TextView txt_pmhh_username = (TextView)headView.findViewById(R.id.txt_pmhh_username);
		TextView txt_pmhh_typename = (TextView)headView.findViewById(R.id.txt_pmhh_typename);
		
		TextView txt_roomNumber = (TextView)headView.findViewById(R.id.txt_roomNumber);
		TextView txt_cellName = (TextView)headView.findViewById(R.id.txt_cellName);
		TextView txt_cellAddress = (TextView)headView.findViewById(R.id.txt_cellAddress);
		TextView txt_content = (TextView)headView.findViewById(R.id.txt_pmhh_content);
		
		typefaceManager.setTextViewTypeface(txt_pmhh_username);
		typefaceManager.setTextViewTypeface(txt_pmhh_typename);
		typefaceManager.setTextViewTypeface(txt_roomNumber);
		typefaceManager.setTextViewTypeface(txt_cellName);
		typefaceManager.setTextViewTypeface(txt_cellAddress);
		typefaceManager.setTextViewTypeface(txt_content);
		typefaceManager.setTextViewTypeface((TextView)headView.findViewById(R.id.txt1));
		typefaceManager.setTextViewTypeface((TextView)headView.findViewById(R.id.txt2));
		typefaceManager.setTextViewTypeface((TextView)headView.findViewById(R.id.txt3));
		
		txt_pmhh_username.setText(domain.getNickname());
		// userType must be a numeric string, or parseInt throws NumberFormatException.
		txt_pmhh_typename.setText(AppUser.getStringFromType2(Integer.parseInt(domain.getUserType())));
		txt_roomNumber.setText(domain.getFloor());
		txt_cellName.setText(domain.getUnit());
		txt_cellAddress.setText(domain.getAddress());
		txt_content.setText(domain.getContent());
		
		ImageView img_pmhh_portrait = (ImageView)headView.findViewById(R.id.img_pmhh_portrait);
		imageLoader.displayImage(domain.getAvatar(), img_pmhh_portrait, optionsPortrait);
		
		
		// 更新日期
		if (footerView==null) {
			footerView = new TextView(mContext);
			footerView.setPadding(0, 0, 40, 0);
			footerView.setBackgroundColor(getResources().getColor(R.color.app_white));
			footerView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 
					ADKDisplayUtil.dip2px(mContext, 35));
			footerView.setLayoutParams(params);
			typefaceManager.setTextViewTypeface(footerView);
			listView.addFooterView(footerView);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("M月dd日");
		// createTime is in seconds and Date takes milliseconds, so a value of 60 becomes 60000 ms.
		// The pattern gives an unpadded month and a two-digit day.
		String format = sdf.format(new Date(Long.parseLong(domain.getCreateTime()) * 1000));
		footerView.setText(format);
	}
	

	/**
	 * ListView 的适配器和 ViewHolder
	 *
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Side length used for each photo's width, computed once per adapter.
		 */
		private int picSize;
		
		public MyAdapter() {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			// Screen width minus 80 dp. For example, 1080 px at density 3 gives 1080 − 240 = 840
			// px.
			picSize = screenWidth - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// The list reads dataList directly, so getItem and getItemId go unused here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView ==null) {
				convertView = View.inflate(mContext, R.layout.item_measure_house_detail, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				typefaceManager.setTextViewTypeface(holder.txtPicType);
				
				// Height is picSize/3*2 with integer division first: 840 gives 560, and 841 also
				// gives 560.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(picSize, picSize/3*2);
				// Keeps the photo against the right edge with a 10 dp margin, leaving the left
				// space for the type label.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.rightMargin = ADKDisplayUtil.dip2px(mContext, 10f);
				holder.imgPic.setLayoutParams(params);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
				// On a recycled row, the drawing cache shows whether an old bitmap is present. If
				// so, it is cleared before the new image loads.
				holder.imgPic.setDrawingCacheEnabled(true);
				if (holder.imgPic.getDrawingCache()!=null) {
					holder.imgPic.setImageBitmap(null);
				}
				holder.imgPic.setDrawingCacheEnabled(false);
			}
			
			KeyAndValue keyAndValue = dataList.get(position);
			
			// Stores the adapter position for the click listener. It matches the dataList index
			// because the header is not counted.
			holder.imgPic.setTag(position);
			imageLoader.displayImage(keyAndValue.getImage(), holder.imgPic);
			holder.txtPicType.setText(ProgressManager.getProgressPicTypeString(keyAndValue.getType()));
			holder.imgPic.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Integer position = (Integer) v.getTag();
	                // Builds parallel comma-separated URL and type-label strings, each ending with
	                // a trailing comma, so index i in both refers to dataList entry i.
	                StringBuffer bufferUrls = new StringBuffer();
	                StringBuffer bufferTypes = new StringBuffer();
	                for (int i = 0; i < dataList.size(); i++) {
	                    KeyAndValue keyAndValue = dataList.get(i);
	                    bufferUrls.append(keyAndValue.getImage())
	                            .append(",");
	                    bufferTypes.append(ProgressManager.getProgressPicTypeString(keyAndValue.getType()))
	                            .append(",");
	                }
	                Intent intent = new Intent(mContext, ViewPagerGalleryActivity.class);
	                intent.putExtra("String_images", bufferUrls.toString());
	                intent.putExtra("String_types", bufferTypes.toString());
	                // The tapped position tells the gallery which image to open first.
	                intent.putExtra("int_index", position);
	                intent.putExtra("int_viewPagerGalleryType", 2);

	                intent.putExtra("int_dateType", 1);
	                intent.putExtra("int_shareType", 0);
	                startActivity(intent);
	            }
	        });
			
			
			return convertView;
		}
		
		class ViewHolder {
			/**
			 * Filled by ViewUtils.inject when the row is first inflated.
			 */
			@ViewInject(R.id.img_imhd_pic) ImageView imgPic;
			@ViewInject(R.id.txt_imhd_picType) TextView txtPicType;
		}
	}
}
