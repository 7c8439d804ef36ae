/*
 * Activity for adding a decoration progress entry: the user attaches photos by camera or album,
 * writes text, and picks start and end dates, then uploads. The list paths mirrors the thumbnails
 * in linearPicContainer, and each thumbnail is tagged with its path so a delete can find the
 * matching view. Upload runs in two steps: QiniuManager uploads the local files first, and only
 * its success callback calls submitNewProgressDetail, which posts the returned keys plus the form
 * to the server. On success, EventBus events tell other screens to refresh and the activity
 * finishes. intentDpd, read in bodyMethod, must be set before submission because its code is sent
 * and broadcast.
 */
package application.source.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.BaseAddNewDecorateProgress;
import application.source.bean.DecorateProgressDetail;
import application.source.bean.DecorateProgressDetailsItem;
import application.source.bean.KeyAndValue;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.QiniuManager;
import application.source.manager.UserManager;
import application.source.module.photo.activity.ImageFolderActivity;
import application.source.ui.service.QiniuTokenService;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CommDateUtils;
import application.source.utils.CustomDialog;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 
* @Description: 新增装修工程进展
 */
public class AddNewDecorateProgressFActivity extends BaseAddNewDecorateProgress {

	private static final String TAG = "AddProgressFActivity";
	
	/**
	 * Request code for the camera intent; onActivityResult only acts on results carrying this
	 * code.
	 */
	private static final int TAKE_PICTURE = 0;

	@ViewInject(R.id.txt_aandp_addImgDes)
	private TextView txtAddImgDes;
	
	@ViewInject(R.id.txt_aandp_startTime)
	private TextView txtStartTime;
	@ViewInject(R.id.txt_aandp_endTime)
	private TextView txtEndTime;

	@ViewInject(R.id.txt_asu_leftFragment)
	private TextView txtLeftFragment;
	@ViewInject(R.id.txt_asu_rightFragment)
	private TextView txtRightFragment;
	
	@ViewInject(R.id.edit_aandp_content)
	private EditText editContent;
	
	@ViewInject(R.id.ll_aandp_picContainer)
	private LinearLayout linearPicContainer;
	
	private PhotoPopupWindows popupWindows;
	
	private DecorateProgressDetail intentDpd;

	private List<String> paths = new ArrayList<String>(); //选择图片的路径
	private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	
	/**
	 * Thumbnail side length in pixels, set once in initView through initImageViewSize and used by
	 * every createImageView call.
	 */
	private int imageViewSize; //imageview大小
	
	//开始日期年、月、日
	private int startYear;
	/**
	 * These stay 0 until the start-date picker is opened; the upload button treats startYear == 0
	 * as no date chosen.
	 */
	private int startMonth;
	private int startDay;
	//结束日期年、月、日
	private int endYear;
	/**
	 * Same rule as the start fields: endYear == 0 blocks the upload.
	 */
	private int endMonth;
	private int endDay;
	
