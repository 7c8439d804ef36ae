/*
 * Screen where the user writes a message asking to join a group whose id arrives in the "groupId"
 * intent extra. Tapping send posts the user id, the group id and the trimmed message to the
 * server's applyJoinGroup method. A return code of 1 opens CheckSuccessActivity, while any other
 * code shows the server's message as a toast. This screen stays open behind the success screen and
 * closes only when a true value tagged "group_apply" arrives through the simple EventBus, which
 * CheckSuccessActivity posts.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fcz.jimi.R;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class CheckGroupActivity extends BaseActivity {
    @BindView(R.id.txt_single_title)
    TextView txtSingleTitle;
    @BindView(R.id.edit_reason)
    EditText editReason;
    @BindView(R.id.txt_limit)
    TextView txtLimit;
    @BindView(R.id.txt_send)
    TextView txtSend;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_check_group;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("验证信息");
    }

    @Override
    protected void initView() {
        // typefaceManager is inherited; the views are the fields ButterKnife binds from the
        // activity_check_group layout.
        typefaceManager.setTextViewTypeface(txtSingleTitle);
        typefaceManager.setTextViewTypeface(editReason);
        typefaceManager.setTextViewTypeface(txtLimit);
        typefaceManager.setTextViewTypeface(txtSend);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {

    }

    @OnClick(R.id.txt_send)
    public void onViewClicked() {
        // The group id is read at click time; if the extra is missing it is null, and that null
        // goes into the params map.
        String groupId = getIntent().getStringExtra("groupId");
        send(groupId);
    }

    /**
     * Called by the EventBus for posts tagged "group_apply"; a false value leaves the screen open.
     */
    @Subscriber(tag = "group_apply")
    private void applySuccess(boolean isSuccess) {
        if (isSuccess) {
            finish();
        }
    }

    private void send(String groupId) {
        // The dialog opened here is closed in both callbacks below.
        CustomDialog.showProgressDialog(mContext, "正在提交申请");
        String message = editReason.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        // Appending "" turns the id into a String whatever type getUserID returns.
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("groupId", groupId);
        params.put("message", message);
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=applyJoinGroup", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                int rCode = getReturnCode(jsonStr);
                switch (rCode) {
                    case 1: // 请求成功
                        Intent intent = new Intent(CheckGroupActivity.this, CheckSuccessActivity.class);
                        startActivity(intent);
                        break;
                    default: // 请求失败
                        // This local hides the enclosing message variable and holds the server's
                        // error text rather than the user's input.
                        String message = getReturnInfo(jsonStr);
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        ToastUtil.showShort(CheckGroupActivity.this, message);
                        break;
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                // On a network failure only the trace is logged; the user sees no message and the
                // dialog closes.
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }
}
