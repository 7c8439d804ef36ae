/*
 * Lists the user's notepad entries fetched from the server and opens the detail screen for a
 * tapped entry, passing it as "Domain_notepad". getDataFromServer is the single load path. It runs
 * on first show behind a progress dialog, on pull-to-refresh, and when a "notepad_refresh" event
 * arrives, such as after a delete on the detail screen. Each successful load replaces dataList,
 * which MyAdapter reads directly, and an empty result sends the user straight to
 * NotepadCreatorActivity. The header's add button opens the same creator.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.Notepad;
import application.source.bean.NotepadImage;
import application.source.http.response.NotepadListResponse;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 记事本列表
 *
 */
public class NotepadListActivity extends BaseActivity {

	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout mSwipeLayout;

	private MyAdapter adapter;
	private List<Notepad> dataList = new ArrayList<Notepad>();
	private String owerUid;


	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_notepad_list;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("记事本");
		((TextView) findViewById(R.id.txt_head_right)).setText("添加");
		findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NotepadCreatorActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initView() {
		// The layout refreshes only when the user pulls from the top of the list.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		mSwipeLayout.setLoadNoFull(false);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
		                      android.R.color.holo_orange_light, android.R.color.holo_red_light);

		// The list is cleared before every reload.
		mSwipeLayout.setOnRefreshListener(() -> {
			// Clearing first empties the screen while the request runs, and the adapter is told at
			// once so it never reads positions that are gone.
			dataList.clear();
			adapter.notifyDataSetChanged();
			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
			getDataFromServer();
		});

		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// Positions map straight onto dataList because the adapter shows it in order with no
			// header rows.
			Notepad notepad = dataList.get(position);

			Intent intent = new Intent(mContext, NotepadDetailsActivity.class);
			intent.putExtra("Domain_notepad", notepad);
			startActivity(intent);
		});
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void bodyMethod() {
		CustomDialog.showProgressDialog(mContext);
		getDataFromServer();
	}

	private void getDataFromServer() {
		// No paging or offset is sent, so each call asks for the user's whole list.
		Api.getNotepadList("" + UserManager.getUserID(mSetting), new Callback<NotepadListResponse>() {
			@Override
			public void onResponse(Call<NotepadListResponse> call, Response<NotepadListResponse> response) {
				NotepadListResponse notepadListResponse = response.body();
				if (notepadListResponse == null) {
					ToastUtil.showShort(mContext, "请求失败");
				} else if (notepadListResponse.ReturnCode == 1) {
					// Replaces whatever dataList already holds, so overlapping loads do not
					// duplicate rows.
					dataList.clear();
					dataList.addAll(notepadListResponse.dataList);
					adapter.notifyDataSetChanged();
					if (dataList.size() == 0) { // 如果一个记事本都没有，就默认帮他添加一个
						Intent intent = new Intent(mContext, NotepadCreatorActivity.class);
						startActivity(intent);
					}
				} else {
					ToastUtil.showShort(mContext, notepadListResponse.ReturnMsg);
				}
				// Both the pull indicator and the progress dialog are closed on every outcome,
				// since a load may have started from either one.
				mSwipeLayout.setRefreshing(false);
				CustomDialog.closeProgressDialog();
			}

			@Override
			public void onFailure(Call<NotepadListResponse> call, Throwable t) {
				// Failures are only logged, and the list keeps whatever it held, which is empty if
				// the load came from a refresh.
				t.printStackTrace();
				mSwipeLayout.setRefreshing(false);
				CustomDialog.closeProgressDialog();
			}
		});
	}

	/**
	 * Receives the flag posted by the detail screen after a delete; the value is ignored and the
	 * list is always reloaded.
	 */
	@Subscriber(tag = "notepad_refresh")
	private void refreshList(boolean success) {
		dataList.clear();
		adapter.notifyDataSetChanged();
		getDataFromServer();
	}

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

			// Inflation, injection and font setup happen once per row view, and recycled rows get
			// their holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_notepad, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				typefaceManager.setTextViewTypeface(holder.txtTime);
				typefaceManager.setTextViewTypeface(holder.txtContent);
				typefaceManager.setTextViewTypeface(holder.txtTimeWeek);
				typefaceManager.setTextViewTypeface(holder.txtTimeMonth);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Notepad notepad = dataList.get(position);

			holder.txtContent.setText(notepad.content);

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// create_time is seconds as a numeric string, multiplied by 1000 for Date. Splitting
			// "yyyy-MM-dd" on "-" puts year, month and day in array[0], array[1] and array[2], so
			// the month label reads "yyyy-MM".
			String[] array = format.format(new Date(Long.parseLong(notepad.create_time) * 1000)).split("-");
			holder.txtTimeMonth.setText(array[0] + "-" + array[1]);

			SimpleDateFormat weekformat = new SimpleDateFormat("EEEE");
			String week = weekformat.format(new Date(Long.parseLong(notepad.create_time) * 1000));
			// Shortens a Chinese weekday name to its short form; names without this prefix stay
			// unchanged.
			week = week.replace("星期", "周");
			// The day of the month sits directly before the weekday, with no separator.
			holder.txtTimeWeek.setText(array[2] + week);

			SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");
			String date = simpleTimeFormat.format(new Date(Long.parseLong(notepad.create_time) * 1000));
			holder.txtTime.setText(date);

			List<NotepadImage> images = notepad.images;
			// Only the first image is shown as a thumbnail, and rows without images hide the view
			// so a recycled row does not keep an old picture.
			if (images != null && images.size() > 0) {
				NotepadImage image = images.get(0);
				imageLoader.displayImage(image.image, holder.img);
				holder.img.setVisibility(View.VISIBLE);
			} else {
				holder.img.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * ViewUtils.inject fills these fields from the matching ids in item_notepad.
		 */
		class ViewHolder {
			@ViewInject(R.id.txt_notepadTime)
			TextView txtTime;
			@ViewInject(R.id.img)
			ImageView img;
			@ViewInject(R.id.txt_notepadContent)
			TextView txtContent;
			@ViewInject(R.id.txt_timeMonth)
			TextView txtTimeMonth;
			@ViewInject(R.id.txt_timeWeek)
			TextView txtTimeWeek;
		}
	}
}
