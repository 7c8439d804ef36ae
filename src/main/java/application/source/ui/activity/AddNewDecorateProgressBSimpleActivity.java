/*
 * Lets the user attach photos from the camera or an album picker, add a required remark, and
 * upload them as one decoration-progress detail. Chosen local paths are kept in `paths`, and each
 * one is mirrored by a thumbnail in linearPicContainer that carries the same path as its tag, so a
 * delete can find both. Album picks and external deletes arrive as EventBus subscribers, while
 * camera shots arrive through onActivityResult. On upload the images go to Qiniu first, and the
 * remote paths are then posted with the remark; a successful save posts events and finishes the
 * page.
 */
package application.source.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import application.source.utils.CustomDialog;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加装修进度--相关信息(简易)
 */
public class AddNewDecorateProgressBSimpleActivity extends BaseAddNewDecorateProgress {

	/**
	 * Request code for the camera intent, matched in onActivityResult; its value is 0.
	 */
	private static final int TAKE_PICTURE = 0x000000;

	/**
	 * 备注信息
	 */
	@ViewInject(R.id.edit_aandp_content)
	private EditText editContent;

	/**
	 * Thumbnails are inserted before this container's last child, so that child always stays at
	 * the end; tapping the container opens the camera or the album according to uploadMode.
	 */
	@ViewInject(R.id.ll_aandp_picContainer)
	private LinearLayout linearPicContainer;

	/**
	 * Prompt shown only while no image is selected; changeImgAddDes switches it.
	 */
	@ViewInject(R.id.txt_aandp_addImgDes)
	private TextView txtAddImgDes;

	/**
	 * The left tab selects camera mode (1) and the right tab selects album mode (2).
	 */
	@ViewInject(R.id.txt_asu_leftFragment)
	private TextView txtLeftFragment;

	@ViewInject(R.id.txt_asu_rightFragment)
	private TextView txtRightFragment;

	private PhotoPopupWindows popupWindows;
	/**
	 * Local paths in selection order; uploads use this order, and each thumbnail's tag_first holds
	 * the same string.
	 */
	private List<String> paths = new ArrayList<String>();
	private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	/**
	 * 1:相机模式  2:相册模式
	 */
	private int uploadMode = 1; //默认相机模式

	/**
	 * Progress item taken from the intent; its code is sent as the image type of every picture and
	 * as the "code" field on save, so the extra must be present.
	 */
	private DecorateProgressDetail intentDpd;
	private String imgTypeParam;
	private static final String TAG = "AddProgressBSimple";


	/**
	 * 图片容器中每个ImageView的宽高大小，宽、高相等
	 */
	private int imageViewSize;

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {

		return R.layout.ac_add_new_decorate_progress_b_simple;
	}

