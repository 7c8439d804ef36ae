/*
 * Lets the user enter a mobile number to bind. The number must be 1 followed by ten digits. When
 * no mobile is stored, a verification code request is sent with a timestamp and sign; on success,
 * InputVerificationCodeActivity opens carrying the number, the type, the new-user flag and the
 * check number. A user with a stored uid cannot back out of this screen. Instead, the login link
 * clears the session and restarts LoginActivity.
 */
package application.source.module.bind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.http.BindPhoneService;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.bind.bean.VerificationCodeRes;
import application.source.ui.activity.LoginActivity;
import application.source.utils.CheckUtil;
import application.source.utils.LogUtil;
import application.source.utils.MD5Tools;

import cn.fcz.jimi.R;

import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 选择切换手机号码页面
 */

@SuppressWarnings("all")
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BindPhoneActivity";
    /**
     * The type value that FirstLoginBindActivity passes. Only when the incoming type equals it is
     * "1" sent to the server; otherwise an empty string is sent.
     */
    private static final String TYPE = "1";
    /**
     * Read in bodyMethod. An empty value or "-1" counts as no user, and the same test controls the
     * back key in onKeyDown.
     */
    private String uid;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvContinue;
    private EditText mEtPhoneNum;
    private TextView mTvErrorHint;
    private LinearLayout mLlGoingLogin;
    private TextView mTvDesPhone;
    private TextView mTvGoingLogin;
    private TextView mTvGoingLoginBtn;

    @Override
    protected int setShowContentView(Bundle mSavedInstanceState) {
        return R.layout.layout_activity_bind_phone;
    }

    @Override
    protected void initHeadView() {
        mTvTitle = findViewById(R.id.tv_title_public);
        mIvBack = findViewById(R.id.iv_back_public);

        mTvTitle.setText("绑定手机号");
    }

    @Override
    protected void initView() {
        mTvContinue = findViewById(R.id.tv_continue_bind_phone);
        mEtPhoneNum = findViewById(R.id.et_input_phone_num);
        mTvErrorHint = findViewById(R.id.tv_error_hint);
        mLlGoingLogin = findViewById(R.id.ll_going_login);
        mTvDesPhone = findViewById(R.id.tv_des_replace_phone);
        mTvGoingLogin = findViewById(R.id.tv_going_login_des);
        mTvGoingLoginBtn = findViewById(R.id.tv_going_login_btn);
        //设置字体
        initTypeFace();
    }

    private void initTypeFace() {
        // EditText is a TextView subclass, so the input field is given the same typeface in one
        // array call.
        TextView[] textViewsArr = {mTvContinue, mEtPhoneNum, mTvErrorHint, mTvDesPhone, mTvGoingLogin, mTvGoingLoginBtn};
        typefaceManager.setTextViewTypeface(textViewsArr);
    }

    @Override
    protected void bodyMethod() {
        uid = mSetting.getString(UserManager.UID, "");
        if (TextUtils.isEmpty(uid) || uid.equals("-1")) {
            //没有uid或uid为-1时显示返回键，隐藏去登录入口
            mIvBack.setVisibility(View.VISIBLE);
            mLlGoingLogin.setVisibility(View.GONE);
        } else {
            //已有uid时隐藏返回键，显示去登录入口
            mIvBack.setVisibility(View.GONE);
            mLlGoingLogin.setVisibility(View.VISIBLE);
        }
        getDataFromNet();

    }

    private void getDataFromNet() {
    }

    @Override
    protected void initListener() {
        mTvContinue.setOnClickListener(this);
        mLlGoingLogin.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    /**
     * Kept so onDestroy can cancel a pending request. phoneNum is set from the input field and
     * read again inside the async callback.
     */
    private Call<ResponseBody> call;
    private String phoneNum;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue_bind_phone://继续输入验证码
                // On failure, isValidMobile has already written the format error into the hint, so
                // only the success path clears it.
                boolean rightNumber = isValidMobile();
                if (rightNumber) {
                    mTvErrorHint.setText("");
                    // A code is requested only when no mobile is stored; with a stored mobile, a
                    // valid number just clears the hint.
                    String mobile = mSetting.getString(UserManager.USER_MOBILE, "");
                    //获取从上一个页面传递过来的type
                    String type = getIntent().getStringExtra("type");
                    phoneNum = mEtPhoneNum.getText().toString().trim();
                    // The timestamp and the sign derived from it by MD5Tools are sent with the
                    // request.
                    String timeStamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
                    String sign = MD5Tools.getSign(timeStamp);
                    LogUtil.v(TAG, "userMobile-------------" + mobile + "------type---" + type);


                    if (mobile.equals("")) {//验证码  type = ""
                        BindPhoneService bindPhoneService = Api.getShopiingRetrofitInstance().create(BindPhoneService.class);

                        // The isEmpty check keeps a missing "type" extra (null) from reaching
                        // equals.
                        if (!TextUtils.isEmpty(type) && type.equals(TYPE)) {
                            call = bindPhoneService.getVerificationCode(timeStamp, sign, phoneNum, TYPE);
                        } else {
                            call = bindPhoneService.getVerificationCode(timeStamp, sign, phoneNum, "");
                        }
                        // The request runs asynchronously, and Retrofit on Android calls back on
                        // the main thread, so views are updated directly in the callback.
                        call.enqueue(new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                // Retrofit leaves body null for non-2xx responses, so those show
                                // the generic failure text.
                                if (response.body() == null) {
                                    mTvErrorHint.setText("获取验证码失败，请稍后再试");
                                    return;
                                }
                                try {
                                    // string() consumes the body and can throw IOException, which
                                    // is handled by the catch below.
                                    String result = response.body().string();
                                    LogUtil.v(TAG, "签名返回的数据------------" + result);
                                    // If the result is not JSON, nothing is shown and the hint
                                    // stays empty.
                                    if (CheckUtil.checkJson(result)) {
                                        VerificationCodeRes verificationCodeRes = new Gson().fromJson(result, VerificationCodeRes.class);
                                        // Only return code "01" moves to the next screen; any
                                        // other code shows the server's returnMsg in the hint.
                                        if (verificationCodeRes.getReturnCode().equals("01")) {
                                            Intent intent = new Intent(BindPhoneActivity.this, InputVerificationCodeActivity.class);
                                            //是否是已经注册过的手机号码判断获取验证码发送时间，1：是新用户，0,老用户
                                            intent.putExtra("is_regist_mobile", verificationCodeRes.getIsNewMobile());
                                            //传递类型
                                            intent.putExtra("type", type);
                                            //传递要绑定的手机号，以便下个页面获取验证码使用
                                            intent.putExtra("BIND_MOBILE_NUM", phoneNum);
                                            //获取验证码的唯一标识，校验是否输入的验证码和唯一标识相同
                                            intent.putExtra("auth_code", verificationCodeRes.getCheckNum());
                                            // This screen is not finished, so backing out of the
                                            // code screen returns here.
                                            startActivity(intent);
                                        } else {
                                            mTvErrorHint.setText(verificationCodeRes.getReturnMsg());
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    mTvErrorHint.setText("获取验证码失败，请稍后再试");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                LogUtil.v(TAG, "服务器请求失败");
                                // Cancelling in onDestroy also lands here, and the isCanceled
                                // check keeps the callback from writing into a destroyed screen.
                                if (!call.isCanceled()) {
                                    mTvErrorHint.setText("获取验证码失败，请稍后再试");
                                }
                            }
                        });

                    }
                }

                break;
            case R.id.ll_going_login://点击跳转到登录页面
                //清空对应的账号信息
                UserManager.removeRongToken(mSetting);
                RongIM instance = RongIM.getInstance();
                if (instance != null) {
                    RongIMClientWrapper rongIMClient = instance.getRongIMClient();
                    if (rongIMClient != null) {
                        rongIMClient.disconnect();
                    }
                }
                UserManager.removeLoginId(mSetting);
                UserManager.removeMobile(mSetting);
                // For a platform login this only logs; no further sign-out step happens here.
                if (UserManager.isPlatformLogin(mSetting)) {
                    Log.e(TAG, "第三方正在登出...");
                }
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                finish();
                break;
            case R.id.iv_back_public:
                finish();
                break;
        }

    }

    //判断手机号是否正确
    private boolean isValidMobile() {
        boolean rightNum = true;
        phoneNum = mEtPhoneNum.getText().toString().trim();
        // Exactly eleven digits with a leading 1: "12345678901" matches, but a ten-digit number or
        // one with a "+" prefix fails.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phoneNum);
        if (!m.matches()) {
            rightNum = false;
            mTvErrorHint.setText("手机格式错误，请重新输入");
        }
        return rightNum;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a real uid the back key is consumed by returning true, so the login link is the
        // only way off this screen.
        if (!TextUtils.isEmpty(uid) && !uid.equals("-1")) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        LogUtil.v(TAG, "ondestroy------------");
        // Cancelling stops the callback from updating views of this finished activity; onFailure
        // then sees isCanceled.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
