/*
 * Lets the user rename a group chat. The field is prefilled with the old name from the intent
 * extras. The header "done" button compares the trimmed input with the old name: if it is
 * unchanged the screen closes, if it is empty a warning is shown, and otherwise the group id and
 * new name are posted to the server. On success it notifies listeners, updates the local group
 * record, asks the chat list to refresh and finishes. Any other result shows a failure toast.
 */
package application.source.module.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.db.DbGroupHelper;
import application.source.db.DbManager;
import application.source.db.bean.ChatGroup;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 编辑群聊名称
 */
public class EditGroupNameActivity extends BaseActivity {

	@ViewInject(R.id.edit_acegn_groupName)
	private EditText editGroupName;

	/**
	 * Filled from the "String_id" and "String_content" extras in initView.
	 */
	private String groupID;//群ID
	private String oldGroupName;//原群名

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_chat_edit_group_name;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("群聊名称");
		TextView txtRight = (TextView) findViewById(R.id.txt_head_right);
		txtRight.setText("完成");
		findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String newGroupName = editGroupName.getText().toString().trim();
				// Comparison happens after trimming, e.g. an old name "Team" and input "Team "
				// closes without a request. Whitespace-only input becomes empty and triggers the
				// warning.
				if(newGroupName.equals(oldGroupName)){
					finish();
				}else{
					if(TextUtils.isEmpty(newGroupName)){
						ToastUtil.showShort(mContext, "请输入新的群聊名称");
					}else{
						submitNewGroupName2Server(groupID, newGroupName);
					}
				}
			}
		});
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		groupID = intent.getStringExtra("String_id");
		oldGroupName = intent.getStringExtra("String_content");
		editGroupName.setText(oldGroupName);
		// Places the cursor at the end of the text; this needs the "String_content" extra to be
		// present, or length() throws NullPointerException.
		editGroupName.setSelection(oldGroupName.length());
		typefaceManager.setTextViewTypeface(editGroupName);
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_acegn_txt1));
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void bodyMethod() {

	}

	/**
	 * 提交新群名到服务器
	 */
	private void submitNewGroupName2Server(final String groupID, final String newGroupName) {
		Map<String, String> params = new HashMap<>();
		params.put("groupId", groupID);
		params.put("name", newGroupName);
		CustomDialog.showProgressDialog(mContext, "正在提交");
		NetworkEngine networkEngine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		networkEngine.getData4VolleyPost("http://api.chatapp.example/app.php?method=updateGroup", params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				try {
					// Only return code 1 counts as success; every other code shows a failure toast
					// and keeps the screen open.
					switch (getReturnCode(jsonStr)) {
						case 1:
							ToastUtil.showShort(mContext, "修改成功");
							// Two events are posted: the bare name for listeners of the open
							// group, and an {id, name} pair for search listeners.
							EventBus.getDefault().post(newGroupName, "onChangeGroupNameSuccess");
							EventBus.getDefault().post(new String[]{groupID, newGroupName}, "onChangeGroupNameSuccessSearch");

							DbGroupHelper groupHelper = DbManager.getGroupHelper(getApplicationContext());
							// The local row is updated only when it exists; a group missing from
							// the database is not inserted.
							ChatGroup cg = groupHelper.findById(groupID);
							if (cg != null) {
								cg.setName(newGroupName);
								groupHelper.update(cg);
							}
							mContext.sendBroadcast(new Intent("CustomChatListFragmentReceiver"));
							finish();
							break;
						default:
							ToastUtil.showShort(mContext, "修改失败");
							break;
					}
				} finally {
					CustomDialog.closeProgressDialog();
				}
			}
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
				ToastUtil.showShort(mContext, "修改失败");
			}
		});
	}

	/**
	 * Empties the field, so pressing "done" afterwards shows the empty-name warning.
	 */
	@OnClick(R.id.edit_acegn_clean_groupNmae)
	public void clearNameClick(View view) {
		editGroupName.setText("");
	}
}
