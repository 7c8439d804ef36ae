/*
 * Collects one decoration-progress entry (price, spec, remark, optional phone and address)
 * together with photos taken by the camera or picked from an album screen, then uploads it. The
 * upload button checks the form, hands the image paths to QiniuManager.startSubmit, and only once
 * that reports the uploaded paths does submitNewProgressDetail post the whole form to the server.
 * The list paths and the thumbnails in linearPicContainer are kept in step: each thumbnail carries
 * its path under R.id.tag_first, every add or remove touches both, and changeImgAddDes then shows
 * the hint only while paths is empty. Photos arrive through onActivityResult for the camera and
 * the "imageSelectComplete" event for the album; deletions come from a thumbnail's popup or the
 * "imageDeleteComplete" event.
 */
package application.source.ui.activity;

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
 * 类描述：装修进度，上传图片和描述B
 */
public class AddNewDecorateProgressBActivity extends BaseAddNewDecorateProgress {

	private static final String TAG = "AddNewDecorateProgressA";

	/**
	 * Request code for the camera intent; onActivityResult only handles results that come back
	 * with this code.
	 */
	private static final int TAKE_PICTURE = 0x000000;// 拍照
	@ViewInject(R.id.edit_aandp_content)
	private EditText editContent;
	@ViewInject(R.id.txt_aandp_addImgDes)
	private TextView txtAddImgDes;//上传图片
	@ViewInject(R.id.ll_aandp_picContainer)
	private LinearLayout linearPicContainer;//图片容器
	@ViewInject(R.id.edit_aandp_price)
	private EditText editPrice;
	@ViewInject(R.id.edit_aandp_guige)
	private EditText editGuige;
	@ViewInject(R.id.edit_aandp_phone)
	private EditText editPhone;
	@ViewInject(R.id.edit_aandp_address)
	private EditText editAddress;

