/*
 * Shows one join-group request passed in as a ChatGroup intent extra and lets the current user
 * accept or refuse it. The BaseActivity hooks set up the header, image options and fonts, and
 * bodyMethod copies the request's fields into the views. The accept and refuse buttons show only
 * while the request's state is "0". Each button posts the request's applyId to the server. On
 * success it hides the buttons, writes the new state into the shared mChatGroup and broadcasts it
 * on the "stateGroup" EventBus tag.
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
import application.source.db.bean.AppUser;
import application.source.db.bean.ChatGroup;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.CommDateUtils;
import application.source.utils.CustomDialog;
import application.source.utils.TimeUtil;
import application.source.utils.ToastUtil;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fcz.jimi.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class GroupManageActivity extends BaseActivity {

	@BindView(R.id.txt_group_name)
	TextView txtGroupName;
	@BindView(R.id.txt_isc_title)
	TextView txtIscTitle;
	@BindView(R.id.txt_type)
	TextView txtType;
	@BindView(R.id.txt_message)
	TextView txtMessage;
	@BindView(R.id.txt_time)
	TextView txtTime;
	@BindView(R.id.txt_refuse)
	TextView txtRefuse;
	@BindView(R.id.txt_agree)
	TextView txtAgree;
	@BindView(R.id.line_action)
	LinearLayout lineAction;
	@BindView(R.id.line_detail)
	LinearLayout lineDetail;
	@BindView(R.id.img_portrait)
	ImageView imgPortrait;
	@BindView(R.id.txt_name)
	TextView txtName;

	/**
	 * Read from the intent in bodyMethod and null until then. The network callbacks change its
	 * state in place and post this same object to subscribers.
	 */
	private ChatGroup mChatGroup = null;

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.activity_group_manage;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("加群申请");

		// The launcher icon stands in while loading, for an empty URI and on failure. RGB_565
		// stores 2 bytes per pixel instead of ARGB_8888's 4, which halves bitmap memory for the
		// portrait.
		optionsPortrait = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory().cacheOnDisc().displayer(new FadeInBitmapDisplayer(100)).displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void initView() {
		typefaceManager.setTextViewTypeface(txtName);
		typefaceManager.setTextViewTypeface(txtType);
		typefaceManager.setTextViewTypeface(txtIscTitle);
		typefaceManager.setTextViewTypeface(txtGroupName);

		typefaceManager.setTextViewTypeface(txtTime);
		typefaceManager.setTextViewTypeface(txtMessage);
		typefaceManager.setTextViewTypeface(txtRefuse);
		typefaceManager.setTextViewTypeface(txtAgree);

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void bodyMethod() {
		// The sender must put a Serializable ChatGroup under "ChatGroup". If it is absent, the
		// views keep their layout defaults and the accept/refuse handler returns early.
		mChatGroup = (ChatGroup) getIntent().getSerializableExtra("ChatGroup");

		if (mChatGroup != null) {
			txtName.setText(mChatGroup.getNickname());
			txtGroupName.setText(mChatGroup.getName());
			txtType.setText(AppUser.getStringFromType2(mChatGroup.getType()));
			txtMessage.setText(mChatGroup.getMessage());

			// The create time is multiplied into milliseconds, and the long literal 1000l forces
			// long arithmetic. For example, 1500000000 seconds becomes 1500000000000 ms, which
			// would overflow an int.
			String temptime = TimeUtil.timeLogic(mChatGroup.getCreate_time() * 1000l);
			// An empty string from timeLogic means it produced no relative wording, so the full
			// "yyyy-MM-dd HH:mm:ss" date is shown instead.
			if ("".equals(temptime)) {
				String result = CommDateUtils.getDateFromStamp(mChatGroup.getCreate_time() * 1000l, "yyyy-MM-dd HH:mm:ss");
				txtTime.setText(result);
			} else {
				txtTime.setText(temptime);
			}

			imageLoader.displayImage(mChatGroup.getGroup_avatar(), imgPortrait, optionsPortrait);

			// Only a pending request (state "0") offers the action buttons. The callbacks below
			// set "1" after accepting and "2" after refusing, so a handled request shows no
			// buttons.
			if ("0".equals(mChatGroup.getState())) {
				lineAction.setVisibility(View.VISIBLE);
			} else {
				lineAction.setVisibility(View.GONE);
			}
		}
	}

	@OnClick(R.id.line_detail)
	public void onViewClicked() {
		// UserManager chooses the profile screen class from the request's type. The applicant's
		// uid is passed as a String under "String_id".
		Class<?> jumpUserInfo = UserManager.jumpUserInfo(mChatGroup.getType());
		Intent intent = new Intent(mContext, jumpUserInfo);
		intent.putExtra("String_id", "" + mChatGroup.getUid());
		startActivity(intent);
	}
	
	@OnClick({R.id.txt_refuse,R.id.txt_agree})
	public void onViewClicked(View view) {
		
		// Without a request there is no applyId to send, so both buttons do nothing.
		if (mChatGroup == null) {
			return;
		}
		
		switch (view.getId()) {
		case R.id.txt_refuse:
			refuseAddGroup();
			break;

		case R.id.txt_agree :
			applyAddGroup();
			break;
		}
	}
	/**
	 * 点击同意申请者加入群聊
	 */
	private void applyAddGroup(){

		// The progress dialog is closed in both onSuccess and onError, so every outcome dismisses
		// it.
		CustomDialog.showProgressDialog(mContext, "正在发送验证消息，请稍等...");

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + UserManager.getUserID(mSetting));
		// The server identifies the request by applyId and the acting user by uid, both sent as
		// strings.
		params.put("applyId", "" + mChatGroup.getApplyId());

		NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/app.php?method=acceptJoinGroup", params, new INetMethod.ICallback() {

			@Override
			public void onSuccess(String jsonStr) {

				// Only return code 1 counts as success. Any other code leaves the state and
				// buttons unchanged so the user can retry.
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {

				case 1:
					ToastUtil.showShort(mContext, "已同意");
					lineAction.setVisibility(View.GONE);
					// Setting "1" keeps the local copy consistent with the visibility rule in
					// bodyMethod. Posting under "stateGroup" lets subscribers update their own
					// copy without reloading.
					mChatGroup.setState("1");
					EventBus.getDefault().post(mChatGroup,"stateGroup");
					break;

				default:
					ToastUtil.showShort(mContext, "请求失败");
					Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
					break;
				}

				CustomDialog.closeProgressDialog();
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				ToastUtil.showShort(mContext, "请求失败");
				CustomDialog.closeProgressDialog();
			}
		});
	}
	
	/**
	 * 点击拒绝申请者加入群聊
	 */
	
	private void refuseAddGroup(){

		CustomDialog.showProgressDialog(mContext, "正在发送验证消息，请稍等...");

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + UserManager.getUserID(mSetting));
		params.put("applyId", "" + mChatGroup.getApplyId());

		NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		// This mirrors applyAddGroup with the refuse endpoint. The same uid and applyId are sent.
		instance.getData4VolleyPost("http://appserver.example/app.php?method=refuseJoinGroup", params, new INetMethod.ICallback() {

			@Override
			public void onSuccess(String jsonStr) {

				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {

				case 1:
					ToastUtil.showShort(mContext, "已拒绝");
					lineAction.setVisibility(View.GONE);
					// "2" marks the request refused, so neither button is offered again for it.
					mChatGroup.setState("2");
					EventBus.getDefault().post(mChatGroup,"stateGroup");
					break;

				default:
					ToastUtil.showShort(mContext, "请求失败");
					Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
					break;
				}

				CustomDialog.closeProgressDialog();
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				ToastUtil.showShort(mContext, "请求失败");
				CustomDialog.closeProgressDialog();
			}
		});
	}

}
