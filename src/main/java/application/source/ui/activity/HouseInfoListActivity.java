/*
 * Fetches the house list for the logged-in user's uid and splits it into the user's own houses and
 * those owned by others. Both groups go into the single list dataList, each preceded by a String
 * header if the group is not empty. MyAdapter draws String entries as pinned section headers and
 * House entries as rows. A row click opens the editing screen when the row belongs to the user and
 * the user's hasEdit flag is 0, and the info screen otherwise. An event-bus subscriber changes the
 * area of the user's own rows in place.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.House;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.view.PinnedSectionListView;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class HouseInfoListActivity extends BaseActivity {

	@ViewInject(R.id.lv_ahi_listView)
	private ListView listView;

	/**
	 * Holds String headers and House entries mixed together, and list positions are shared by the
	 * adapter and the click listener. Every reader therefore checks for String before casting to
	 * House.
	 */
	private List dataList = new ArrayList();
	private MyAdapter adapter;

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_house_info_list;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("户型列表");
	}

	@Override
	protected void initView() {
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Header rows are Strings, so a click on them does nothing.
				Object object = dataList.get(position);
				if(object instanceof String)
					return;

				House item = (House) object;
				AppUser user = UserManager.getUser(mSetting);
				// The item uid is turned into a string by concatenation before comparing, so a uid
				// of 42 matches "42". The rule is the same one getView uses to choose the
				// placeholder text.
				if( user.getUid().equals(""+item.getUid()) && 0 == user.getHasEdit() ) {
					// 本人查看自己，且未编辑过，跳到房屋信息编辑界面
					Intent it = new Intent(mContext, HouseInfoNewActivity.class);
					// Both branches pass the house id as a string under the same extra key.
					it.putExtra("String_id", ""+item.getId());
					startActivity(it);
				} else {
					// 其它情况，跳到户型信息界面
					Intent it = new Intent(mContext, HouseInfoActivity.class);
					it.putExtra("String_id", ""+item.getId());
					startActivity(it);
				}

            }
        });

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void bodyMethod() {
		// The success callback of this fetch calls adapter.notifyDataSetChanged, so it needs the
		// adapter that initView creates.
		getDataFromServer();
	}


	/**
	 * 从更改户型信息界面过来，更新户型列表界面的内容
	 */
	@Subscriber(tag = "onSubmitNewHouseInfo")
	private void onSubmitNewHouseInfo(final House hou) {
		// Matches rows by owner uid, not by house id, so every row owned by the user gets the
		// posted area. No other field of the posted House is copied.
		String userID = UserManager.getUserID(mSetting);

		for(int i=0; i<dataList.size(); i++) {
			Object object = dataList.get(i);
			if(object instanceof String)
				continue;

			House item = (House) object;
			if( userID.equals(""+item.getUid()) ) {
				// 找到本用户户型，更新信息
				item.setArea(hou.getArea());
				// Runs once for each matching row, not once after the loop.
				adapter.notifyDataSetChanged();
			}
		}

		Log.v(TAG, "@Subscriber onSubmitNewHouseInfo end...");
	}


	/**
	 * 从服务器获取数据
	 */
	private void getDataFromServer() {
		// The dialog is closed in onSuccess after the switch, for any return code, and also in
		// onError.
		CustomDialog.showProgressDialog(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", UserManager.getUserID(mSetting) + "");

		NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		engine.getData4VolleyPost("http://api.example/app.php?method=getHouseList", params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				Log.e(TAG, "jsonStr >>> " + jsonStr);
				int returnCode = getReturnCode(jsonStr);

				switch (returnCode) {
					case 1:

						List<House> parserList = parserList(jsonStr, House.class, "dataList");
						// A null or empty list leaves dataList unchanged, and break still reaches
						// closeProgressDialog.
						if ( null == parserList || parserList.size() <= 0) {
							break;
						}

						// 处理数据分类
						List<House> dataListMine = new ArrayList<House>();
						List<House> dataListOther = new ArrayList<House>();
						String userID = UserManager.getUserID(mSetting);
						for(int i=0; i<parserList.size(); i++) {
							House item = parserList.get(i);
							String owerUid = ""+item.getUid();
							if(owerUid.equals(userID)) {
								dataListMine.add(item);
							} else {
								dataListOther.add(item);
							}
						}

						// A group gets its header only if it has entries. For example, 2 own
						// houses and 3 others give dataList [header, H, H, header, H, H, H], where
						// positions 0 and 3 have view type 0.
						if(dataListMine.size() > 0) {
							dataList.add("我的户型资料");
							dataList.addAll(dataListMine);
						}

						if(dataListOther.size() > 0) {
							dataList.add("授权给我的户型资料");
							dataList.addAll(dataListOther);
						}


						// 填充并刷新列表
						adapter.notifyDataSetChanged();

						break;

					default:
						Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
						break;
				}

				CustomDialog.closeProgressDialog();
			}

			@Override
			public void onError(Exception error) {
				error.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});

	}



	/**
	 * Reads dataList directly. getItemViewType gives 0 for String headers and 1 for houses, and
	 * that value decides both the view type and which entries are pinned.
	 */
	private class MyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

		class ViewHolder {
			@ViewInject(R.id.img_idpl_pic)
			ImageView imgPic;
			@ViewInject(R.id.txt_idpl_name)
			TextView txtName;
			@ViewInject(R.id.txt_idpl_address)
			TextView txtAddress;
			@ViewInject(R.id.txt_idpl_time)
			TextView txtTime;
		}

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// getViewTypeCount returns 2, so a recycled convertView matches the type of its
			// position. Type 0 always receives a TextView, and type 1 receives a view tagged with
			// a ViewHolder.
			int type = getItemViewType(position);
			switch (type) {
				case 0:
					TextView model0 = null;
					if (null == convertView) {
						model0 = new TextView(mContext);
						convertView = model0;
						// The header is built in code: full width and 28dp high, converted to
						// pixels through dip2px.
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT,
								ADKDisplayUtil.dip2px(mContext, 28));
						model0.setLayoutParams(params);
						model0.setGravity(Gravity.CENTER_VERTICAL);
						// setPadding takes pixels, so the 10 here is 10 px, not dp.
						model0.setPadding(10, 0, 0, 0);
						model0.setTextColor(getResources().getColor(R.color.app_txt_blue_dark));
						model0.setBackgroundColor(getResources().getColor(R.color.app_bg));
						typefaceManager.setTextViewTypeface(model0);
					} else {
						model0 = (TextView) convertView;
					}

					String data0 = (String) dataList.get(position);
					model0.setText(data0);

					break;

				case 1:
					ViewHolder viewHolder = null;
					if (null == convertView) {
						convertView = View.inflate(mContext,R.layout.item_decorate_progress_list, null);
						viewHolder = new ViewHolder();
						ViewUtils.inject(viewHolder, convertView);
						convertView.setTag(viewHolder);

						typefaceManager.setTextViewTypeface(viewHolder.txtName);
						typefaceManager.setTextViewTypeface(viewHolder.txtAddress);
						typefaceManager.setTextViewTypeface(viewHolder.txtTime);
					} else {
						viewHolder = (ViewHolder) convertView.getTag();
					}

					House item = (House) dataList.get(position);

					// Uses the same owner-and-unedited rule as the click listener, so the
					// placeholder text shows exactly on the rows that open the editing screen.
					AppUser user = UserManager.getUser(mSetting);
					String uid_user = ""+user.getUid();
					String uid_item = ""+item.getUid();
					if( uid_user.equals(uid_item) && 0 == user.getHasEdit() ) {
						// 本人查看自己，且未编辑过，地址栏填默认提示语
						viewHolder.txtName.setText(item.getNickname());
						viewHolder.txtAddress.setText("该户型资料还未编辑");
					} else {
						// 其它情况，地址栏填写面积
						viewHolder.txtName.setText(item.getNickname());
						viewHolder.txtAddress.setText(item.getArea());
					}

					// powerTime is read as seconds since the epoch. The multiplication by 1000L is
					// done in long, because an int product would overflow past about 2,147,483
					// seconds.
					viewHolder.txtTime.setText(new SimpleDateFormat("MM月dd日").format(new Date(item.getPowerTime()*1000L)));
					imageLoader.displayImage(item.getAvatar(), viewHolder.imgPic, optionsPortrait);

					break;
			}

			return convertView;
		}


		@Override
			public boolean isItemViewTypePinned(int type) {
				// Only String header rows stay pinned at the top while the list scrolls.
				return type == 0;
			}

			@Override
			public int getItemViewType(int position) {
				Object object = dataList.get(position);
				if(object instanceof String) {
					return 0;
				} else {
					return 1;
				}
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

	}
}