	private PhotoPopupWindows popupWindows;//拍照/选择图片 pop窗口
	/**
	 * Width and height of every thumbnail in pixels; initView sets it before any thumbnail can be
	 * created.
	 */
	private int imageViewSize;//图片边长尺寸
	/**
	 * Image type sent with every uploaded picture; it is taken from the code of the
	 * DecorateProgressDetail passed in the intent.
	 */
	private String imgTypeParam ;//上传图片的类型
	private DecorateProgressDetail intentDpd;
	/**
	 * Local file paths of the chosen pictures, in display order; they are what gets uploaded, and
	 * a path's position here need not match its child index in linearPicContainer.
	 */
	private List<String> paths = new ArrayList<String>();//上传图片的路径
	private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_add_new_decorate_progress_b;
	}

	@Override
	protected void initHeadView() {
		Intent intent = getIntent();
		intent.getStringExtra("String_title");
		intentDpd = (DecorateProgressDetail) intent.getSerializableExtra("DecorateProgressDetail");
		String imgDes = intent.getStringExtra("String_picDes");
		txtAddImgDes.setText(String.format("添加%s(家具名片也拍一张)", imgDes));
		if (imgDes.equals("到场照片")) {
			imgTypeParam = intentDpd.getCode();
		} else {
			imgTypeParam = intentDpd.getCode();
		}

		TextView txtRight = (TextView) findViewById(R.id.txt_head_right);
		txtRight.setText("上传");
		findViewById(R.id.img_head_back).setOnClickListener(headBackDialogListener);
		findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and only the first failure is shown: all fields and
				// images empty gives the general prompt, then a missing price, then a missing
				// remark, then no images; the spec field is never required on its own. For
				// example, a price with no remark and no images shows only the remark message.
				String content = editContent.getText().toString().trim();
				String price = editPrice.getText().toString().trim();
				String guige = editGuige.getText().toString().trim();
				
				if (TextUtils.isEmpty(content) && paths.size() == 0 
						&& TextUtils.isEmpty(price) && TextUtils.isEmpty(guige)) {
					ToastUtil.showShort(mContext, "说点什么，或者上传个图片吧");
				} else if (TextUtils.isEmpty(price)) {
					ToastUtil.showShort(mContext, "请填写价格信息");
				} else if (TextUtils.isEmpty(content)) {
					ToastUtil.showShort(mContext, "请填写备注信息");
				} else if (paths.size() == 0) {
					ToastUtil.showShort(mContext, "请上传图片");
				} else {
					// One type entry per path, so three pictures give a typeList of three
					// identical imgTypeParam values, parallel to paths.
					List<String> typeList = new ArrayList<String>();
					for (int i = 0; i < paths.size(); i++) {
						typeList.add(imgTypeParam);
					}
					CustomDialog.showProgressDialog(mContext, "上传中...");
					// The progress dialog opened just above stays up across the image upload and
					// is only closed by the server callbacks in submitNewProgressDetail.
					QiniuManager.getInstance().startSubmit(appContext, paths, typeList, 
							new QiniuManager.OnUpdateQiniuSuccessListener() {

						@Override
						public void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType) {
							submitNewProgressDetail(qiniuPaths, qiniuPathsType);
						}
					}, getSupportFragmentManager());
				}
			}
		});
		
	}

	@Override
	protected void initView() {
		initImageViewSize();
		typefaceManager.setTextViewTypeface(editAddress);
		typefaceManager.setTextViewTypeface(editContent);
		typefaceManager.setTextViewTypeface(editGuige);
		typefaceManager.setTextViewTypeface(editPhone);
		typefaceManager.setTextViewTypeface(editPrice);
		typefaceManager.setTextViewTypeface(txtAddImgDes);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void bodyMethod() {
		intentDpd = (DecorateProgressDetail) getIntent().getSerializableExtra("DecorateProgressDetail");
	}
	
	@ViewInject(R.id.txt_asu_leftFragment)
	private TextView txtLeftFragment;
	@ViewInject(R.id.txt_asu_rightFragment)
	private TextView txtRightFragment;
	/**
	 * 1 means the add-picture button opens the camera, 2 means it opens the album screen; it
	 * starts at 1 to match the initially selected left tab.
	 */
	private int uploadMode = 1;//拍照
	/**
	 * Restyles the two tabs only when the mode actually changes, so tapping the already selected
	 * tab does nothing.
	 */
	@OnClick(R.id.txt_asu_leftFragment)
	public void leftFragmentClick(View v){
		if (uploadMode != 1) {
			uploadMode = 1;
			txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_select);
			txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);
			txtLeftFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
			txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));
		}
		
	}
	
	@OnClick(R.id.txt_asu_rightFragment)
	public void rightFragmentClick(View v){
		if (uploadMode != 2) {
			uploadMode = 2;
			txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
			txtRightFragment.setBackgroundResource(R.drawable.store_title_right_select);
			txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
			txtRightFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
		}
	}

	/**
	 * Called from addPicClick; chooses the picture source from the tab currently selected.
	 */
	private void entryModePage() {
		if (uploadMode == 1) { //拍照
			photo();
		} else {// 从相册选取
			album();
		}
	}

	/**提交新的装修进度*/
	protected void submitNewProgressDetail(List<String> qiniuPaths, List<String> qiniuPathsType) {
		String content = editContent.getText().toString().trim();
		// Builds indexed form keys from the two parallel lists; with two uploaded images this
		// gives images[0], images[1], imgType[0], imgType[1], and describe[0] and describe[1],
		// each set to a single space.
		Map<String, String> requestMap = new HashMap<>();
		int size = qiniuPaths.size();
		for (int i = 0; i < size; i++) {
			requestMap.put("images[" + i + "]", qiniuPaths.get(i));
			requestMap.put("imgType[" + i + "]", qiniuPathsType.get(i));
			requestMap.put("describe[" + i + "]", " ");
		}
		// The user id, the cached "progressID" and the code from the intent tie the new detail to
		// its progress; price and spec are always sent, even if empty.
		requestMap.put("uid", UserManager.getUserID(mSetting) + "");
		requestMap.put("progressId", App.getInstance().getCache4Key("progressID").toString());
		requestMap.put("code", intentDpd.getCode());
		requestMap.put("content", content);
		requestMap.put("price", editPrice.getText().toString().trim());
		requestMap.put("size", editGuige.getText().toString().trim());
		
		// Phone and address are optional and are left out of the request entirely when blank, not
		// sent as empty strings.
		String phone = editPhone.getText().toString().trim();
		if (!TextUtils.isEmpty(phone)) {
			requestMap.put("phone", phone);
		}
		String address = editAddress.getText().toString().trim();
		if (!TextUtils.isEmpty(address)) {
			requestMap.put("address", address);
		}

		NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		engine.getData4VolleyPost("http://appserver.example/app.php?method=saveProgressDetail", requestMap, new INetMethod.ICallback() {
			
			@Override
			public void onSuccess(String jsonStr) {
				Log.e(TAG, "json >>> " + jsonStr);

				// Code 0 logs the failure and starts QiniuTokenService; code 1 handles success;
				// any other code only closes the dialog below, leaving the screen open.
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
				case 0:
					Log.e(TAG, "服务器返回失败！！！");
					startService(new Intent(mContext, QiniuTokenService.class));
					break;
				case 1:
					// The "detail" object carries its images as a JSON string, which is parsed
					// again into a KeyAndValue list before the item is broadcast on
					// "onSubmitProgressSuccessList".
					String detail = getJson4Key(jsonStr, "detail");
					if (!TextUtils.isEmpty(detail)) {
						DecorateProgressDetailsItem fromJson = JSON.parseObject(detail, DecorateProgressDetailsItem.class);
						if (fromJson != null) {
							String images = fromJson.getImages();
							List<KeyAndValue> parseArray = JSON.parseArray(images, KeyAndValue.class);
							fromJson.setImagesList(parseArray);
							EventBus.getDefault().post(fromJson, "onSubmitProgressSuccessList");
						} else {
							Log.e(TAG, "解析返回的数据 null == item");
						}
					}
					// Subscribers of "onSubmitSuccess" receive the progress code, which is posted
					// even if "detail" was empty or could not be parsed.
					EventBus.getDefault().post(intentDpd.getCode(), "onSubmitSuccess");
					ToastUtil.showShort(mContext, "上传成功");
					finish();
					break;
				}
				// Runs for every return code, closing the dialog opened before the image upload.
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

	

	/**添加图片*/
	@OnClick(R.id.img_aandp_addPic)
	public void addPicClick(View v) {
		entryModePage();
	}

	private void showPopup() {
		if (popupWindows == null) {
			popupWindows = new PhotoPopupWindows(thisActivity, mContext);
			popupWindows.init(new String[]{"拍照", "从相册选取"}, 
					new int[]{R.color.app_txt_blue_dark, R.color.app_txt_blue_dark}, 
					new View.OnClickListener[] { new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					photo();
					popupWindows.dismiss();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					album();
					popupWindows.dismiss();
				}
			}});
		}
		popupWindows.show(findViewById(R.id.img_head_back));
	}

	/**
	 * 名称：imageSelectComplete()
	 * 描述：从相册中选取图片的操作结果,并显示
	 * @param images 以";"分隔的图片路径
	 */
	@Subscriber(tag = "imageSelectComplete")
	private void imageSelectComplete(String images) {
		// The string comes from the album screen joined by ";"; String.split drops trailing empty
		// strings, so "a;b;" yields just a and b.
		String[] imageArr = images.split(";");
		Log.e(TAG, "imageSelectComplete  imageArr.length = " + imageArr.length);
		int len = imageArr.length;
		for (int i = 0; i < len; i++) {
			//添加到paths
			if (!isExist(paths, imageArr[i])) {
				// New pictures are appended to paths and their thumbnail is inserted before the
				// container's last child, keeping that last child at the end of the row.
				paths.add(imageArr[i]);
				ImageView imageView = createImageView();
				imageView.setTag(R.id.tag_first, imageArr[i]);
				imageLoader.displayImage("file://" + imageArr[i], imageView);
				linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
			}
		}
		changeImgAddDes();
	}
	
	/**
	 * 名称：imageDeleteComplete()
	 * 描述：接收到删除图片的事件
	 * @param index 图片的下标
	 */
	@Subscriber(tag = "imageDeleteComplete")
	private void imageDeleteComplete(int index) {
		// The index refers to a position in paths, so it must lie within 0 to paths.size() - 1 or
		// paths.get throws.
		Log.v(TAG, "删除图片.....");
		// The path at position index is looked up; its thumbnail and its entry in paths are
		// removed together.
		removeLinearContainerPic4Uri(paths.get(index));
	}
	
	/**
	 * The hint is hidden while at least one picture is selected and shown again when the last one
	 * is removed.
	 */
	private void changeImgAddDes() {
		if (paths.size() > 0) {
			txtAddImgDes.setVisibility(View.GONE);
		} else {
			txtAddImgDes.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 名称：photo()
	 * 描述：调用系统的拍照，拍照完成后会有回调
	 */
	private void photo() {
		// mkdir creates only the last folder level, which is enough because the external storage
		// root already exists.
		String folderMyimage =
				Environment.getExternalStorageDirectory() + "/myimage/";	
		File folderPathFile = new File(folderMyimage);
		if (!folderPathFile.exists()) {
			folderPathFile.mkdir();
		}
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds, so each capture gets a new file; the
		// path is stored in cameraFilePath before launching so onActivityResult knows where the
		// camera wrote.
		File file = new File(folderPathFile,String.valueOf(System.currentTimeMillis())+".jpg");
		cameraFilePath = file.getPath();
		// The content URI authority is the package name plus ".provider", which must match a
		// FileProvider declared in the app manifest or getUriForFile throws.
		Uri imageUri = FileProvider.getUriForFile(mContext, 
				mContext.getApplicationContext().getPackageName() + ".provider", 
				file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	/**
	 * 名称：album()
	 * 备注：跳转到选择图片列表界面，图片选择后会在imageSelectComplete()进行数据接收处理
	 */
	private void album() {
		// The picker is allowed up to 999 selections and receives the current selection joined
		// with a trailing ";", for example "a;b;"; its choice comes back through
		// imageSelectComplete, not onActivityResult.
		Intent intent = new Intent(mContext, ImageFolderActivity.class);
		intent.putExtra("int_max_number", 999);
		if (paths.size() > 0) {
			StringBuffer sbf = new StringBuffer();
			int len = paths.size();
			for (int i = 0; i < len; i++) {
				sbf.append(paths.get(i)).append(";");
			}
			intent.putExtra("paths_string", sbf.toString());
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case TAKE_PICTURE:
			Log.e(TAG, "onActivityResult, paths.size() = " + paths.size() + ",,,, resultCode = " + resultCode);
			// A photo is added only if the camera reported RESULT_OK and fewer than 99 pictures
			// are already selected; a cancelled capture adds nothing.
			if (paths.size() < 99 && resultCode == RESULT_OK) {
				//给上传添加图片
				Log.e(TAG, "拍照后，进入if");
				paths.add(cameraFilePath);
				ImageView imageView = createImageView();
				imageView.setTag(R.id.tag_first, cameraFilePath);
				imageLoader.displayImage("file://" + cameraFilePath, imageView);
				linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
			}
			break;
		}
		// Runs for every request code, so the hint is refreshed after any returned activity.
		changeImgAddDes();
	}

	private void initImageViewSize() {
		imageViewSize = ADKDisplayUtil.dip2px(this, 60);
		Log.e(TAG, " imageViewSize >>> " + imageViewSize);
	}

	private ImageView createImageView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		// Square layout of imageViewSize on each side, with 6-pixel horizontal margins between
		// thumbnails.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
		params.setMargins(6, 0, 6, 0);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The path stored on the view when it was created identifies which picture the
				// delete popup should remove.
				String uri = (String) v.getTag(R.id.tag_first);
				showDeletePopup(uri);
			}

			private void showDeletePopup(final String uri) {
				// A new popup is built on every tap, each bound to the path of the tapped
				// thumbnail.
				final PhotoPopupWindows popupWindows = new PhotoPopupWindows(thisActivity, mContext);
				popupWindows.init(new String[]{"确定删除"}, 
						new int[]{ R.color.app_txt_blue_dark }, 
						new View.OnClickListener[] { new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						removeLinearContainerPic4Uri(uri);
						popupWindows.dismiss();
					}
				}});
				popupWindows.show(findViewById(R.id.img_head_back));
			}
		});
		return imageView;
	}

	private void removeLinearContainerPic4Uri(String uri) {
		// Scans every child and keeps the last matching index; if nothing matches, neither the
		// container nor paths is changed.
		int index = -1;
		int childCount = linearPicContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView imageView = (ImageView) linearPicContainer.getChildAt(i);
			String imguri = (String) imageView.getTag(R.id.tag_first);
			if (uri.equals(imguri)) {
				index = i;
			}
		}
		// The view is removed first and then the first equal entry in paths, keeping both in step.
		if (index != -1) {
			linearPicContainer.removeViewAt(index);
			removePathUri4Uri(paths, uri);
		}
		changeImgAddDes();
	}

	private void removePathUri4Uri(List<String> list, String uri) {
		// Stops at the first match, so only one entry is removed even if the same path appears
		// twice.
		int size = list.size();
		int removeIndex = -1;
		for (int i = 0; i < size; i++) {
			String string = list.get(i);
			if (string.equals(uri)) {
				removeIndex = i;
				break;
			}
		}
		if (removeIndex != -1) {
			list.remove(removeIndex);
		}
	}

}
