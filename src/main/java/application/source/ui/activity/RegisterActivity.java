/*
 * Registers a new account by phone number in two network steps. A confirmed tap on the code label
 * posts the phone with a timestamp and a signature to request an SMS code. The submit button posts
 * phone, password, code and nickname once local checks pass. A successful code request starts a
 * single-thread scheduler that sends one message per second to a Handler, which counts
 * theCountdown down on the label and tears the scheduler down at the end. theCountdown and
 * executor are the shared state: the code tap is ignored unless theCountdown is back at 60, and a
 * non-null executor blocks a second timer.
 */
package application.source.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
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

public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.edit_ar_phoneNumber)
    private EditText editPhone;
    @ViewInject(R.id.edit_ar_code)
    private EditText editCode;
    @ViewInject(R.id.edit_ar_nickname)
    private EditText editNickname;
    @ViewInject(R.id.edit_ar_password)
    private EditText editPassword;
    @ViewInject(R.id.edit_ar_password2)
    private EditText editPassword2;
    @ViewInject(R.id.txt_ar_getCode)
    private TextView txtGetCode;

    private ScheduledExecutorService executor;//线程池的对象
    /**
     * Seconds left on the code label. 60 means idle, and every reset puts it back to 60, which is
     * the value getPhoneCodeClick checks before allowing a new request.
     */
    private int theCountdown = 60;
    /**
     * Created on the main thread during construction, so its messages run on the main looper and
     * may update txtGetCode even though they are sent from the executor thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Trace: the first tick shows 60 and leaves 59, and the 61st tick shows 0 and leaves
            // -1. The 62nd tick lands here, about 61 seconds after the start, and restores the
            // label.
            if (theCountdown < 0) {
                executor.shutdown();
                executor.shutdownNow();
                theCountdown = 60;
                txtGetCode.setText("点击获取");
                // Clearing the reference lets the next successful code request create a fresh
                // scheduler, since onSuccess skips creation while executor is non-null.
                executor = null;
            } else {
                // Shows the value before decrementing, so the label reads 60 down to 0.
                txtGetCode.setText("" + theCountdown);
                theCountdown--;
            }
        }
    };

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_regist;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("注册");
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_head_middle));
    }

    @Override
    protected void initView() {
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ar01));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ar02));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ar03));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ar04));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ar05));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ar06));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ar07));

        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_ar_getCode));

        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_ar_phoneNumber));
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_ar_code));
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_ar_nickname));
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_ar_password));
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_ar_password2));
        typefaceManager.setTextViewTypeface((Button) findViewById(R.id.btn_ar_submit));

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
    }

    @OnClick(R.id.txt_ar07)
    public void seeServiceTermsClick(View v) {
        startActivity(new Intent(mContext, ServiceTermsActivity.class));
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.txt_ar_getCode)
    public void getPhoneCodeClick(View v) {
        // Any value other than 60 means a countdown is running, so repeated taps are ignored until
        // the Handler resets it.
        if (theCountdown != 60) {
            return;
        }
        String phone = editPhone.getText().toString().trim();
        // Only a number accepted by PhoneNumberUtil gets the confirmation dialog; anything else
        // just shows a toast and sends nothing.
        boolean isPhoneNumber = PhoneNumberUtil.verificationPhone(phone);
        if (isPhoneNumber) {
            Log.e(TAG, "isGlobalPhoneNumber 号码正确");
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage("是否要往" + phone + "发送验证消息?");
            builder.setNeutralButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The request is sent only from the positive button; the neutral button has no
                    // listener and just closes the dialog.
                    getVerificationCode(phone);
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Log.e(TAG, "isGlobalPhoneNumber 号码错误");
            Toast.makeText(mContext, "手机号码错误，请重新填写", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Requests an SMS code for phone. The server gets the phone as username, a timestamp string
     * from MD5Tools and a signature derived from that same timestamp string, which is sent
     * alongside it.
     */
    private void getVerificationCode(String phone) {
        //获取时间戳
        String subTimeStamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
        //签名
        String sign = MD5Tools.getSign(subTimeStamp);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", phone);
        params.put("timestamp", subTimeStamp);
        params.put("apisign", sign);
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=sendCheckNum", params,
                new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        LogUtil.v(TAG, "签名返回的数据----" + jsonStr);
                        int returnCode = getReturnCode(jsonStr);
                        switch (returnCode) {
                            // Return code 1 starts the countdown. Any other code shows the
                            // server's message from getReturnInfo and leaves the label clickable.
                            case 1:
                                // Prevents a second timer if a success arrives while a countdown
                                // is already running.
                                if (executor != null) break;
                                executor = Executors.newSingleThreadScheduledExecutor();
                                // An initial delay of 0 makes the first tick fire at once, then
                                // one tick follows each second. Each run only posts an empty
                                // message, leaving every label change to the Handler.
                                executor.scheduleWithFixedDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(1);
                                    }
                                }, 0, 1, TimeUnit.SECONDS);
                                break;
                            default:
                                Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                                ToastUtil.showShort(mContext, getReturnInfo(jsonStr));
                                break;
                        }
                        // Runs for every return code, after the switch.
                        CustomDialog.closeProgressDialog();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "获取验证码失败，请稍后再试");
                        CustomDialog.closeProgressDialog();
                    }
                });
    }

    /**
     * 注册
     */
    @OnClick(R.id.btn_ar_submit)
    public void submitClick(View v) {
        // Fields are checked in screen order, and the first empty one stops with its own toast.
        // Every value is trimmed, so input of only spaces counts as empty and surrounding spaces
        // never reach the server.
        String phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号码");
            return;
        }
        String code = editCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(mContext, "请输入验证码");
            return;
        }
        String nickname = editNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showShort(mContext, "请输入昵称");
            return;
        }
        String password = editPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(mContext, "请输入新密码");
            return;
        }
        String password2 = editPassword2.getText().toString().trim();
        if (TextUtils.isEmpty(password2)) {
            ToastUtil.showShort(mContext, "请验证新密码");
            return;
        }
        // Compares the trimmed passwords, so "abc" and "abc " count as equal.
        if (!password.equals(password2)) {
            ToastUtil.showShort(mContext, "两次输入的密码不一样，请重新输入");
            return;
        }
        // Argument order here is phone, password, code, nickname, matching regist's parameter list
        // rather than the screen order.
        regist(phone, password, code, nickname);
    }

    /**
     * Shows a progress dialog, posts the four fields, and closes the dialog in both callbacks
     * whatever the outcome.
     */
    private void regist(String phone, String pwd, String code, String nickname) {
        CustomDialog.showProgressDialog(mContext, "正在注册，请稍等");
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", phone);
        params.put("pwd", pwd);
        params.put("checkNum", code);
        params.put("nickname", nickname);
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=regist", params,
                new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        int returnCode = getReturnCode(jsonStr);
                        switch (returnCode) {
                            case 1:
                                ToastUtil.showShort(mContext, "注册成功");
                                // Only return code 1 closes this screen.
                                finish();
                                break;
                            // Code 0 is reported as an invalid verification code; other codes fall
                            // through to the server's own message.
                            case 0:
                                ToastUtil.showShort(mContext, "验证码无效");
                                break;
                            default:
                                Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                                ToastUtil.showShort(mContext, getReturnInfo(jsonStr));
                                break;
                        }
                        CustomDialog.closeProgressDialog();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "注册失败，请稍后再试");
                        CustomDialog.closeProgressDialog();
                    }
                });
    }
}
