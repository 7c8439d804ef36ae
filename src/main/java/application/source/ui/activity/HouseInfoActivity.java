/*
 * Loads one house profile from the server by the "String_id" extra and renders it. The text fields
 * are filled directly. The people, style and sub-style codes are mapped through HouseInfoManager
 * lists into three chip grids, and the floor-plan images go into a two-column thumbnail grid.
 * fillUI is reached from the load callback and also as an EventBus subscriber, so an edited house
 * submitted elsewhere re-renders this screen without a new request. The header's edit button hands
 * the current house to HouseInfoNewActivity.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.House;
import application.source.bean.KeyAndValue;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.HouseInfoManager;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.view.MyGridView;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class HouseInfoActivity extends BaseActivity {

	/**
	 * These three lists are given to their adapters by reference. fillUI clears and refills them
	 * in place, then calls notifyDataSetChanged, so they must never be reassigned.
	 */
	private List<KeyAndValue> peopleList = new ArrayList<KeyAndValue>();
	private List<KeyAndValue> styleList = new ArrayList<KeyAndValue>();
	private List<KeyAndValue> stylefuList = new ArrayList<KeyAndValue>();
	private List<House> dataList = new ArrayList<House>();
	/**
	 * Holds the last rendered house. It stays null until a load or event arrives, and the edit
	 * button and the gallery click read from it.
	 */
	private House house;// 用来存储网络数据的

	private MyGridViewAdapter peopleAdapter;
	private MyGridViewAdapter styleAdapter;
	private MyGridViewAdapter stylefuAdapter;
	private MyPlanAdapter planAdapter;

	@ViewInject(R.id.gv_ahi_peopleSelect)
	private MyGridView gridViewPeopleSelect;

	@ViewInject(R.id.gv_ahi_style)
	private MyGridView gridViewStyle;

	@ViewInject(R.id.gv_ahi_stylefu)
	private MyGridView gridViewStylefu;

	@ViewInject(R.id.gv_ahi_plan)
	private MyGridView gridViewPlan;

	private String[] planArr;

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_house_info;
	}

	@Override
	protected void initHeadView() {

		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("我的户型资料");
		((TextView) findViewById(R.id.txt_head_right)).setText("编辑");
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_head_middle));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_head_right));

		// The house may still be null here if loading has not succeeded. The id is forwarded only
		// when this screen received one.
		findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HouseInfoNewActivity.class);
				intent.putExtra("House", house);
				if (getIntent().hasExtra("String_id")) {
					String intentHouseID = getIntent().getStringExtra("String_id");
					intent.putExtra("String_id", intentHouseID);
				}

				startActivity(intent);
			}
		});

	}

	@Override
	protected void initView() {
		peopleAdapter = new MyGridViewAdapter(peopleList);
		gridViewPeopleSelect.setAdapter(peopleAdapter);

		styleAdapter = new MyGridViewAdapter(styleList);
		gridViewStyle.setAdapter(styleAdapter);
		stylefuAdapter = new MyGridViewAdapter(stylefuList);
		gridViewStylefu.setAdapter(stylefuAdapter);

		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt00));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt01));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt02));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt04));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt05));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt06));

		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ahi_location));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ahi_houseName));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ahi_huxing));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ahi_area));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ahi_money));

		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_phig01));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_phig02));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_phig03));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_phig04));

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
		// The server looks the house up by the same "String_id" extra that the edit button
		// forwards.
		params.put("houseId", getIntent().getStringExtra("String_id"));

		NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/app.php?method=getHouse", params, new INetMethod.ICallback() {

			@Override
			public void onSuccess(String jsonStr) {

				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {

				case 1:
					// Only the first parsed house is used. A null or empty list leaves the screen
					// as it was.
					List<House> parserList = parserList(jsonStr, House.class, "house");
					if (parserList != null && parserList.size() > 0) {
						house = parserList.get(0);
						fillUI(house);
					}
					break;

				default:
					Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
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

	/**
	 * This is also the handler for the "onSubmitNewHouseInfo" event. Assigning house first makes
	 * the edit button and the gallery use the newest data.
	 */
	@Subscriber(tag = "onSubmitNewHouseInfo")
	private void fillUI(House hou) {

		house = hou;
		((TextView) findViewById(R.id.txt_ahi_location)).setText(hou.getArea());
		((TextView) findViewById(R.id.txt_ahi_houseName)).setText(hou.getUnit());
		((TextView) findViewById(R.id.txt_ahi_huxing)).setText(hou.getType());
		((TextView) findViewById(R.id.txt_ahi_area)).setText(hou.getSquare() + "平米");
		((TextView) findViewById(R.id.txt_ahi_money)).setText(hou.getBudget() + "万元");

		// 填充人群
		if (!TextUtils.isEmpty(hou.getMembers())) {
			// The members field is an index into HouseInfoManager's people list, so "2" selects
			// the third entry. A non-numeric value throws NumberFormatException, and an
			// out-of-range value throws IndexOutOfBoundsException.
			KeyAndValue keyAndValue = HouseInfoManager.getPeopleList().get(Integer.parseInt(hou.getMembers()));
			peopleList.clear();
			peopleList.add(keyAndValue);
			peopleAdapter.notifyDataSetChanged();
		}

		// 填充风格
		if (!TextUtils.isEmpty(hou.getStyle())) {

			// Style uses the same index scheme. Its label txt_phig02 is shown only when a style is
			// set.
			KeyAndValue keyAndValue = HouseInfoManager.getStyleList().get(Integer.parseInt(hou.getStyle()));
			styleList.clear();
			styleList.add(keyAndValue);
			styleAdapter.notifyDataSetChanged();
			findViewById(R.id.txt_phig02).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.txt_phig02).setVisibility(View.GONE);
		}

		// 填充风格分项
		String styleSmall = hou.getStyleSmall();
		if (!TextUtils.isEmpty(styleSmall)) {

			String[] styleSmallArr;

			// Sub-styles are comma-separated indices, so "1,4" adds entries 1 and 4 in that order.
			// A single "3" adds one entry.
			if (styleSmall.contains(",")) {
				styleSmallArr = styleSmall.split(",");
			} else {
				styleSmallArr = new String[] { styleSmall };
			}

			stylefuList.clear();
			for (int i = 0; i < styleSmallArr.length; i++) {
				int index = Integer.parseInt(styleSmallArr[i]);
				KeyAndValue keyAndValue = HouseInfoManager.getStylefuList().get(index);
				stylefuList.add(keyAndValue);
			}

			stylefuAdapter.notifyDataSetChanged();

			findViewById(R.id.txt_phig03).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.txt_phig03).setVisibility(View.GONE);
		}

		// 填充户型图
		String imgBig = hou.getImgBig();
		String[] imgArr;
		// Plan images are separated by semicolons, so "a.jpg;b.jpg" yields two thumbnails.
		if (imgBig.contains(";")) {
			imgArr = imgBig.split(";");
		} else {
			imgArr = new String[] { imgBig };
		}

		// A new adapter is built on each fill because its array is fixed at construction.
		planAdapter = new MyPlanAdapter(imgArr);
		gridViewPlan.setAdapter(planAdapter);
		
		gridViewPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ViewPagerGalleryActivity.class);

				String imgBig = house.getImgBig();
				// The gallery receives the list comma-separated. "a.jpg;b.jpg" becomes
				// "a.jpg,b.jpg", and the tapped position picks the starting image.
				imgBig = imgBig.replaceAll(";", ",");

				intent.putExtra("String_images", imgBig);
				intent.putExtra("int_index", position);
				intent.putExtra("int_viewPagerGalleryType", 1);
				intent.putExtra("int_dateType", 1);
				intent.putExtra("int_shareType", 0);
				startActivity(intent);
			}
		});
	}

	/**
	 * Every item is drawn in the same highlighted style, because the lists hold only the house's
	 * chosen values.
	 */
	private class MyGridViewAdapter extends BaseAdapter {

		private List<KeyAndValue> list;

		public MyGridViewAdapter(List<KeyAndValue> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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

			// Inflated views keep their injected holder in the tag, so recycled views skip the
			// inflate and inject steps.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_house_info_gv_select, null);

				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			KeyAndValue knv = list.get(position);

			// Colours and typeface are reapplied on every bind, so recycled views always look the
			// same.
			holder.txtContent.setTextColor(Color.WHITE);
			holder.txtContent.setBackgroundColor(getResources().getColor(R.color.appBaseColor));

			holder.txtContent.setText(knv.name);
			typefaceManager.setTextViewTypeface(holder.txtContent);

			return convertView;
		}

		class ViewHolder {

			@ViewInject(R.id.txt_isg_content)
			TextView txtContent;

		}
	}

	private class MyPlanAdapter extends BaseAdapter {

		private String[] array;
		private int imageViewSize;

		/**
		 * initImageViewSize runs first and sets the cell width that getView uses for each
		 * thumbnail.
		 */
		public MyPlanAdapter(String[] array) {
			initImageViewSize();
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.length;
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
			ImageView imageView;

			if (convertView == null) {

				imageView = new ImageView(mContext);
				// The cell height is two thirds of the width, and the integer division happens
				// first. A width of 487 gives 487 / 3 = 162, and 162 * 2 = 324.
				imageView.setLayoutParams(new AbsListView.LayoutParams(imageViewSize, imageViewSize / 3 * 2));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			} else {
				imageView = (ImageView) convertView;
			}

			imageLoader.displayImage(array[position], imageView);
			return imageView;
		}

		private void initImageViewSize() {

			DisplayMetrics displayMetrics = ADKDisplayUtil.getDisplayMetrics(mContext);
			int horizontalSpacingCount = ADKDisplayUtil.dip2px(mContext, 35);
			Log.e(TAG, " horizontalSpacingCount >>> " + horizontalSpacingCount);
			// The width of one of two columns comes from subtracting dip2px(35) from the screen
			// width and halving. For example, with a 1080 px screen and a result of 105, the cell
			// is (1080 − 105) / 2 = 487 px.
			imageViewSize = (displayMetrics.widthPixels - horizontalSpacingCount) / 2;
		}
	}
}
