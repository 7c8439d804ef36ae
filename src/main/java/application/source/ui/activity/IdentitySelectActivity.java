/*
 * Shows nine identity options, inflated into a container, and keeps at most one of them selected.
 * The selection is stored in the isSelect flags of data and shown by each option's icon. When an
 * option is selected, Submit asks for confirmation in a popup and then posts the uid and the
 * selected option's id as "type". On success, the returned user is published on the event bus, the
 * type is saved to preferences, a toast is shown, and the activity finishes after 500 ms.
 */
package application.source.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.KeyAndValue;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.CustomDialog;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 选择用户身份
 */
public class IdentitySelectActivity extends BaseActivity {
	
	/**
	 * Index i in data matches child i of the container and tag i of its view, and the click
	 * handler relies on this.
	 */
	List<KeyAndValue> data = new ArrayList<KeyAndValue>();
	@ViewInject(R.id.linear_ais_container)
	private LinearLayout linearContainer;
	
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private int selectIndex = 0;
	
	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_identity_select;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("用户身份");
		((TextView) findViewById(R.id.txt_head_right)).setText("提交");
		findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting needs at least one selected entry; with none, only a toast is shown.
				boolean isSelected = false;
				for(int i=0; i<data.size(); i++) {
					KeyAndValue value = data.get(i);
					if(value.isSelect) {
						isSelected = true;
						break;
					}
				}
				
				if(isSelected) {
					// 提交，提示身份不能修改
					showComfrimPopup("身份一旦选择将不能更改，您所有拥有的功能权限也随之更改。是否继续选择");
				} else {
					// 请选择身份
					ToastUtil.showShort(mContext, "请选择身份");
				}
			}
		});
	}

	/**
	 * 显示确认框
	 */
	private void showComfrimPopup(String title) {
		// A single-button popup. The text, color and listener arrays are parallel by index, and
		// the listener dismisses the popup before calling updateUserInfo.
		final PhotoPopupWindows popupWindows = new PhotoPopupWindows(thisActivity, mContext);
		popupWindows.setTitle(title);

		String[] strArr = new String[] { "继续" };
		int[] colorArr = new int[] {R.color.app_decorate_red};
		View.OnClickListener[] listenerArr = new View.OnClickListener[] {
				new View.OnClickListener() {
					public void onClick(View v) {
						popupWindows.dismiss();
						
						updateUserInfo();
					}
				},
		};
		
		popupWindows.init(strArr, colorArr, listenerArr);
		popupWindows.show(findViewById(R.id.txt_head_right));
	}
	
	@Override
	protected void initView() {
		typefaceManager.setTextViewTypeface((TextView)findViewById(R.id.txt_ais_txt0));
		typefaceManager.setTextViewTypeface((TextView)findViewById(R.id.txt_ais_txt1));
		typefaceManager.setTextViewTypeface((TextView)findViewById(R.id.txt_ais_txt2));
		
		// The first argument is the id sent as "type" and saved to preferences; the name is what
		// each row displays.
		data.add(new KeyAndValue(1, "设计师", false));
		data.add(new KeyAndValue(2, "效果图", false));
		data.add(new KeyAndValue(3, "施工图", false));
		data.add(new KeyAndValue(4, "工长", false));
		data.add(new KeyAndValue(5, "监理", false));
		data.add(new KeyAndValue(6, "建材商", false));
		data.add(new KeyAndValue(7, "装饰公司", false));
		data.add(new KeyAndValue(8, "设计工作室", false));
		data.add(new KeyAndValue(9, "专业施工", false));
		
		fillUI();
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void bodyMethod() {
	}

	
	private void fillUI() {
		for(int i=0; i<data.size(); i++) {
			KeyAndValue keyAndValue = data.get(i);
			View view = View.inflate(mContext, R.layout.item_identity_select, null);
			// The tag holds the row's position, which the click handler reads back.
			view.setTag(i);
			TextView txtName = (TextView) view.findViewById(R.id.txt_iis_txt);
			txtName.setText(keyAndValue.name);
			typefaceManager.setTextViewTypeface(txtName);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// index == j unboxes the Integer, so the comparison is by value.
					Integer index = (Integer) v.getTag();
					
					int childCount = linearContainer.getChildCount();
					// Walks every child, selecting the tapped one and clearing the rest, which
					// leaves exactly one isSelect true after any tap.
					for(int j=0; j<childCount; j++) {
						View child = linearContainer.getChildAt(j);
						ImageView imgPic = (ImageView) child.findViewById(R.id.img_iis_pic);
						if(index == j) {
							imgPic.setImageResource(R.drawable.ic_select);
							data.get(j).isSelect = true;
						} else {
							imgPic.setImageResource(R.drawable.ic_unselect);
							data.get(j).isSelect = false;
						}
					}
				}
			});
			
			linearContainer.addView(view);
		}
	}

	/**
	 * 更新用户信息，更改type类型字段
	 */
	protected void updateUserInfo() {
		CustomDialog.showProgressDialog(mContext);

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", UserManager.getUserID(mSetting) + "");

		for(int i=0; i<data.size(); i++) {
			KeyAndValue keyAndValue = data.get(i);
			if(keyAndValue.isSelect) {
				// If several entries were selected the last one would win; the click handler keeps
				// it to one.
				params.put("type", keyAndValue.id + "");
			}
		}

		NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		engine.getData4VolleyPost("http://api.example/app.php?method=updateUserInfo", params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				int returnCode = getReturnCode(jsonStr);

				switch (returnCode) {
					case 1:
						try {
							// If "user" is missing, a JSONException skips the event, the save, the
							// toast and finish, but the progress dialog is still closed below.
							String userStr = new JSONObject(jsonStr).getString("user");
							AppUser appUser = JSON.parseObject(userStr, AppUser.class);

							EventBus.getDefault().post(appUser, "ChangeUserInfoSuccess");

							// 保存用户身份类型
							int type = 0;
							for(int i=0; i<data.size(); i++) {
								KeyAndValue keyAndValue = data.get(i);
								if(keyAndValue.isSelect) {
									type = keyAndValue.id;
								}
							}
							SharedPreferences.Editor editor = mSetting.edit();
							editor.putInt(UserManager.TYPE, type);
							// commit writes synchronously and returns only when the value has been
							// stored.
							editor.commit();

							// 提示更改成功
							ToastUtil.showShort(mContext, "修改成功");
							// finish is posted 500 ms later instead of being called at once.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 500);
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
			public void onError(Exception error) {
				error.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});

	}
	
}
