/*
 * Screen that lets the signed-in user change their password. BaseActivity drives the setup hooks,
 * and submitClick is bound to the submit button through the xUtils OnClick annotation. On submit
 * the three fields are checked locally, and only when all checks pass are the user id and the old
 * and new passwords posted to the server's updatePwd method. The JSON reply is reduced to a return
 * code: 1 shows a success toast and closes the screen shortly after, and any other code shows the
 * server's message. The progress dialog opened before the request is closed on every reply and on
 * error.
 */
package application.source.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

    /**
     * Holds the current password; submitClick sends its trimmed text as oldPwd.
     */
    @ViewInject(R.id.edit_acp_curPassword)
    private EditText editCurPassword;
    @ViewInject(R.id.edit_acp_newPassword)
    private EditText editNewPassword;
    @ViewInject(R.id.edit_acp_newPassword2)
    private EditText editNewPassword2;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_change_password;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("修改密码");
    }

    @Override
    protected void initView() {
        // Applies the typeface to the three fields and the submit button, looking the views up
        // again by id rather than through the injected fields.
        TypefaceManager typefaceManager = TypefaceManager.getInstance(mContext);
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_acp_curPassword));
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_acp_newPassword));
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_acp_newPassword2));
        typefaceManager.setTextViewTypeface((Button) findViewById(R.id.btn_acp_submit));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
    }


    /**
     * 提交修改密码
     */
    @OnClick(R.id.btn_acp_submit)
    public void submitClick(View view) {
        // All three values are trimmed, so input of only spaces counts as empty and leading or
        // trailing spaces never become part of a password.
        String curPassword = editCurPassword.getText().toString().trim();
        String newPassword = editNewPassword.getText().toString().trim();
        String newPassword2 = editNewPassword2.getText().toString().trim();

        // The checks run in order and stop at the first failure, so only one toast appears; e.g.
        // an empty current password is reported even if the two new entries also differ. An empty
        // confirmation field is caught by the equality test, since it cannot equal a non-empty new
        // password.
        if (TextUtils.isEmpty(curPassword)) {
            ToastUtil.showShort(mContext, "请输入当前密码!");
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showShort(mContext, "请输入新密码!");
        } else if (!newPassword.equals(newPassword2)) {
            ToastUtil.showShort(mContext, "新密码输入不一致!");
        } else {
            ADKSystemUtils.hideKeyboard(thisActivity);
            CustomDialog.showProgressDialog(mContext, "正在修改密码");
            Map<String, String> params = new HashMap<>();
            params.put("uid", UserManager.getUserID(mSetting));
            params.put("oldPwd", curPassword);
            // Takes the confirmation value, which by this point equals newPassword.
            params.put("newPwd", newPassword2);
            NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
            instance.getData4VolleyPost("http://appserver.example/app.php?method=updatePwd", params, new INetMethod.ICallback() {
                @Override
                public void onSuccess(String jsonStr) {
                    // getReturnCode comes from BaseActivity; only code 1 is treated as success.
                    int rCode = getReturnCode(jsonStr);
                    switch (rCode) {
                        case 1: // 修改成功
                            ToastUtil.showShort(mContext, "修改成功!");
                            // The screen closes 500 ms after the success toast rather than at
                            // once.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);

                            break;

                        default:
                            String rInfo = getReturnInfo(jsonStr);
                            Log.e(TAG, rInfo);
                            ToastUtil.showShort(mContext, rInfo);
                            break;
                    }
                    // Runs after both branches of the switch, so the dialog closes on success and
                    // failure codes alike.
                    CustomDialog.closeProgressDialog();
                }

                @Override
                public void onError(Exception e) {
                    // A network failure only logs the stack trace and closes the dialog; no toast
                    // is shown and the fields keep their text.
                    e.printStackTrace();
                    CustomDialog.closeProgressDialog();
                }
            });
        }
    }
}
