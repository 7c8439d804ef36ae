/*
 * Lets the user type the SMS verification code sent to the phone number passed in the launching
 * Intent, then finishes one of three flows: a third-party login, moving on to password setup, or
 * replacing the account's bound phone. bodyMethod reads the Intent extras and starts a 60-second
 * countdown that locks the resend button. onClick picks the flow from the extras, the stored uid
 * and the typed code. getAuthCode asks the server for a new code, replaces authCode with the
 * returned value and restarts the countdown. onDestroy stops the timer and the pending resend
 * request.
 */
package application.source.module.bind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.db.bean.AppUser;
import application.source.http.BindPhoneService;
import application.source.http.ReplacePhoneService;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.RongIMManager;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.bind.bean.ReplacePhoneRes;
import application.source.module.bind.bean.VerificationCodeRes;
import application.source.module.home.activity.HomeActivity;
import application.source.ui.service.RongIMService;
import application.source.utils.CheckUtil;
import application.source.utils.CustomDialog;
import application.source.utils.LogUtil;
import application.source.utils.Logger;
import application.source.utils.MD5Tools;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class InputVerificationCodeActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "InputVerificationCodeActivity";
    /**
     * Verification type sent only when the stored uid is "-1" and the Intent's "type" extra equals
     * this value; every other resend sends an empty type.
     */
    private static final String TYPE = "1";
    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView getAuthCode;
    private TimeCount timeCount;
    private TextView mTvContinue;
    private EditText mEtCodeNum;
    private TextView mTvBindDes;
    /**
     * Filled from the "BIND_MOBILE_NUM" extra in bodyMethod, read again on each continue click,
     * and checked by isValidMobile before a resend.
     */
    private String bindMobileNum;
    private TextView mTvErrorHint;
    /**
     * Starts as the "auth_code" extra and is overwritten by the checkNum of each successful
     * resend; the password-setup branch compares it with the lowercase MD5 of the typed code.
     */
    private String authCode;
    /**
     * Holds only the latest resend request from getAuthCode so onDestroy can cancel it.
     */
    private Call<ResponseBody> call;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_input_code;
    }

    @Override
    protected void initHeadView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title_public);
        mIvBack = (ImageView) findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {
        getAuthCode = (TextView) findViewById(R.id.tv_get_auth_code);
        mTvContinue = (TextView) findViewById(R.id.tv_continue_input_code);
        mEtCodeNum = (EditText) findViewById(R.id.et_input_code_num);
        mTvBindDes = (TextView) findViewById(R.id.tv_bind_mobile_des);
        mTvErrorHint = (TextView) findViewById(R.id.tv_error_hint_input_code);

        initTypeface();

    }

    private void initTypeface() {
        // EditText is a TextView subclass, so the input field gets the same typeface through this
        // array.
        TextView[] texViewsArrs = {getAuthCode, mTvContinue, mEtCodeNum, mTvBindDes, mTvErrorHint};
        typefaceManager.setTextViewTypeface(texViewsArrs);
    }

    @Override
    protected void bodyMethod() {
        bindMobileNum = getIntent().getStringExtra("BIND_MOBILE_NUM");
        final String replaceTag = getIntent().getStringExtra("replace_tag");
        authCode = getIntent().getStringExtra("auth_code");
        // A replace_tag of "1" marks the change-phone flow, so the continue button is relabelled
        // as a submit button.
        if (!TextUtils.isEmpty(replaceTag) && replaceTag.equals("1")) {
            mTvContinue.setText("提交");
        }
        mTvBindDes.setText("系统已向手机" + bindMobileNum + "发送了一条验证短信,请耐心等待,将收到的验证码填入下方输入框。");
        mTvTitle.setText("输入验证码");
        // 60000 ms in total with a tick every 1000 ms; it starts at once, so the resend button
        // stays locked for the first minute after this screen opens.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and cancelling the request keeps their callbacks from touching views
        // after the Activity is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        getAuthCode.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_auth_code://获取短信验证码
                getAuthCode();
                break;
            case R.id.iv_back_public://点击返回按钮
                this.finish();
                break;
            case R.id.tv_continue_input_code://点击继续按钮
                String codeNum = mEtCodeNum.getText().toString().trim();
                // Lowercased so it matches the digest format held in authCode.
                String md5CodeNum = MD5Tools.MD5(codeNum).toLowerCase();
                LogUtil.v(TAG, "md5CodeNum---------" + md5CodeNum);
                String isRegistMobile = getIntent().getStringExtra("is_regist_mobile");
                bindMobileNum = getIntent().getStringExtra("BIND_MOBILE_NUM");
                String replaceTag = getIntent().getStringExtra("replace_tag");
                String uid = mSetting.getString(UserManager.UID, "");
                // Third-party login branch: the number is not yet registered ("0") and this is not
                // a phone change, so the server checks the code.
                if (!TextUtils.isEmpty(bindMobileNum) && !TextUtils.isEmpty(codeNum) && isRegistMobile.equals("0") && TextUtils.isEmpty(replaceTag)) {
                    mTvErrorHint.setText("");
                    getOtherLoginData(bindMobileNum, codeNum);
                } else if (!TextUtils.isEmpty(bindMobileNum) && !TextUtils.isEmpty(codeNum) && !TextUtils.isEmpty(authCode) && authCode.equals(md5CodeNum) && isRegistMobile.equals("1") && TextUtils.isEmpty(replaceTag)) {
                    mTvErrorHint.setText("");
                    //跳转到设置密码页面
                    Intent intent = new Intent(this, SettingPassWordActivity.class);
                    intent.putExtra("verification_code", codeNum);
                    intent.putExtra("BIND_MOBILE_NUM", bindMobileNum);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(bindMobileNum) && !TextUtils.isEmpty(replaceTag) && replaceTag.equals("1") && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(codeNum)) {
                    mTvErrorHint.setText("");
                    replaceMobile(codeNum, bindMobileNum, uid);
                } else {
                    // Reached when no branch matched: an empty code only gets the prompt, and a
                    // code that differs from authCode gets the wrong-code hint.
                    if (TextUtils.isEmpty(codeNum)) {
                        mTvErrorHint.setText("请输入验证码");
                        return;
                    }
                    if (!authCode.equals(codeNum)) {
                        mTvErrorHint.setText("短信验证码错误");
                    }
                }

                break;
        }
    }

    /**
     * 换绑手机号
     *
     * @param codeNum       验证码
     * @param bindMobileNum 新的手机号
     * @param uid           用户id
     */
    private void replaceMobile(String codeNum, final String bindMobileNum, String uid) {
        // uid is non-empty here because of the caller's branch, but Integer.parseInt throws
        // NumberFormatException if it is not numeric.
        ReplacePhoneService replacePhoneService = Api.getShopiingRetrofitInstance().create(ReplacePhoneService.class);
        Call<ResponseBody> call = replacePhoneService.replacePhone(Integer.parseInt(uid), bindMobileNum, codeNum);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        mTvErrorHint.setText("请求失败");
                        return;
                    }
                    String result = response.body().string();
                    LogUtil.v(TAG, "result--------------" + result);
                    // If checkJson rejects the text, no hint is shown.
                    if (CheckUtil.checkJson(result)) {
                        ReplacePhoneRes replacePhoneRes = new Gson().fromJson(result, ReplacePhoneRes.class);
                        // On "01", the new number is written to USER_MOBILE with a synchronous
                        // commit before the success screen opens, so later screens read the new
                        // phone.
                        if (replacePhoneRes.getReturnCode().equals("01")) {
                            mTvErrorHint.setText("");
                            mSetting.edit().putString(UserManager.USER_MOBILE, bindMobileNum).commit();
                            //跳转到操作成功页面
                            startActivity(new Intent(InputVerificationCodeActivity.this, BindSuccessActivity.class));
                        } else {
                            mTvErrorHint.setText(replacePhoneRes.getReturnMsg());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mTvErrorHint.setText("请求失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.v(TAG, "服务器请求失败---------------");
                mTvErrorHint.setText("请求失败");
            }
        });
    }

    /**
     * Sends the third-party profile saved in preferences (open_id, avatar, nickname, gender,
     * from_type), together with the number and the typed code, as a form POST through the
     * Volley-backed NetworkEngine.
     */
    private void getOtherLoginData(String bindMobileNum, String codeNum) {
        String openId = mSetting.getString("open_id", "");
        String avatar = mSetting.getString("avatar", "");
        String nickName = mSetting.getString("nickname", "");
        // Defaults to 0 when unset; it is sent as a string, for example 0 becomes "0".
        int gender = mSetting.getInt("gender", 0);
        String fromType = mSetting.getString("from_type", "");
        //判断用户存不存在数据库中
        Map<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("avatar", avatar);
        params.put("nickname", nickName);
        params.put("gender", gender + "");
        params.put("fromType", fromType);
        params.put("mobile", bindMobileNum);
        params.put("checkNum", codeNum);
        params.put("version", CheckUtil.getVersion());
        params.put("platform", "Android");
        NetworkEngine iNetMethod = NetworkEngine.getInstance(this, NetworkEngine.NetMethodType.Volley);
        iNetMethod.getData4VolleyPost("http://appserver.example/api.php?method=otherLogin", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Logger.e(TAG, "json结果 ： " + jsonStr);
                int result = getReturnCode(jsonStr);
                // A return code of 1 selects the login-success path; any other value shows the
                // server's info text from getReturnInfo in the hint.
                switch (result) {
                    case 1:
                        try {
                            // The "user" field is a nested JSON string, which fastjson maps to
                            // AppUser before it is saved into the preferences.
                            String userString = new JSONObject(jsonStr).getString("user");
                            AppUser user = JSON.parseObject(userString, AppUser.class);
                            //保存用户信息
                            UserManager.saveUser(mSetting, user);

                            //存储app上次登录方式
                            UserManager.setPlatformLoginInfo(mSetting, user.getOpenid() + "", fromType);
                            RongIMManager manager = new RongIMManager(mContext);
                            // The RongIMService is started only when the manager reports no live
                            // connection.
                            if (!manager.isConn()) {
                                Log.e("RongIMManager", "startService==login==true");
                                //开启融云
                                startService(new Intent(mContext, RongIMService.class));
                            }

                            Intent intent = new Intent(mContext, HomeActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen, so pressing back from HomeActivity
                            // does not return to code entry.
                            finish();
                        } catch (JSONException e) {
                            // A malformed "user" field is only printed; the user stays on this
                            // screen with no hint.
                            e.printStackTrace();
                        }
                        break;
                    default:
                        String errorDes = getReturnInfo(jsonStr);
                        mTvErrorHint.setText(errorDes);
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
                mTvErrorHint.setText("请求失败");
            }
        });
    }

    /**
     * Does nothing if isValidMobile fails. Otherwise it signs the request with a timestamp from
     * MD5Tools and sends it with the type chosen below, and the response callback updates authCode
     * and the hint.
     */
    private void getAuthCode() {
        if (isValidMobile()) {
            //获取验证码
            mTvErrorHint.setText("");
            String userMobile = mSetting.getString(UserManager.USER_MOBILE, "");
            String type = getIntent().getStringExtra("type");
            String uid = mSetting.getString(UserManager.UID, "");
            long millTime = System.currentTimeMillis();
            String timestamp = MD5Tools.getSubTimeStamp(millTime);
            String sign = MD5Tools.getSign(timestamp);
            LogUtil.v(TAG, "userMobile-------------" + userMobile + "----type---" + type);
            BindPhoneService service = Api.getShopiingRetrofitInstance().create(BindPhoneService.class);
            if (!TextUtils.isEmpty(uid) && uid.equals("-1") && !TextUtils.isEmpty(type) && type.equals(TYPE)) {
                call = service.getVerificationCode(timestamp, sign, bindMobileNum, TYPE);
                LogUtil.v(TAG, "type = 1---------");
            } else {
                call = service.getVerificationCode(timestamp, sign, bindMobileNum, "");
                LogUtil.v(TAG, "type 为空---------");
            }
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() == null) {
                            mTvErrorHint.setText("获取验证码失败，请稍后再试");
                            return;
                        }
                        String result = response.body().string();
                        LogUtil.v(TAG, "签名返回的数据------------" + result);
                        if (CheckUtil.checkJson(result)) {
                            VerificationCodeRes verificationCodeRes = new Gson().fromJson(result, VerificationCodeRes.class);
                            if (verificationCodeRes.getReturnCode().equals("01")) {
                                // The newest code replaces the earlier one, so the password-setup
                                // check uses the code from the latest SMS; restarting the timer
                                // locks the button for another minute.
                                authCode = verificationCodeRes.getCheckNum();
                                mTvErrorHint.setText("");
                                timeCount.start();//计时器开始计时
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
                    mTvErrorHint.setText("获取验证码失败，请稍后再试");
                }
            });
        }
    }

    /**
     * Accepts a "1" followed by exactly ten digits (eleven characters in all), so "1" plus ten
     * digits passes and a ten-digit number fails. An empty or null number skips the check and
     * counts as valid.
     */
    private boolean isValidMobile() {
        Pattern p = Pattern.compile("^1\\d{10}$");
        if (!TextUtils.isEmpty(bindMobileNum)) {
            Matcher m = p.matcher(bindMobileNum);
            if (!m.matches()) {
                mTvErrorHint.setText("手机格式错误，请重新输入");
                return false;
            }
        }

        return true;
    }

    /**
     * Shows the remaining whole seconds on the resend button while keeping it unclickable, then
     * restores the button when the minute ends.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getAuthCode.setClickable(false);
            // Integer division drops the fraction, so 45300 ms left shows as 45.
            getAuthCode.setText("" + millisUntilFinished / 1000 + "秒后重新发送");
        }

        @Override
        public void onFinish() {
            getAuthCode.setText("重新获取");
            getAuthCode.setClickable(true);
        }
    }
}
