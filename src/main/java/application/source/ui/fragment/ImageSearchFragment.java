/*
 * Runs a paged picture search against a server and lists the results, with pull-down refresh and
 * pull-up load-more. The search key comes either from the fragment arguments in bodyMethod or from
 * the keyboard search action. Each path sets page and then calls getDataFromServer. The response
 * handler replaces dataList on page 1 and appends to it otherwise. When page reaches pageTotal it
 * switches the swipe layout to pull-down only. On a network error the page counter is rolled back.
 * Tapping a row opens ViewPagerGalleryActivity with that row's group id. Shared state is dataList,
 * page and searchKey, all touched by the listeners and the network callback.
 */
package application.source.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.SearchImages;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.ui.activity.ViewPagerGalleryActivity;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.ADKSystemUtils;
import application.source.utils.ToastUtil;
import application.view.sortlist.ClearEditText;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageSearchFragment extends BaseFragment {

	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout mSwipeLayout;
	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;
	@ViewInject(R.id.lv_fgl)
	private ListView listView;
	private MyAdapter adapter;
	final String TAG = "ImageSearchFragment";

	/**
	 * Backs the adapter directly; only the network callback and the search action change it, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<SearchImages> dataList = new ArrayList<SearchImages>();
	private String typeId;
	/**
	 * One-based page number sent with each request. It is compared against pageTotal to decide
	 * whether load-more stays enabled.
	 */
	private int page = 1;
	private String categoryId;
	private String searchKey = "";

	@Override
	protected int setLayoutResource() {
		return R.layout.fragment_gallery_image_search;
	}

	@Override
	protected void initView() {
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		mSwipeLayout.setLoadNoFull(false);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// This later call overrides the mode set above, so both refresh and load-more start
		// enabled. The response handler sets the mode again after each page.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);

		mSwipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Resetting to 1 makes the response handler clear the list and show only
						// the fresh first page.
						page = 1;
						getDataFromServer();
					}
				});

		mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// The page is advanced before the request. If the request fails, onError steps it
				// back, so the next pull-up asks for the same page again, e.g. 2 becomes 3, fails,
				// returns to 2.
				page++;

				Log.e("jsonStr", "OnLoadListener===" + page);
				getDataFromServer();

			}
		});

		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes dataList directly, because getItem in the adapter returns
				// null.
				SearchImages searchImage = dataList.get(position);
				Intent intent = new Intent(getActivity(),
						ViewPagerGalleryActivity.class);
				intent.putExtra("int_id", searchImage.getGroupID());
				intent.putExtra("int_viewPagerGalleryType", 3);
				intent.putExtra("int_dateType", 3);
				intent.putExtra("int_shareType", 1);
				startActivity(intent);

			}
		});

	}

	@Override
	protected void initListener() {
		typefaceManager.setTextViewTypeface(mClearEditText);

		mClearEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						switch (actionId) {
						case EditorInfo.IME_ACTION_SEARCH:
							// Trimmed text that is empty starts no request and leaves the current
							// results in place.
							searchKey = v.getText().toString().trim();
							if(!TextUtils.isEmpty(searchKey)){
								dataList.clear();
								adapter.notifyDataSetChanged();
								page = 1;
								getDataFromServer();
							}
							break;
							
						}
						// Returning true consumes every editor action, not only the search action.
						return true;
					}
				});
	}

	@Override
	protected void bodyMethod() {
		Bundle bundle = getArguments();
		// With no arguments, nothing is fetched until the user searches or pulls.
		if (bundle != null) {
			searchKey = bundle.getString("searchKey");
			mClearEditText.setText(searchKey);
			getDataFromServer();
		}

	}
	
	


	private void getDataFromServer() {
		// The keyboard is hidden for every request, including refreshes and load-more.
		ADKSystemUtils.hideKeyboard(getActivity());

		String url = "http://api.gallery.example/pictures/search";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", UserManager.getUserID(mSetting)+"");
		params.put("platform", "Android ");
		params.put("version", ADKSystemUtils.getVersionName(getContext()));
		params.put("appType", "jimi");
		params.put("key", searchKey);
		params.put("page", page + "");

		NetworkEngine engine = NetworkEngine.getInstance(getActivity(),
				NetworkEngine.NetMethodType.Volley);

		engine.getData4VolleyPost(url, params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				Log.e("jsonStr", "jsonStr===" + jsonStr);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonStr);
					int errorCode = jsonObject.getInt("errorCode");

					// Any other errorCode changes nothing in the list; the finally block still
					// stops both indicators.
					if (errorCode == 1) {
						String data = jsonObject.getString("data");
						JSONObject jsonObjectData = new JSONObject(data);
						// A missing pageTotal gives 0, which never equals a page of 1 or more, so
						// load-more stays enabled.
						int pageTotal = jsonObjectData.optInt("pageTotal", 0);
						String gallerys = jsonObjectData.getString("gallerys");

						// fastjson maps each element of the gallerys array onto a SearchImages
						// bean.
						List<SearchImages> galleries = JSON.parseArray(
								gallerys, SearchImages.class);

						// Page 1 means a refresh or a new search, so the results replace the list
						// instead of being appended. On a refresh the old rows stay visible until
						// this response arrives.
						if (page == 1) {
							dataList.clear();
							adapter.notifyDataSetChanged();
						}

						if (galleries != null && galleries.size() > 0) {
							dataList.addAll(galleries);
							adapter.notifyDataSetChanged();
						}

						// Example: with pageTotal 3, loading page 3 shows the no-more toast and
						// disables pull-up. A later refresh sets page 1 and the mode returns to
						// BOTH.
						if (page == pageTotal) {
							ToastUtil.showShort(getActivity(), "已无更多内容");
							mSwipeLayout
									.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
						} else {
							mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
						}

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} finally {
					// The indicators are stopped whatever the outcome, including a JSONException
					// or a non-success errorCode.
					mSwipeLayout.setRefreshing(false);
					mSwipeLayout.setLoading(false);
				}

			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				// The guard keeps the page at 1 or above, so a failed refresh does not drop it to
				// 0.
				if (page > 1) {
					page--;
				}
				mSwipeLayout.setRefreshing(false);
				mSwipeLayout.setLoading(false);
			}
		});
	}

	/**
	 * getItem and getItemId return placeholders; rows are read from dataList by position.
	 */
	private class MyAdapter extends BaseAdapter {
		
		int imageHeight;
		
		public MyAdapter() {
			DisplayMetrics dm= ADKDisplayUtil.getDisplayMetrics(getActivity());
			// Dividing before multiplying truncates, so a 1000-pixel-wide screen gives 333 * 2 =
			// 666 pixels.
			imageHeight = dm.widthPixels/3*2;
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
			View rootView = null;
			ViewHolder viewHolder = null;
			
			// The layout params and typeface are applied only when a new row view is inflated.
			// Recycled rows keep them through the ViewHolder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				rootView = View.inflate(getActivity(),R.layout.item_gallery_list, null);
				ViewUtils.inject(viewHolder, rootView);
				rootView.setTag(viewHolder);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
				viewHolder.imgPic.setLayoutParams(params);
				
				
				typefaceManager.setTextViewTypeface(viewHolder.txtTitle);
			} else {
				rootView = convertView;
				viewHolder = (ViewHolder) rootView.getTag();

				// Clearing the recycled view stops the previous row's picture from showing while
				// the new one loads.
				viewHolder.imgPic.setImageDrawable(new BitmapDrawable());
			}
			SearchImages item = dataList.get(position);

			viewHolder.txtTitle.setText(item.getTitle());
			// The tag records which cover this view currently wants. onLoadingComplete compares it
			// with the finished URI.
			viewHolder.imgPic.setTag(item.getCoverImg());
			
			imageLoader.displayImage(item.getCoverImg(), viewHolder.imgPic,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							// only apply the bitmap if the recycled view still shows this image
							ImageView imageView = (ImageView) view;
							String uri = (String) imageView.getTag();
							// The check passes when the tag ends with the loaded URI, for example
							// when the two strings are equal. A bitmap for a row that has since
							// scrolled away is dropped.
							if (uri.endsWith(imageUri)) {
								imageView.setImageBitmap(loadedImage);
							}
						}
					});
			
			return rootView;
		}

		/**
		 * ViewUtils.inject fills these fields from the annotated ids in item_gallery_list.
		 */
		class ViewHolder {

			@ViewInject(R.id.img_igl_pic)
			private ImageView imgPic;

			@ViewInject(R.id.txt_igl_des)
			private TextView txtTitle;

		}
	}

}
