/*
 * Resets a password by phone number. Tapping the get-code label validates the number, asks for
 * confirmation, then calls sendForgetCheckNum with a timestamp and signature. On success, a
 * one-second ticker sends messages to a Handler, which counts the label down and then makes it
 * tappable again. Submitting checks all four fields locally and posts the phone, new password and
 * code to forgetPwd, finishing on code 1. theCountdown and executor are shared by the click guard,
 * the Handler and the ticker setup. phoneCodeIsRight separately checks a code against the external
 * SMS verification path.
 */
package application.source.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import application.http.Constant;
import application.source.base.BaseActivity;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.utils.CustomDialog;
import application.source.utils.LogUtil;
import application.source.utils.MD5Tools;
import application.source.utils.PhoneNumberUtil;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.txt_ar_getCode)
    private TextView txtGetCode;
    @ViewInject(R.id.edit_ar_phoneNumber)
    private EditText editPhone;
    @ViewInject(R.id.edit_ar_code)
    private EditText editCode;
    @ViewInject(R.id.edit_ar_password)
    private EditText editPassword;
    @ViewInject(R.id.edit_ar_password2)
    private EditText editPassword2;

    /**
     * The executor is non-null only while a countdown is running. The success callback refuses to
     * start a second one while it is set.
     */
    private ScheduledExecutorService executor;
    /**
     * The value 60 means idle. getPhoneCodeClick proceeds only at exactly 60, so taps during a
     * countdown are ignored.
     */
    private int theCountdown = 60;
    /**
     * The Handler is created during activity construction, so it is bound to the main thread's
     * Looper. handleMessage therefore runs there and may update txtGetCode, while the ticker
     * thread only sends messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Trace: the first tick shows 60 and stores 59. Each later tick shows the stored value
            // and decrements it, down to the tick that shows 0 and stores -1. The next tick sees
            // -1, stops the ticker and resets the label, about 61 seconds after the start.
            if (theCountdown < 0) {
                if (executor != null) {
                    // Stopping the executor ends the periodic ticks. Setting it to null lets the
                    // next successful request create a new ticker.
                    executor.shutdown();
                    executor.shutdownNow();
                    executor = null;
                }
                // Restoring 60 re-enables getPhoneCodeClick, and the label returns to its tap
                // prompt.
                theCountdown = 60;
                txtGetCode.setText("点击获取");
            } else {
                txtGetCode.setText(theCountdown + "");
                theCountdown--;
            }
        }
    };

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_forget_password;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("密码找回");
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_head_middle));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ar01));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ar02));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ar03));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ar04));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ar_getCode));
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_ar_phoneNumber));
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_ar_code));
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_ar_password));
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_ar_password2));
        typefaceManager.setTextViewTypeface((Button) findViewById(R.id.btn_ar_submit));
    }

    @OnClick(R.id.txt_ar_getCode)
    public void getPhoneCodeClick(View v) {
        // During a countdown theCountdown is below 60, so the click does nothing.
        if (theCountdown == 60) {
            //发送验证码
            final String phone = editPhone.getText().toString().trim();
            // PhoneNumberUtil alone decides validity. An invalid number only gets a toast, and no
            // dialog appears.
            boolean isPhoneNumber = PhoneNumberUtil.verificationPhone(phone);

            if (isPhoneNumber) {
                Log.e(TAG, "isGlobalPhoneNumber 号码正确");
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("是否要往" + phone + "发送验证消息?");
                // The neutral cancel button has no listener, so it just dismisses the dialog
                // without sending anything.
                builder.setNeutralButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The code is requested only after the user confirms, using the phone
                        // captured when the label was tapped.
                        getVerificationCode(phone);
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            } else {
                Log.e(TAG, "isGlobalPhoneNumber 号码错误");
                ToastUtil.showShort(mContext,"手机号码错误，请重新填写");
            }

        }

    }

    /**
     * Derives a shortened timestamp from the current time with MD5Tools and signs it. It sends
     * both along with the phone as username. The countdown starts only when the reply's return
     * code is 1.
     */
    private void getVerificationCode(final String phone) {
        String subTimeStamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
        String sign = MD5Tools.getSign(subTimeStamp);

        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("username", phone);
        mapParam.put("timestamp", subTimeStamp);
        mapParam.put("apisign", sign);

        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyPost("http://appserver.example/jimi.php?method=sendForgetCheckNum", mapParam, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                LogUtil.v(TAG, "签名返回的数据----" + jsonStr);

                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        // Guards against a second ticker. Two tickers would decrement theCountdown
                        // twice per second.
                        if (executor != null) {
                            break;
                        }
                        executor = Executors.newSingleThreadScheduledExecutor();
                        // The initial delay of 0 makes the label show 60 immediately. Later ticks
                        // run 1000 ms after the previous run ends, because this is a fixed delay,
                        // not a fixed rate.
                        executor.scheduleWithFixedDelay(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(1);
                            }
                        }, 0, 1000, TimeUnit.MILLISECONDS);
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Checks the fields in order: phone, code, new password, then confirmation. The first empty
     * one gets a toast and stops the submit.
     */
    @OnClick(R.id.btn_ar_submit)
    public void submitClick(View v) {
        final String phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号码");
            return;
        }
        final String code = editCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(mContext, "请输入验证码");
            return;
        }
        final String password = editPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(mContext, "请输入新密码");
            return;
        }
        String password2 = editPassword2.getText().toString().trim();
        if (TextUtils.isEmpty(password2)) {
            ToastUtil.showShort(mContext, "请验证新密码");
            return;
        }
        // Both passwords are compared after trimming, so "abc " and "abc" count as equal.
        if (!password.equals(password2)) {
            ToastUtil.showShort(mContext, "两次输入的密码不一样，请重新输入");
            return;
        }
        changePassword(phone, password, code);
    }

    /**
     * Shows a dialog, then posts the username, new password and code. Return code 0 means the code
     * was rejected and the screen stays open. Code 1 shows success and finishes. Anything else is
     * only logged, and both callbacks close the dialog.
     */
    private void changePassword(final String phone, String pwd, String code) {
        CustomDialog.showProgressDialog(mContext, "正在验证，请稍等");

        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("username", phone);
        mapParam.put("pwd", pwd);
        mapParam.put("checkNum", code);

        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyPost("http://appserver.example/jimi.php?method=forgetPwd", mapParam, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                int returnCode = getReturnCode(jsonStr);

                switch (returnCode) {
                    case 0:
                        ToastUtil.showShort(mContext,"验证码无效");
                        break;
                    case 1:
                        ToastUtil.showShort(mContext,"修改成功");
                        finish();
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });

    }

    /**
     * Posts the SMS app key, phone, zone "86" and code to Constant.SMSVerifyPath, then reads
     * "status" from the reply. Status 200 toasts success, and 514 and 520 each toast their own
     * error. Any other status shows nothing.
     */
    private void phoneCodeIsRight(final String phone, String code) {

        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("appkey", Constant.SMSAppkey);
        mapParam.put("phone", phone);
        mapParam.put("zone", "86");
        mapParam.put("code", code);

        CustomDialog.showProgressDialog(mContext, "正在验证");
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyPost(Constant.SMSVerifyPath, mapParam, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    // A reply without "status" throws JSONException, which is caught. The finally
                    // block still closes the dialog.
                    int status = new JSONObject(jsonStr).getInt("status");
                    Log.e(TAG, "效验结果 ： " + status);

                    switch (status) {
                        case 200:
                            ToastUtil.showShort(mContext, "修改成功!");
                            break;
                        case 514:
                            Toast.makeText(mContext, "权限不足", Toast.LENGTH_SHORT).show();
                            break;
                        case 520:
                            Toast.makeText(mContext, "无效的验证码", Toast.LENGTH_SHORT).show();
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    CustomDialog.closeProgressDialog();
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }
}
