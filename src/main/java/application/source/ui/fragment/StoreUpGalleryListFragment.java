/*
 * Shows the signed-in user's saved picture groups in a pull-to-refresh list and keeps a
 * SharedPreferences copy of their group ids. bodyMethod starts the first fetch once the fragment
 * is visible and its list is empty. Pull-down and pull-up both call getDataFromServer, whose
 * callback merges parsed rows into dataList, rebuilds the stored id set and stops the progress
 * indicators. An event-bus subscriber drops a group that is un-saved elsewhere. The private
 * adapter renders dataList rows, sizing each cover image from the screen width, and dataList also
 * feeds item clicks and the stored ids.
 */
package application.source.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.PictureInner;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.SpManager;
import application.source.manager.UserManager;
import application.source.ui.activity.ViewPagerGalleryActivity;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

@SuppressLint("ResourceAsColor")
public class StoreUpGalleryListFragment extends BaseFragment {
	final String TAG = "DecorateStyleListFm";

	private String categoryId;
	private String typeId;
	/**
	 * Backs the adapter, row clicks and the stored id list; the code here only appends to it in
	 * fetch callbacks and removes from it in the cancel subscriber, and never clears it.
	 */
	private List<PictureInner> dataList = new ArrayList<PictureInner>();

	@ViewInject(R.id.lv_fgl)
	private ListView listView;
	private MyAdapter adapter;
	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout mSwipeLayout;
	private int page = 1;
	/**
	 * Makes bodyMethod start at most one automatic request; it is set true right after the call
	 * and never reset.
	 */
	private boolean isRequest = false;

	@Override
	protected int setLayoutResource() {
		return R.layout.fm_storeup_gallery_list;
	}