	@Override
	protected void initHeadView() {
		Intent intent = getIntent();
		intent.getStringExtra("String_title");

		intentDpd = (DecorateProgressDetail) intent
				.getSerializableExtra("DecorateProgressDetail");
		String imgDes = intent.getStringExtra("String_picDes");
		// Needs the "String_picDes" extra, because its value is compared and formatted; a value X
		// yields "添加X(家具名片也拍一张)".
		txtAddImgDes.setText(String.format("添加%s(家具名片也拍一张)", imgDes));

		if (imgDes.equals("到场照片")) {
			imgTypeParam=intentDpd.getCode();
		} else {
			imgTypeParam = intentDpd.getCode();
		}

		((TextView) findViewById(R.id.txt_head_right)).setText("上传");
		findViewById(R.id.img_head_back).setOnClickListener(headBackDialogListener);
		// Upload button: the remark is checked first and the image count second, and the first
		// failure shows a toast and stops.
		findViewById(R.id.txt_head_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final String content = editContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.showShort(mContext, "请填写备注信息");
					return;
				}
				if (paths.size() == 0) {
					ToastUtil.showShort(mContext, "请上传图片");
					return;
				}
				// One type per path keeps both lists index-aligned; three images give three copies
				// of imgTypeParam.
				List<String> typeList = new ArrayList<String>();
				for (int i = 0; i < paths.size(); i++) {
					typeList.add(imgTypeParam);
				}

				// The dialog stays open until the save request answers, and both save callbacks
				// close it.
				CustomDialog.showProgressDialog(mContext, "上传中...");

				//上传图片到七牛，获取图片路径后提交数据
				QiniuManager.getInstance().startSubmit(
						appContext,
						paths,
						typeList,
						new QiniuManager.OnUpdateQiniuSuccessListener() {

							@Override
							public void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType) {
								// The remote paths and their types are passed on as parallel
								// lists.
								submitNewProgressDetail(qiniuPaths, qiniuPathsType);
							}
						},
						getSupportFragmentManager());

			}
		});

	}

	@Override
	protected void initView() {
		// The size must be set before any thumbnail is created, since createImageView reads it.
		initImageViewSize();

		typefaceManager.setTextViewTypeface(editContent);
		typefaceManager.setTextViewTypeface(txtAddImgDes);

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void bodyMethod() {

	}

	@OnClick(R.id.txt_asu_leftFragment)
	public void leftFragmentClick(View view) {
		// The guard skips restyling when this tab is already active; switching only changes the
		// mode and the colours, and opens no picker.
		if (uploadMode != 1) {
			uploadMode = 1;
			txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_select);
			txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);
			txtLeftFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
			txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	@OnClick(R.id.txt_asu_rightFragment)
	public void rightFragmentClick(View view) {
		if (uploadMode != 2) {
			uploadMode = 2;
			txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
			txtRightFragment.setBackgroundResource(R.drawable.store_title_right_select);
			txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
			txtRightFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
		}
	}

	/**
	 * Reached from a container tap: mode 1 opens the camera, and any other value opens the album.
	 */
	private void entryModePage() {
		if(uploadMode==1){
			photo();
		}else{
			album();
		}
	}

	/**
	 * Builds indexed form fields per image. With two uploaded paths the map gets images[0],
	 * images[1], imgType[0], imgType[1], describe[0] and describe[1], and each describe is a
	 * single space. qiniuPathsType needs at least as many entries as qiniuPaths, and a cached
	 * "progressID" must exist.
	 */
	protected void submitNewProgressDetail(List<String> qiniuPaths, List<String> qiniuPathsType) {
		String content = editContent.getText().toString().trim();
		Map<String, String> requestMap = new HashMap<String, String>();
		int size = qiniuPaths.size();
		for (int i = 0; i < size; i++) {
			requestMap.put("images[" + i + "]", qiniuPaths.get(i));
			requestMap.put("imgType[" + i + "]", qiniuPathsType.get(i));
			requestMap.put("describe[" + i + "]", " ");
		}
		requestMap.put("uid", "" + UserManager.getUserID(mSetting));
		requestMap.put("progressId", App.getInstance().getCache4Key("progressID")
				.toString());
		requestMap.put("code", intentDpd.getCode());
		requestMap.put("content", content);

		//入库
		NetworkEngine engineSubmitDetail = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		engineSubmitDetail.getData4VolleyPost("http://appserver.example/jimi.php?method=saveProgressDetail", requestMap, new INetMethod.ICallback() {

			@Override
			public void onSuccess(String jsonStr) {
				Log.e(TAG, "json >>> " + jsonStr);
				int code = getReturnCode(jsonStr);
				// Code 1 parses a non-empty "detail", turns its images JSON string into a
				// KeyAndValue list and posts the item; the success event, toast and finish follow
				// even when detail is empty. Code 0 restarts QiniuTokenService so a new token is
				// fetched, and the page stays open.
				switch (code) {
				case 1:
					String detail = getJson4Key(jsonStr, "detail");
					if (!TextUtils.isEmpty(detail)) {
						DecorateProgressDetailsItem item = JSON.parseObject(detail, DecorateProgressDetailsItem.class);
						if (item != null) {
							String images = item.getImages();
							List<KeyAndValue> parseArray = JSON.parseArray(images, KeyAndValue.class);
							item.setImagesList(parseArray);
							EventBus.getDefault().post(item, "onSubmitProgressSuccessList");
						} else {
							Log.e("AddProgressBSimple", "解析返回的数据 null == item");
						}
					}
					EventBus.getDefault().post(intentDpd.getCode(), "onSubmitSuccess");
					ToastUtil.showShort(mContext, "上传成功");
					finish();
					break;

				case 0:
					Log.e(TAG, "服务器返回失败！！！");
					//重新请求七牛Token
					startService(new Intent(mContext, QiniuTokenService.class));
					break;

				default:
					break;
				}
				// Runs for every return code, so the dialog closes whether or not the save worked.
				CustomDialog.closeProgressDialog();
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
				ToastUtil.showShort(mContext, "上传失败");
			}
		});
	}

	@OnClick(R.id.ll_aandp_picContainer)
	public void addPicClick(View view) {
		entryModePage();
	}

	/**
	 * Builds the camera/album choice sheet once and reuses it afterwards.
	 */
	private void showPopup() {
		if (popupWindows == null) {
			popupWindows = new PhotoPopupWindows(thisActivity, mContext);
			popupWindows.init(new String[] { "拍照", "从相册选取" },
					new int[] { R.color.app_txt_blue_dark, R.color.app_txt_blue_dark }, new OnClickListener[] {
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									photo();
									popupWindows.dismiss();
								}
							},
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									album();
									popupWindows.dismiss();
								}
							} });
		}
		popupWindows.show(findViewById(R.id.img_head_back));
	}

	@Subscriber(tag = "imageSelectComplete")
	private void imageSelectComplete(String images) {
		// Paths arrive joined by ";": "a.jpg;b.jpg" gives two entries, the same format album()
		// sends out.
		String[] imageArr = images.split(";");
		Log.e("AddProgressBSimple", "imageSelectComplete  imageArr.length = " + imageArr.length);
		int len = imageArr.length;
		for (int i = 0; i < len; i++) {
			//去重处理
			if (isExist(paths, imageArr[i])) {
				continue;
			}

			paths.add(imageArr[i]);

			ImageView imageView = createImageView();
			imageView.setTag(R.id.tag_first, imageArr[i]);
			imageLoader.displayImage("file://" + imageArr[i], imageView);
			// Inserting at childCount - 1 keeps the container's last child in last place.
			linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
		}
		changeImgAddDes();
	}

	/**
	 * 删除图片
	 */
	@Subscriber(tag = "imageDeleteComplete")
	private void imageDeleteComplete(int index) {
		Log.v(TAG, "删除图片.....");
		// The index points into paths and must be in range; removal goes by path so the view and
		// the list stay in step.
		removeLinearContainerPic4Uri(paths.get(index));
	}

	private void changeImgAddDes() {
		if (paths.size() > 0) {
			txtAddImgDes.setVisibility(View.GONE);
		} else {
			txtAddImgDes.setVisibility(View.VISIBLE);
		}
	}

	// 拍照
	private void photo() {
		// mkdir creates only the last folder level.
		String path = Environment.getExternalStorageDirectory() + "/myimage/";
		File fp = new File(path);
		if (!fp.exists()) {
			fp.mkdir();
		}

		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(fp, String.valueOf(System.currentTimeMillis()) + ".jpg");
		// The path is stored because the result intent is never read; onActivityResult adds this
		// stored path.
		cameraFilePath = file.getPath();
		// The FileProvider authority is the package name plus ".provider" and must match a
		// declared provider.
		Uri mOriginUri = FileProvider.getUriForFile(mContext,
				mContext.getApplicationContext().getPackageName() + ".provider", file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOriginUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	// 相册
	private void album() {
		Intent intent = new Intent(mContext, ImageFolderActivity.class);
		// The current selection is sent as a ";"-terminated string, so ["a","b"] gives "a;b;".
		// startActivity is used, so no result comes back to onActivityResult.
		intent.putExtra("int_max_number", 999);
		if (paths.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			int len = paths.size();
			for (int i = 0; i < len; i++) {
				buffer.append(paths.get(i));
				buffer.append(";");
			}
			intent.putExtra("paths_string", buffer.toString());
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			Log.e(TAG, "onActivityResult, paths.size() = " + paths.size() + ",,,, resultCode = " + resultCode);

			// The shot is added only when fewer than 99 paths exist and the camera returned OK, so
			// a cancelled capture adds nothing. Each shot gets a new timestamp name, so no
			// duplicate check is done.
			if (paths.size() < 99 && resultCode == Activity.RESULT_OK) {
				Log.e(TAG, "拍照后，进入if");
				paths.add(cameraFilePath);
				ImageView imageView = createImageView();
				imageView.setTag(R.id.tag_first, cameraFilePath);
				imageLoader.displayImage("file://" + cameraFilePath, imageView);
				linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
			}
			break;
		}
		// Runs for any request code, so the prompt always matches the size of paths.
		changeImgAddDes();
	}

	private void initImageViewSize() {
		imageViewSize = ADKDisplayUtil.dip2px(this, 60);
		Log.e(TAG, " imageViewSize >>> " + imageViewSize);
	}

	/**
	 * 创建一个显示上传图片的ImageView
	 * @return
	 */
	private ImageView createImageView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		// A square of imageViewSize pixels per side, with 6-pixel left and right margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
		params.setMargins(6, 0, 6, 0);
		imageView.setLayoutParams(params);

		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// A tap opens a one-item confirm sheet, and confirming removes the image by the path in
		// tag_first.
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String uri = (String) v.getTag(R.id.tag_first);
				showDeletePopup(uri);
			}

			private void showDeletePopup(final String uri) {
				final PhotoPopupWindows popupWindows = new PhotoPopupWindows(thisActivity, mContext);
				popupWindows.init(new String[] { "确定删除" }, new int[] { R.color.app_txt_blue_dark },
						new OnClickListener[] { new OnClickListener() {
							@Override
							public void onClick(View v) {
								removeLinearContainerPic4Uri(uri);

								popupWindows.dismiss();
							}
						} });
				popupWindows.show(findViewById(R.id.img_head_back));
			}
		});

		return imageView;
	}

	/**
	 * Scans every child and keeps the last index whose tag equals uri; with no match, neither the
	 * view nor the path is removed.
	 */
	private void removeLinearContainerPic4Uri(String uri) {
		int index = -1;
		int childCount = linearPicContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			String imguri = (String) ((ImageView) linearPicContainer.getChildAt(i)).getTag(R.id.tag_first);
			if (uri.equals(imguri)) {
				index = i;
			}
		}
		if (index != -1) {
			linearPicContainer.removeViewAt(index);
			removePathUri4Uri(paths, uri);
		}

		changeImgAddDes();
	}

	/**
	 * Removes only the first matching entry; with no match the list is left unchanged.
	 */
	private void removePathUri4Uri(List<String> l, String uri) {
		int size = l.size();
		int removeIndex = -1;
		for (int i = 0; i < size; i++) {
			String string = l.get(i);
			if (string.equals(uri)) {
				removeIndex = i;
				break;
			}
		}
		if (removeIndex != -1)
			l.remove(removeIndex);
	}

}
