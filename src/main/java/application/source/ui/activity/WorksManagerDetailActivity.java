/*
 * Shows one work, fetched by the ID passed in the String_id extra, and the header also opens the
 * create screen. bodyMethod posts the ID to the single-work endpoint; when both reply levels
 * report 1, the "works" member is parsed with fastjson into the works field, and fillData renders
 * it. fillData sets the text fields and adds one ImageView per comma-separated image URL to the
 * picture container. Tapping a picture opens a gallery at that picture's index with the full image
 * string. works is assigned only in the network callback, so fillData and the picture click
 * handlers run only after a successful parse.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.Works;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class WorksManagerDetailActivity extends BaseActivity {

	@ViewInject(R.id.txt_awmd_nickname) private TextView txtNickname;
	@ViewInject(R.id.txt_awmd_typename) private TextView txtTypename;
	@ViewInject(R.id.txt_awmd_title) private TextView txtTitle;
	@ViewInject(R.id.txt_awmd_content) private TextView txtContent;
	@ViewInject(R.id.txt_awmd_time) private TextView txtTime;
	@ViewInject(R.id.img_awmd_portrait) private ImageView imgPortrait;
	@ViewInject(R.id.ll_awmd_picContainer) private LinearLayout llPicContainer;

	/**
	 * Null until a reply parses successfully; fillData and the picture clicks read it.
	 */
	private Works works;

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_works_manager_detail;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("我的作品");
		((TextView) findViewById(R.id.txt_head_right)).setText("新建");
		findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(mContext, WorksManagerIssuedActivity.class));
			}
		});
	}

	@Override
	protected void initView() {
		typefaceManager.setTextViewTypeface(txtContent);
		typefaceManager.setTextViewTypeface(txtNickname);
		typefaceManager.setTextViewTypeface(txtTime);
		typefaceManager.setTextViewTypeface(txtTitle);
		typefaceManager.setTextViewTypeface(txtTypename);
	}

	@Override
	protected void initListener() {}

	@Override
	protected void bodyMethod() {
		getDataFromServer();
	}

	private void getDataFromServer() {
		CustomDialog.showProgressDialog(mContext);
		Map<String, String> params = new HashMap<String, String>();
		// The ID arrives as the string that the list screen put in the extra.
		params.put("workId", getIntent().getStringExtra("String_id"));
		NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/api.php?method=getWorks", params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
				case 1: // 成功
					try {
						int code = parserJsonCode(jsonStr);
						switch (code) {
						case 1: {
							// getJson4Key takes out the "works" member as a JSON string; if
							// parsing yields null, the screen stays unfilled.
							String worksStr = getJson4Key(jsonStr, "works");
							Works parObj = JSON.parseObject(worksStr, Works.class);
							if (parObj != null) {
								works = parObj;
								fillData();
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
				// Runs after every branch, including the JSONException catch, so the dialog always
				// closes on a reply.
				CustomDialog.closeProgressDialog();
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});
	}

	private void fillData() {
		txtNickname.setText(works.getNickname());
		txtTypename.setText(AppUser.getStringFromType2(works.getType()));
		txtTitle.setText(works.getTitle());
		txtContent.setText(works.getContent());
		// Unlike the list row, this pattern adds hours and minutes; createTime is in seconds and
		// is scaled to milliseconds as a long.
		SimpleDateFormat format = new SimpleDateFormat("M月dd日  HH:mm");
		String time = format.format(new Date(works.getCreateTime() * 1000L));
		txtTime.setText(time);
		imageLoader.displayImage(works.getAvatar(), imgPortrait, optionsPortrait);
		String image = works.getImage();
		String[] images;
		// 解析url
		if (image.contains(",")) {
			images = image.split(",");
		} else {
			images = new String[] { image };
		}
		ImageView imageView;
		for (int i = 0; i < images.length; i++) {
			imageView = createImageView();
			// The loop index kept in the tag tells the click handler which picture was tapped; for
			// example, the third picture opens the gallery with int_index 2 and the whole
			// comma-separated image string.
			imageView.setTag(i);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Integer index = (Integer) v.getTag();
					Intent intent = new Intent(mContext, ViewPagerGalleryActivity.class);
					intent.putExtra("int_index", index);
					intent.putExtra("String_images", works.getImage());
					intent.putExtra("int_viewPagerGalleryType", 1);
					intent.putExtra("int_dateType", 1);
					intent.putExtra("int_shareType", 0);
					startActivity(intent);
				}
			});
			imageLoader.displayImage(images[i], imageView, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ImageView img = (ImageView) view;
					// The picture spans the container; a picture from the memory cache arrives
					// before it is added and laid out, when its own width is still 0.
					int width = llPicContainer.getWidth();
					android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, (width / 9) * 5);
					// The 15 dp top gap between pictures is converted to pixels for the screen
					// density.
					int top = ADKDisplayUtil.dip2px(mContext, 15f);
					params.setMargins(0, top, 0, 0);
					img.setLayoutParams(params);
					img.setImageBitmap(loadedImage);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
			// Views are appended in URL order, so their position in the container matches the
			// index in their tag.
			llPicContainer.addView(imageView);
		}
	}

	/**
	 * CENTER_CROP fills the 5:9 box set on load and crops whatever overflows it.
	 */
	private ImageView createImageView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}
}