	/**
	 * 1:拍照上传方式，2:从相册选择图片
	 */
	private int uploadMode = 1;

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_add_new_decorate_progress_f;
	}

	@Override
	protected void initHeadView() {
		Intent intent = getIntent();
		intent.getStringExtra("String_title");
		// The description shown on the add-image label comes from the launching intent;
		// changeImgAddDes hides it once any image is held.
		String picDes = intent.getStringExtra("String_picDes");
		
		txtAddImgDes.setText(picDes);
		
		// headBackDialogListener comes from the base class.
		findViewById(R.id.img_head_back).setOnClickListener(headBackDialogListener);

		((TextView) findViewById(R.id.txt_head_right)).setText("上传");

		findViewById(R.id.txt_head_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String content = editContent.getText().toString().trim();
						
						// The checks run in order, each stopping at its first failure: nothing at
						// all, then no images (so text alone is not enough), then each date.
						if ( TextUtils.isEmpty(content) && paths.size() == 0 ) {
							ToastUtil.showShort(mContext, "说点什么，或者上传个图片吧");
							return;
						}
						
						if ( paths.size() == 0 ) {
							ToastUtil.showShort(mContext, "请上传图片");
							return;
						}
						
						// The labels show today's date from initView, but the fields are only
						// filled once the picker dialog opens, so this can fire while a date is
						// visible.
						if ( startYear == 0 ) {
							ToastUtil.showShort(mContext, "请选择保单开始时间");
							return;
						}
						
						if ( endYear == 0 ) {
							ToastUtil.showShort(mContext, "请选择保单结束时间");
							return;
						}
						
						
						//上传类型列表
						List<String> typeList = new ArrayList<>();
						// One type entry per path keeps the two lists index-aligned;
						// submitNewProgressDetail reads qiniuPathsType.get(i) for each uploaded
						// path.
						for (int i = 0; i < paths.size(); i++) {
							typeList.add("50");
						}
						CustomDialog.showProgressDialog(mContext, "上传中...");
						// The local files are uploaded first; the callback gets the remote keys
						// and types that are then sent to the server.
						QiniuManager.getInstance().startSubmit(appContext, paths,
								typeList,
								new QiniuManager.OnUpdateQiniuSuccessListener() {
									@Override
									public void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType) {
										//获取到图片了,,,
										submitNewProgressDetail(qiniuPaths, qiniuPathsType);
									}
								}, getSupportFragmentManager());
					}
				});
	}

	@Override
	protected void initView() {
		initImageViewSize();
		
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		// Calendar months are zero-based, so MONTH 0 displays as 1月. Only the labels change here;
		// the date fields stay 0.
		txtStartTime.setText(String.format("%d年%d月%d日", year, month + 1, day));
		txtEndTime.setText(String.format("%d年%d月%d日", year, month + 1, day));
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void bodyMethod() {
		Intent intent = getIntent();

		// Its code is sent as the "code" field and also posted with the onSubmitSuccess event.
		intentDpd = (DecorateProgressDetail) intent
				.getSerializableExtra("DecorateProgressDetail");
		
		typefaceManager.setTextViewTypeface(editContent);
		typefaceManager.setTextViewTypeface(txtAddImgDes);
		typefaceManager.setTextViewTypeface(txtStartTime);
		typefaceManager.setTextViewTypeface(txtEndTime);
	}

	@OnClick(R.id.txt_asu_leftFragment)
	public void leftFragmentClick(View v) {
		// The guard skips redrawing when the tab is already active; otherwise it swaps backgrounds
		// and text colors so the selected tab shows the app base color.
		if ( uploadMode != 1 ) {
			uploadMode = 1;
			txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_select);
			txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);
			txtLeftFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
			txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}
	
	@OnClick(R.id.txt_asu_rightFragment)
	public void rightFragmentClick(View v) {
		if ( uploadMode != 2 ) {
			uploadMode = 2;
			txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
			txtRightFragment.setBackgroundResource(R.drawable.store_title_right_select);
			txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
			txtRightFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
		}
	}

	/**
	 * 进入模式页面
	 */
	private void entryModePage() {
		// Mode 1 opens the camera directly; any other value opens the album picker.
		if ( uploadMode == 1 ) {
			photo();
		} else {
			album();
		}
	}

	@OnClick(R.id.txt_aandp_startTime)
	public void startTimeClick(View v) {
		// The dialog starts from the current time in the GMT+8 zone.
		Time time = new Time("GMT+8");
		time.setToNow();

		Log.e(TAG, "time.year >> " + time.year);
		Log.e(TAG, "time.month >> " + time.month);
		Log.e(TAG, "time.monthDay >> " + time.monthDay);
		
		// The fields are filled with today even if the user cancels, so opening the dialog alone
		// is enough to pass the upload check.
		startYear = time.year; //获取年月日并赋值给全局变量，必须先赋默认值，否则用户不操作此拾取控件就会有空判断
		startMonth = time.month + 1;
		startDay = time.monthDay;

		DatePicker datePicker = new DatePicker(mContext);
		// Each scroll of the picker overwrites the fields, and cancelling does not restore earlier
		// values.
		datePicker.init(time.year, time.month, time.monthDay, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, 
							int dayOfMonth) {
						Log.v(TAG, "year >>> " + year + " , monthOfYear >>> " 
								+ monthOfYear + " , dayOfMonth >>> " + dayOfMonth);
						startYear = year; //获取年
						startMonth = monthOfYear + 1; //获取月份，0表示1月份
						startDay = dayOfMonth; //获取日期
					}
				});
		datePicker.setCalendarViewShown(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(datePicker);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only the label waits for confirmation; the fields were already updated
						// while scrolling.
						txtStartTime.setText(MessageFormat.format("{0}年{1}月{2}日", 
								"" + startYear, "" + startMonth, "" + startDay));
					}
				});
		builder.create().show();
	}
	
	@OnClick(R.id.txt_aandp_endTime)
	public void endTimeClick(View v) {
		// Mirrors startTimeClick for the end date, writing the end fields and txtEndTime.
		Time time = new Time("GMT+8");
		time.setToNow();

		Log.e(TAG, "time.year >> " + time.year);
		Log.e(TAG, "time.month >> " + time.month);
		Log.e(TAG, "time.monthDay >> " + time.monthDay);

		endYear = time.year; //获取年月日并赋值给全局变量，必须先赋默认值，否则用户不操作此拾取控件就会有空判断
		endMonth = time.month + 1;
		endDay = time.monthDay;
		
		DatePicker datePicker = new DatePicker(mContext);
		datePicker.init(time.year, time.month, time.monthDay, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, 
							int dayOfMonth) {
						Log.v(TAG, "year >>> " + year + " , monthOfYear >>> " 
								+ monthOfYear + " , dayOfMonth >>> " + dayOfMonth);
						endYear = year; //获取年
						endMonth = monthOfYear + 1; //获取月份，0表示1月份
						endDay = dayOfMonth; //获取日期
					}
				});
		datePicker.setCalendarViewShown(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(datePicker);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						txtEndTime.setText(MessageFormat.format("{0}年{1}月{2}日", 
								"" + endYear, "" + endMonth, "" + endDay));
					}
				});
		builder.create().show();
	}
	
	/**
	 * 提交新添加的进展详情
	 */
	protected void submitNewProgressDetail(List<String> qiniuPaths, List<String> qiniuPathsType) {
		String content = editContent.getText().toString().trim();
		
		// Images go as indexed form fields images[i], imgType[i] and describe[i]; each description
		// is a single space.
		Map<String, String> requestMap = new HashMap<>();

		// The loop runs over qiniuPaths, so qiniuPathsType must be at least as long.
		int size = qiniuPaths.size();
		for (int i = 0; i < size; i++) {
			requestMap.put("images[" + i + "]", qiniuPaths.get(i));
			requestMap.put("imgType["+i+"]", qiniuPathsType.get(i));
			requestMap.put("describe["+i+"]", " "); //没有图片描述
		}

		requestMap.put("uid", "" + UserManager.getUserID(mSetting));
		requestMap.put("content", content);
		// The progress id is read from the app cache; toString needs an entry under "progressID"
		// to exist.
		requestMap.put("progressId", App.getInstance().getCache4Key("progressID").toString());
		requestMap.put("code", intentDpd.getCode());
		
		try {
			// The pieces are not zero-padded, so month 3 and day 5 give "-3-5", parsed against the
			// "yyyy-MM-dd" pattern.
			long startTimeStamp = CommDateUtils.getShortTimeStamp(
					String.format("%d-%d-%d", startYear, startMonth, startDay)
					, "yyyy-MM-dd");
			
			long endTimeStamp = CommDateUtils.getShortTimeStamp(
					String.format("%d-%d-%d", endYear, endMonth, endDay)
					, "yyyy-MM-dd");
			requestMap.put("startTime", "" + startTimeStamp);
			requestMap.put("endTime", "" + endTimeStamp);
		} catch (ParseException e) {
			// If parsing fails, startTime and endTime are left out, but the request is still sent.
			e.printStackTrace();
		}
		
		NetworkEngine netEngine = NetworkEngine.getInstance(mContext,
				NetworkEngine.NetMethodType.Volley);
		netEngine.getData4VolleyPost("http://appserver.example/api.php?method=saveProgressDetail",
				requestMap, new INetMethod.ICallback() {

					@Override
					public void onSuccess(String jsonStr) {
						Log.e(TAG, "json >>> " + jsonStr);

						// Code 1 is success: the optional detail is parsed into an item whose
						// images JSON string becomes a KeyAndValue list, and the item is
						// broadcast. Code 0 starts QiniuTokenService and leaves the screen open
						// for another try. Any other code only closes the progress dialog.
						int returnCode = getReturnCode(jsonStr);
						switch (returnCode) {
						case 1:
							String detail = getJson4Key(jsonStr, "detail");
							if ( !TextUtils.isEmpty(detail) ) {
								DecorateProgressDetailsItem item = JSON.parseObject(detail,
										DecorateProgressDetailsItem.class);
								if ( item != null ) {
									String images = item.getImages();
									List<KeyAndValue> parseArray = JSON.parseArray(images, KeyAndValue.class);
									item.setImagesList(parseArray);
									EventBus.getDefault().post(
											item,
											"onSubmitProgressSuccessList");
								} else {
									Log.e(TAG, "解析返回的数据 null == item");
								}
							}
							//通知刷新
							EventBus.getDefault().post(intentDpd.getCode(),"onSubmitSuccess");
							ToastUtil.showShort(mContext, "上传成功");
							finish();
							break;
						case 0:
							Log.e(TAG, "服务器返回失败！！！");
							startService(new Intent(mContext, QiniuTokenService.class));
							break;
						}
						// Runs after the switch, so the progress dialog is closed for every return
						// code, including after finish().
						CustomDialog.closeProgressDialog();
					}

					@Override
					public void onError(Exception e) {
						// On a network error, the user sees a failure toast and the screen stays
						// open.
						e.printStackTrace();
						CustomDialog.closeProgressDialog();
						ToastUtil.showShort(mContext, "上传失败");
					}
				});
	}

	@OnClick(R.id.txt_aandp_addImgDes)
	public void addPicClick(View v) {
		entryModePage();
	}
	
	//显示选择图片来源的popup
	private void showPopup(){
		// The chooser popup is built once and reused; it offers both camera and album whatever
		// uploadMode is.
		if ( popupWindows == null ) {
			popupWindows = new PhotoPopupWindows(thisActivity, mContext);
			final View.OnClickListener itemsOnClick = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					photo();
					popupWindows.dismiss();
				}
			};
			final View.OnClickListener itemsOnClick1 = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					album();
					popupWindows.dismiss();
				}
			};
			String[] buttons = {"拍照", "从相册选取"};
			int[] colors = {R.color.app_txt_blue_dark, R.color.app_txt_blue_dark};
			View.OnClickListener[] listeners = {itemsOnClick, itemsOnClick1};
			popupWindows.init(buttons, colors, listeners);
		}
		popupWindows.show(findViewById(R.id.img_head_back));
	}
	
	@Subscriber(tag = "imageSelectComplete")
	private void imageSelectComplete(String images) {
		// The album screen sends the chosen paths joined by ';'. String.split drops trailing empty
		// strings, so a trailing ';' adds no empty path.
		String[] imageArr = images.split(";");
		
		Log.e(TAG, "imageSelectComplete  imageArr.length = " + imageArr.length);
		
		int len = imageArr.length;
		for (int i = 0; i < len; i++) { // 添加未选过的图片
			// Paths already held are skipped, so selecting again only adds new thumbnails.
			if (!isExist(paths, imageArr[i])) {
				paths.add(imageArr[i]);
				ImageView imageView = createImageView();
				imageView.setTag(R.id.tag_first, imageArr[i]);
				imageLoader.displayImage("file://" + imageArr[i], imageView);

				// Inserting at childCount - 1 keeps the container's current last child at the end
				// of the row.
				linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
			}
		}
		changeImgAddDes();
	}
	
	@Subscriber(tag = "imageDeleteComplete")
	private void imageDeleteComplete(int index) {
		Log.v(TAG, "删除图片.....");
		// The index refers to the order of paths; an index outside that list throws before
		// anything is removed.
		removeLinearContainerPic4Uri(paths.get(index));
	}
	
	//改变添加图片的描述
	private void changeImgAddDes() {
		if ( paths.size() > 0 ) {
			txtAddImgDes.setVisibility(View.GONE);
		} else {
			txtAddImgDes.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 拍照
	 */
	private void photo(){
		// Photos go into a myimage folder on external storage, named by the current milliseconds.
		String folderPath = Environment.getExternalStorageDirectory() + "/myimage/";  
	    File folderPathFile = new File(folderPath);  
	    // If this folder not exist, make it.  
	    if (!folderPathFile.exists()) {  
	        folderPathFile.mkdir();  
	    }  
	    
	    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		File file = new File(folderPathFile, String.valueOf(System.currentTimeMillis()) + ".jpg");  
		// The camera returns no path, so the target path is kept in cameraFilePath for
		// onActivityResult to add.
		cameraFilePath = file.getPath();
		
		// The authority is the package name plus ".provider", and it must match the provider
		// declared for the app.
		Uri imageUri = FileProvider.getUriForFile(mContext, 
									mContext.getApplicationContext().getPackageName() + ".provider",
									file);
	    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
		startActivityForResult(openCameraIntent, TAKE_PICTURE);  
	}
	
	private void album(){
		Intent intent = new Intent(mContext, ImageFolderActivity.class);
		// The current paths are sent joined with ';' so the picker can show them as chosen.
		// Results come back through the imageSelectComplete event, so startActivity is used rather
		// than startActivityForResult.
		intent.putExtra("int_max_number", 999);
		if ( paths.size() > 0 ) {
			StringBuffer buffer = new StringBuffer();
			int len = paths.size();
			for (int i = 0; i < len; i++) {
				buffer.append(paths.get(i)).append(";");
			}
			intent.putExtra("paths_string", buffer.toString());
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE: //拍照
			Log.e(TAG, "onActivityResult, paths.size() = " + paths.size() + ",,,, resultCode = " + resultCode);
			// A cancelled capture, or one made when 99 paths are already held, adds nothing.
			if (paths.size() < 99 && resultCode == RESULT_OK ) {
				Log.e(TAG, "拍照后，进入if");
				paths.add(cameraFilePath);
				// 实例化
				ImageView imageView = createImageView();
				imageView.setTag(R.id.tag_first, cameraFilePath);
				imageLoader.displayImage("file://" + cameraFilePath, imageView);

				linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
			}
			break;
		default:
			break;
		}
		// The label visibility is refreshed after every result, whatever the request code.
		changeImgAddDes();
	}
	
	/**
	 * 初始化 ImageView 大小
	 */
	private void initImageViewSize() {
		// 60 dp is converted to pixels, so the thumbnails keep the same physical size across
		// screen densities.
		imageViewSize = ADKDisplayUtil.dip2px(this, 60);
		Log.e(TAG, " imageViewSize >>> " + imageViewSize);
	}
	
	private ImageView createImageView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		// Square thumbnails; setMargins takes pixels, so the 6 px side margins do not scale with
		// density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				imageViewSize, imageViewSize);
		params.setMargins(6, 0, 6, 0);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// Tapping a thumbnail reads its path from the tag and opens a one-button confirm popup; a
		// new popup is built for each tap.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发起显示删除对话框
				String uri = (String) v.getTag(R.id.tag_first);
				showDeletePopup(uri);
			}
			private void showDeletePopup(final String uri) {
				final PhotoPopupWindows popupWindows = new PhotoPopupWindows(thisActivity, mContext);
				final View.OnClickListener itemsOnClick = new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Confirming removes both the thumbnail and its path through the shared
						// removal method.
						removeLinearContainerPic4Uri(uri);
						popupWindows.dismiss();
					}
				};
				String[] buttons = {"确定删除"};
				int[] colors = {R.color.app_txt_blue_dark};
				View.OnClickListener[] listeners = {itemsOnClick};
				popupWindows.init(buttons, colors, listeners);
				popupWindows.show(findViewById(R.id.img_head_back));
			}
		});
		return imageView;
	}
	/**
	 * 删除选中的图片
	 */
	private void removeLinearContainerPic4Uri(String uri) {
		int index = -1;

		int childCount = linearPicContainer.getChildCount();
		// Every child is scanned and a later match overwrites the index, so the last child tagged
		// with this path is the one removed.
		for (int i = 0; i < childCount; i++) {
			ImageView childAt = (ImageView) linearPicContainer.getChildAt(i);
			String imguri = (String) childAt.getTag(R.id.tag_first);
			if (uri.equals(imguri)) {
				index = i;
			}
		}
		// The path is dropped from paths only when a matching view was found, which keeps the list
		// and the row in step.
		if (index != -1) {
			linearPicContainer.removeViewAt(index);
			removePathUri4Uri(paths, uri);
		}
		changeImgAddDes();
	}
	
	/**
	 * 从列表中删除与 uri 相同的图片路径
	 * 
	 * @param l
	 * @param uri
	 */
	private void removePathUri4Uri(List<String> l, String uri) {
		int size = l.size();

		int removeIndex = -1;
		// Only the first equal entry is removed; the loop stops at that match.
		for (int i = 0; i < size; i++) {
			String string = l.get(i);
			if (string.equals(uri)) {
				removeIndex = i;
				break;
			}
		}
		if (removeIndex != -1) {
			l.remove(removeIndex);
		}
	}
}
