/*
 * Shows one notepad entry passed in the intent extra "Domain_notepad": its title, its content, its
 * creation date and time with the weekday, and its images in a grid of square cells. initView
 * reads the extra and seeds imgList, which MyAdapter reads directly. bodyMethod then fills the
 * text views, so initView must run before bodyMethod. The header offers editing, which hands the
 * same notepad to NotepadCreatorActivity, and deleting, which posts on the "notepad_refresh" tag
 * and closes the screen once the server confirms. An edited notepad arriving on
 * "notepad_edit_success" replaces the shown one and its images.
 */
package application.source.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.Notepad;
import application.source.bean.NotepadImage;
import application.source.http.response.BaseResponse;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 记事本详情
 *
 */
public class NotepadDetailsActivity extends BaseActivity {

	/**
	 * The notepad on screen; set from the intent in initView and replaced on each edit event, and
	 * it supplies the id used for deletion.
	 */
	private Notepad intentNotepad;

	/**
	 * Backing list for the image grid; the adapter reads it by reference, so every change must be
	 * followed by notifyDataSetChanged.
	 */
	private List<NotepadImage> imgList = new ArrayList<NotepadImage>();
	private MyAdapter adapter;

	@ViewInject(R.id.txt_title)
	private TextView txtTitle;
	@ViewInject(R.id.txt_content)
	private TextView txtContent;
	@ViewInject(R.id.txt_timeDate)
	private TextView txtTimeDate;
	@ViewInject(R.id.txt_timeWeek)
	private TextView txtTimeWeek;
	@ViewInject(R.id.gv_asfc_gridView)
	private GridView gridView;


	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_notepad_detail;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("记事本");
		((TextView) findViewById(R.id.txt_head_right)).setText("修改");
		findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current notepad, which after an edit is the updated one, so the
				// editor opens with the latest values.
				Intent intent = new Intent(mContext, NotepadCreatorActivity.class);
				intent.putExtra("Domain_notepad", intentNotepad);
				startActivity(intent);
			}
		});

		((TextView) findViewById(R.id.txt_head_right2)).setText("删除");
		findViewById(R.id.txt_head_right2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("删除后将无法恢复，是否确定删除？");
				builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						delNotepad();
					}

					private void delNotepad() {
						CustomDialog.showProgressDialog(mContext, "正在删除..");
						// The user id becomes a string through concatenation with an empty string,
						// and the delete targets the shown notepad's id.
						Api.deleteNotepad("" + UserManager.getUserID(mSetting), intentNotepad.id, new Callback<BaseResponse>() {
							@Override
							public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
								BaseResponse baseResponse = response.body();
								if (baseResponse == null) {
									ToastUtil.showShort(mContext, "删除失败");
								} else if (baseResponse.ReturnCode == 1) {
									// Tells the list screen, which subscribes to this tag, to
									// reload before this screen closes.
									EventBus.getDefault().post(true, "notepad_refresh");
									finish();
								} else {
									ToastUtil.showShort(mContext, baseResponse.ReturnMsg);
								}
								// Runs on every branch, so the dialog closes whether or not the
								// server accepted the delete.
								CustomDialog.closeProgressDialog();
							}

							@Override
							public void onFailure(Call<BaseResponse> call, Throwable t) {
								t.printStackTrace();
								ToastUtil.showShort(mContext, "删除失败");
								CustomDialog.closeProgressDialog();
							}
						});
					}
				});
				builder.setNegativeButton("取消", null);

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	@Override
	protected void initView() {
		adapter = new MyAdapter();
		gridView.setAdapter(adapter);
		// Assumes the extra is present; without it intentNotepad is null and the next line throws.
		intentNotepad = (Notepad) getIntent().getSerializableExtra("Domain_notepad");
		// A null or empty image list leaves the grid empty.
		if (intentNotepad.images != null && intentNotepad.images.size() > 0) {
			imgList.addAll(intentNotepad.images);
			adapter.notifyDataSetChanged();
		}

		typefaceManager.setTextViewTypeface(txtTitle);
		typefaceManager.setTextViewTypeface(txtContent);
		typefaceManager.setTextViewTypeface(txtTimeDate);
		typefaceManager.setTextViewTypeface(txtTimeWeek);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void bodyMethod() {
		fillUi(intentNotepad);
	}

	private void fillUi(Notepad note) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// create_time holds seconds since the epoch as a numeric string, so it is multiplied by
		// 1000 for Date; for example "10" becomes 10000 ms, and a non-numeric value throws
		// NumberFormatException. Splitting "yyyy-MM-dd HH:mm:ss" on the space puts the date in
		// array[0] and the time in array[1].
		String[] array = format.format(new Date(Long.parseLong(note.create_time)*1000)).split(" ");
		txtTimeDate.setText(array[0]);
		// The weekday name follows the device's default locale.
		SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE");
		String day = weekFormat.format(new Date(Long.parseLong(note.create_time)*1000));
		// The week label shows the time of day followed by the weekday, not the weekday alone.
		txtTimeWeek.setText(array[1] + "  " + day);
		txtTitle.setText(note.title);
		txtContent.setText(note.content);
	}

	@Subscriber(tag = "notepad_edit_success")
	private void onEditSuccess(Notepad notepad) {
		intentNotepad = notepad;
		fillUi(notepad);
		// The old images are cleared before the new ones are added, so an edit that removed all
		// images empties the grid instead of keeping stale ones.
		imgList.clear();
		adapter.notifyDataSetChanged();
		if (notepad.images != null && notepad.images.size() > 0) {
			imgList.addAll(notepad.images);
			adapter.notifyDataSetChanged();
		}
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * Side length in pixels of each square cell, computed once when the adapter is built.
		 */
		private int imageViewSize;

		public MyAdapter() {
			initImageViewSize();
		}

		@Override
		public int getCount() {
			return imgList.size();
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
			// New cells get the fixed square size and a placeholder background, while recycled
			// cells already have them.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setBackgroundResource(R.drawable.ic_launcher);
				imageView.setLayoutParams(new AbsListView.LayoutParams(imageViewSize, imageViewSize));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}

			NotepadImage image = imgList.get(position);
			// A reused cell is always given the image of its new position, so no stale picture
			// stays.
			imageLoader.displayImage(image.image, imageView);

			return imageView;
		}

		private void initImageViewSize() {
			DisplayMetrics metrics = ADKDisplayUtil.getDisplayMetrics(mContext);
			int horizontalSpacingCount = ADKDisplayUtil.dip2px(mContext, 45.0F);
			Log.e(TAG, " horizontalSpacingCount >>> " + horizontalSpacingCount);
			// Screen width minus 45dp of spacing, split into three cells; for example, a width of
			// 1080 px with 135 px of spacing gives (1080 - 135) / 3 = 315 px.
			imageViewSize = (metrics.widthPixels - horizontalSpacingCount) / 3;
		}
	}
}
