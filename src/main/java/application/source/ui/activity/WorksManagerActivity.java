/*
 * Lists the signed-in designer's works in a slide-to-delete list view, opens a detail screen when
 * a row is tapped, and opens a create screen from the header. bodyMethod posts the user ID to the
 * list endpoint; when both levels of the reply report 1, the parsed items are appended to
 * dataList, which the adapter reads directly. Each row's delete action posts that work's ID, and
 * on success the matching entry is removed. An event-bus subscriber inserts a newly issued work at
 * the top. Each request shows a progress dialog, and every success and error path closes it.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.Works;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.CustomDialog;
import application.view.DelSlideListView;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.simple.eventbus.Subscriber;

public class WorksManagerActivity extends BaseActivity {

	@ViewInject(R.id.lv_awm) private DelSlideListView listView;

	/**
	 * Shared by the adapter, the item click handler, the event subscriber and both network
	 * callbacks; row positions index straight into it, so every change is followed by
	 * notifyDataSetChanged.
	 */
	private List<Works> dataList = new ArrayList<Works>();
	private MyAdapter adapter;

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_works_manager;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("作品列表");
		((TextView) findViewById(R.id.txt_head_right)).setText("新建");
		findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(mContext, WorksManagerIssuedActivity.class));
			}
		});
	}

	@Override
	protected void initView() {
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int workId = dataList.get(position).getWorkId();
				Intent intent = new Intent(mContext, WorksManagerDetailActivity.class);
				// Sent as a string; the detail screen reads this String_id extra back and posts it
				// as workId.
				intent.putExtra("String_id", "" + workId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initListener() {}

	@Override
	protected void bodyMethod() {
		// The fetched list is appended, not swapped in, so any call adds the server's items after
		// what dataList already holds.
		getDataFromServer();
	}

	/**
	 * Reached only through the event bus under this tag, hence the unused warning; putting the new
	 * work at index 0 shows it first without reloading the list.
	 */
	@SuppressWarnings("unused")
	@Subscriber(tag = "onIssuedWorksSuccess")
	private void onIssuedWorksSuccess(Works works) {
		dataList.add(0, works);
		adapter.notifyDataSetChanged();
	}

	private void getDataFromServer() {
		CustomDialog.showProgressDialog(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("designerUid", "" + UserManager.getUserID(mSetting));
		NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/api.php?method=getWorksList", params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				// The reply passes two checks, getReturnCode and then parserJsonCode, and only
				// when both are 1 does the list change; any other value is just logged.
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
				case 1: // 成功
					try {
						int code = parserJsonCode(jsonStr);
						switch (code) {
						case 1: {
							List<Works> parserList = parserList(jsonStr, Works.class, "dataList");
							// A null or empty parsed list leaves dataList and the view untouched.
							if ((parserList != null) && (parserList.size() > 0)) {
								dataList.addAll(parserList);
								adapter.notifyDataSetChanged();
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
					Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
					break;
				}
				// Runs after every branch, including the JSONException catch, so the dialog closes
				// whether or not parsing worked.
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
	 * Once the server confirms, the row holding workID is looked up and dropped.
	 */
	private void deleteWork(final int workID) {
		CustomDialog.showProgressDialog(mContext, "正在删除");
		Map<String, String> params = new HashMap<String, String>();
		params.put("workId", "" + workID);
		NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/api.php?method=deleteWorks", params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
				case 1: // 成功
					try {
						int code = parserJsonCode(jsonStr);
						switch (code) {
						case 1:
							// Matched by ID rather than by row position, because a work inserted
							// at index 0 between the tap and the reply shifts positions; only the
							// first match is removed, and if none matches the list is still
							// refreshed.
							for (int i = 0; i < dataList.size(); i++) {
								if (dataList.get(i).getWorkId() == workID) {
									dataList.remove(i);
									break;
								}
							}
							adapter.notifyDataSetChanged();
							listView.reset(true);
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
	 * Binds rows straight from dataList; getItem returns null and getItemId returns 0, so callers
	 * such as the item click handler use dataList.get(position) instead.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated, its holder fields are filled by xUtils injection, and
			// typefaces are set once; a recycled row takes its holder back from the tag.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_works_manager, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				typefaceManager.setTextViewTypeface(holder.txtContent);
				typefaceManager.setTextViewTypeface(holder.txtTime);
				typefaceManager.setTextViewTypeface(holder.txtTitle);
				typefaceManager.setTextViewTypeface(holder.txtDelete);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// If a recycled picture view still has a drawing cache, its bitmap is cleared so
				// the previous row's picture is not shown while the new one loads.
				holder.imgPic.setDrawingCacheEnabled(true);
				Bitmap drawingCache = holder.imgPic.getDrawingCache();
				if (drawingCache != null) {
					holder.imgPic.setImageBitmap(null);
				}
				holder.imgPic.setDrawingCacheEnabled(false);
			}
			final Works works = dataList.get(position);
			String image = works.getImage();
			final String[] images;
			// 解析url
			if (image.contains(",")) {
				images = image.split(",");
			} else {
				images = new String[] { image };
			}

			// Records the URL this row now wants; onLoadingComplete compares against it, so a late
			// load started for a row's earlier item is dropped.
			holder.imgPic.setTag(images[0]);
			holder.txtTitle.setText(works.getTitle());
			holder.txtContent.setText(works.getContent());
			SimpleDateFormat format = new SimpleDateFormat("M月dd日");
			// createTime is in seconds; the 1000L multiplier makes the milliseconds a long, and
			// the pattern prints the month unpadded and the day with two digits.
			String time = format.format(new Date(works.getCreateTime() * 1000L));
			holder.txtTime.setText(time);
			imageLoader.displayImage(images[0], holder.imgPic, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					ImageView img = (ImageView) view;
					// On failure the picture is left with a light grey background instead.
					img.setBackgroundColor(Color.parseColor("#EEEEEE"));
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ImageView img = (ImageView) view;
					String tagUrl = (String) img.getTag();
					if (imageUri.equals(tagUrl)) {
						img.setImageBitmap(loadedImage);
					}
				}
			});
			// Each bind sets a new listener capturing this position's works, so a recycled row
			// deletes the work it now shows.
			holder.txtDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					deleteWork(works.getWorkId());
				}
			});
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.txt_iwm_title) TextView txtTitle;
			@ViewInject(R.id.txt_iwm_content) TextView txtContent;
			@ViewInject(R.id.txt_iwm_time) TextView txtTime;
			@ViewInject(R.id.img_iwm_pic) ImageView imgPic;
			@ViewInject(R.id.delete_action) TextView txtDelete;
		}
	}
}