	@Override
	protected void initView() {
		// Starts with pull-down only; the same mode is restored on refresh and when a load-more
		// returns nothing.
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
				// position indexes dataList directly because the adapter's getItem returns null;
				// the group id goes in as int_id, and the other three extras are fixed values
				// passed unchanged to ViewPagerGalleryActivity.
				PictureInner pictureInner = dataList.get(position);
				Intent intent = new Intent(getActivity(),
						ViewPagerGalleryActivity.class);
				intent.putExtra("int_id", pictureInner.getGroup_id());
				intent.putExtra("int_viewPagerGalleryType", 1);
				intent.putExtra("int_dateType", 3);
				intent.putExtra("int_shareType", 0);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void bodyMethod() {
		// Only the first visible load gets here: the list must be empty and no request made yet,
		// so coming back to the fragment after a fetch neither reloads nor reopens the dialog. The
		// callback's finally block or onError closes that dialog.
		if(getUserVisibleHint() && dataList.size() == 0 && !isRequest) {
			CustomDialog.showProgressDialog(getContext());
			getDataFromServer(true);
			isRequest = true;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private void initParams() {
		Bundle bundle = getArguments();
		categoryId = bundle.getInt("int_id") + "";
		String text = bundle.getString("text");
		if (text.equals("装修风格")) {
			typeId = 10 + "";
		} else if (text.equals("家装设计")) {
			typeId = 1 + "";
		} else if (text.equals("装修细节")) {
			typeId = 20 + "";
		}else if(text.equals("商装设计")){
			typeId = 2+"";
		}
	}
	/**
	 * 获取服务器数据
	 * @param isRefresh
	 */
	private void getDataFromServer(final boolean isRefresh) {
		String url = "http://api.store.example/pictures/myfav/%s";
		// The user id, turned into a string, fills the %s in the path.
		url = String.format(url, UserManager.getUserID(mSetting) + "");
		NetworkEngine engine = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
		engine.getData4VolleyGet(url, null, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					// The expected shape is errorCode, then data as an object whose rows field
					// holds a JSON array of PictureInner; a missing field throws JSONException,
					// which is only printed and still reaches finally.
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 0) {
						String data = jsonObject.getString("data");
						JSONObject jDataObject = new JSONObject(data);
						String rows = jDataObject.getString("rows");
						List<PictureInner> parserList = JSON.parseArray(rows, PictureInner.class);
						if (parserList != null && parserList.size() > 0) {
							// A refresh appends only rows whose group id is not listed yet, e.g.
							// listed ids 4,7 and a response of 7,9 adds just 9; a load-more
							// appends every row as received.
							if(isRefresh) {
								List<PictureInner> newDataList = getNewData(parserList);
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
							edit.remove(SpManager.pic_storeup);
							edit.commit();	
							// The stored ids are rebuilt from the whole dataList, not just this
							// response, so they match every row the list shows.
							for(int i = 0 ; i < dataList.size() ; i++) {
								PictureInner pictureInner = dataList.get(i);
								int id = pictureInner.getGroup_id();
								SpManager.savePicStoreUp(mSetting, id);
							}
						}else {
							// An empty response on a refresh changes nothing; on a load-more it
							// tells the user there is no more content and returns to pull-down
							// mode.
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
					// Runs for success, a non-zero errorCode and parse failure alike, so the
					// first-load dialog and both swipe indicators are dismissed in each case.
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
			private List<PictureInner> getNewData(List<PictureInner> parserList) {
				List<PictureInner> newList = new ArrayList<PictureInner>();
				for(int i = 0 ; i < parserList.size() ; i++) {
					boolean isCanAdd = true;
					PictureInner pictureInner = parserList.get(i);
					for(int k = 0 ; k < dataList.size() ; k++) {
						PictureInner pictureInner2 = dataList.get(k);
						if(pictureInner.getGroup_id() == pictureInner2.getGroup_id()) {
							isCanAdd = false;
							break;
						}
					}
					if(isCanAdd) {
						newList.add(pictureInner);
					}
				}
				return newList;
			}
		});	
	}
	
	/**
	 * Event-bus handler for the cancelGalleryStoreUp tag: removes the first dataList entry with
	 * this group id and redraws the list; an unknown id only prints to stderr. The stored id set
	 * is not touched here.
	 */
	@Subscriber(tag = "cancelGalleryStoreUp")
	private void onCancelGalleryStoreUp(int id) {
		//取消某个id的收藏
		int len = dataList.size();
		int index = -1;
		for(int i = 0 ; i < len ; i++){
			PictureInner pictureInner = dataList.get(i);
			int sID = pictureInner.getGroup_id();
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
	 * Reads dataList directly; getItem and getItemId return placeholders, so click handling has to
	 * index dataList itself.
	 */
	private class MyAdapter extends BaseAdapter {
		int imageHeight;
		public MyAdapter() {
			 DisplayMetrics dm = ADKDisplayUtil.getDisplayMetrics(getActivity());
			 // Cover height is two thirds of the screen width, with the integer division done
			 // first: 1080 px gives 360*2 = 720, and 1000 px gives 333*2 = 666.
			 imageHeight = (dm.widthPixels/3)*2;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(getActivity(), R.layout.item_gallery_list,
						null);
				ViewUtils.inject(holder, view);
				view.setTag(holder);	
				// The height is set once per inflated row; recycled rows keep these layout params.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
				holder.imgPic.setLayoutParams(layoutParams);
				typefaceManager.setTextViewTypeface(holder.txtTitle);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
				// A recycled row is blanked so its previous cover does not show while the new one
				// loads.
				holder.imgPic.setImageDrawable(new BitmapDrawable());
			}

			PictureInner item = dataList.get(position);
			holder.txtTitle.setText(item.getTitle());
			// The tag records which URI this row wants now; the completion callback checks it
			// because a recycled ImageView can receive a late result for an earlier position.
			holder.imgPic.setTag(item.getCover_img());
			imageLoader.displayImage(item.getCover_img(), holder.imgPic, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					ImageView imageView = (ImageView) view;
					String uri = (String) imageView.getTag();
					// Uses endsWith, not equality, so the loaded URI only has to be a suffix of
					// the tagged one; on a mismatch the bitmap is dropped.
					if (uri.endsWith(imageUri)) {
						imageView.setImageBitmap(loadedImage);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			
			return view;
		}

		class ViewHolder {
			@ViewInject(R.id.txt_igl_des)
			TextView txtTitle;

			@ViewInject(R.id.img_igl_pic)
			ImageView imgPic;
		}
	}
}
