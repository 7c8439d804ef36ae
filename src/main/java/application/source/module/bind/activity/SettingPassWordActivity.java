/*
 * Screen where the user enters a new password after phone verification and submits it along one of
 * two paths. When the stored uid is "-1", getOtherLoginData posts the third-party profile kept in
 * mSetting with the mobile, code and password. It then saves the returned user, starts
 * RongIMService if needed and opens HomeActivity. For any other non-empty uid, a Retrofit call
 * through SetPwdService sets the password for that uid, stores the mobile on success and opens
 * HomeActivity. Validation and request errors are shown in the single mTvErrorHint view.
 */
package application.source.module.bind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.db.bean.AppUser;
import application.source.http.SetPwdService;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.RongIMManager;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.bind.bean.SetPwdRes;
import application.source.module.home.activity.HomeActivity;
import application.source.ui.service.RongIMService;
import application.source.utils.CheckUtil;
import application.source.utils.CustomDialog;
import application.source.utils.LogUtil;
import application.source.utils.Logger;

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

/**
 * 设置密码界面
 */

public class SettingPassWordActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvConfirm;
    private EditText mEtPassword;
    /**
     * Single place for validation and request messages; each sending path clears it first and
     * rewrites it on failure.
     */
    private TextView mTvErrorHint;
    private TextView mTvSettingPswDes;
    private static final String TAG = "SettingPassWordActivity";

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_setting_pw;
    }

    @Override
    protected void initHeadView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title_public);
        mIvBack = (ImageView) findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm_setting_pw);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mTvErrorHint = (TextView) findViewById(R.id.tv_error_hint_setting_pw);
        mTvSettingPswDes = (TextView) findViewById(R.id.tv_setting_psw_des);
        initTypeFace();
    }

    /**
     * EditText extends TextView, so the password field can share the typeface array with the
     * labels.
     */
    private void initTypeFace() {
        TextView[] textViewsArr = new TextView[]{mTvConfirm, mEtPassword, mTvErrorHint, mTvSettingPswDes};
        typefaceManager.setTextViewTypeface(textViewsArr);
    }

    @Override
    protected void bodyMethod() {
        mTvTitle.setText("设置密码");
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_public:
                finish();
                break;
            case R.id.tv_confirm_setting_pw:
                // Only outer whitespace is trimmed, so an inner space still reaches
                // isValidPassword and fails its pattern.
                String etPassword = mEtPassword.getText().toString().trim();
                // Code and mobile come from the launching Intent's extras; a missing extra is
                // null, which TextUtils.isEmpty treats as empty.
                String codeNum = getIntent().getStringExtra("verification_code");
                String mobileNum = getIntent().getStringExtra("BIND_MOBILE_NUM");
                // Uid is read from the settings with an empty default; the value "-1" selects the
                // third-party branch below.
                String uid = mSetting.getString(UserManager.UID, "");
                //uid为-1时走三方登录绑定手机号
                if (!TextUtils.isEmpty(etPassword) && !TextUtils.isEmpty(codeNum) &&
                        !TextUtils.isEmpty(mobileNum) && !TextUtils.isEmpty(uid) && uid.equals("-1") &&
                        isValidPassword(etPassword)) {
                    // isValidPassword sits last in the condition above, so it only runs, and only
                    // writes its hint, once every other field is present and uid is "-1".
                    mTvErrorHint.setText("");
                    getOtherLoginData(mobileNum, codeNum, etPassword);
                } else if (!TextUtils.isEmpty(uid) && !uid.equals("-1") && isValidPassword(etPassword)) {
                    // Reached with uid non-empty, not "-1" and a password that matched the
                    // pattern.
                    mTvErrorHint.setText("");
                    // If the Intent lacks the code or the mobile number, nothing is sent and the
                    // hint stays cleared.
                    if (!TextUtils.isEmpty(etPassword) && !TextUtils.isEmpty(codeNum) &&
                            !TextUtils.isEmpty(mobileNum)) {
                        // 已登录用户设置密码
                        SetPwdService setPwdService = Api.getShopiingRetrofitInstance().create(SetPwdService.class);
                        // Integer.parseInt throws NumberFormatException if the stored uid is not a
                        // decimal integer; the branch condition only rules out empty and "-1".
                        Call<ResponseBody> setPwdCall = setPwdService.setPwdWithUid(Integer.parseInt(uid), mobileNum, etPassword, codeNum);
                        setPwdCall.enqueue(new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                                try {
                                    ResponseBody body = response.body();
                                    // Retrofit leaves body() null for non-2xx responses, putting
                                    // the payload in errorBody instead, so those cases are
                                    // reported as a failed request.
                                    if (body == null) {
                                        mTvErrorHint.setText("请求失败");
                                        return;
                                    }
                                    // ResponseBody.string() consumes and closes the stream, so the
                                    // text is read once into a local.
                                    String result = body.string();
                                    LogUtil.v(TAG, "result-----------" + result);
                                    // Text that CheckUtil.checkJson rejects falls through without
                                    // touching the hint.
                                    if (CheckUtil.checkJson(result)) {
                                        SetPwdRes setPwdRes = new Gson().fromJson(result, SetPwdRes.class);
                                        // Only return code "01" is treated as success; any other
                                        // code shows the server's returnMsg.
                                        if (setPwdRes.getReturnCode().equals("01")) {

                                            //设置密码保存手机号码
                                            mSetting.edit().putString(UserManager.USER_MOBILE, mobileNum).commit();
                                            startActivity(new Intent(SettingPassWordActivity.this, HomeActivity.class));
                                            // finish removes this screen so Back from HomeActivity
                                            // does not return to it.
                                            finish();

                                        } else {
                                            mTvErrorHint.setText(setPwdRes.getReturnMsg());
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    mTvErrorHint.setText("请求失败");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                LogUtil.v(TAG, "服务器请求失败------");
                                // Network and conversion failures arrive here instead of
                                // onResponse.
                                mTvErrorHint.setText("请求失败");
                            }
                        });
                    }

                } else if (TextUtils.isEmpty(etPassword)) {
                    // Shown for an empty password whatever the uid; other inputs that fail both
                    // branches, such as a missing code on the "-1" path, leave the hint as it was.
                    mTvErrorHint.setText("请输入6-20位由字母或数字组成的密码");
                }
                break;
        }
    }

    /**
     * Third-party path: reads open_id, avatar, nickname, gender and from_type from the settings,
     * with missing keys falling back to empty strings and gender 0.
     */
    private void getOtherLoginData(String mobileNum, String codeNum, String etPassword) {
        String openId = mSetting.getString("open_id", "");
        String avatar = mSetting.getString("avatar", "");
        String nickName = mSetting.getString("nickname", "");
        int gender = mSetting.getInt("gender", 0);
        String fromType = mSetting.getString("from_type", "");


        Map<String, String> params = new HashMap<String, String>();
        params.put("openid", openId);
        params.put("avatar", avatar);
        params.put("nickname", nickName);
        // Gender is stored as an int but sent as its decimal string, e.g. 0 becomes "0".
        params.put("gender", gender + "");
        params.put("fromType", fromType);
        params.put("mobile", mobileNum);
        params.put("checkNum", codeNum);
        params.put("pwd", etPassword);
        params.put("version", CheckUtil.getVersion());
        params.put("platform", "Android");

        // NetworkEngine is asked for its Volley implementation; getData4VolleyPost posts params
        // and answers through ICallback.
        NetworkEngine instance = NetworkEngine.getInstance(this, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=otherLogin", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Logger.e(TAG, "json结果 ： " + jsonStr);
                // getReturnCode reads the numeric code from the raw JSON; only 1 is treated as
                // success, and any other value shows getReturnInfo's text.
                int resultCode = getReturnCode(jsonStr);
                switch (resultCode) {
                    case 1:// success
                        try {
                            mTvErrorHint.setText("");
                            // The "user" value is taken as a string and parsed again by fastjson
                            // into AppUser; a missing key throws JSONException, shown as a failed
                            // request.
                            String userResult = new JSONObject(jsonStr).getString("user");
                            AppUser mUser = JSON.parseObject(userResult,AppUser.class);
                            UserManager.saveUser(mSetting, mUser);
                            // fromType is the value read from the settings at the start of this
                            // method, not one taken from the response.
                            UserManager.setPlatformLoginInfo(mSetting, mUser.getOpenid() + "", fromType);

                            RongIMManager rongIMManager = new RongIMManager(mContext);
                            // RongIMService is started only when isConn reports no connection.
                            if (!rongIMManager.isConn()) {
                                Log.e("RongIMManager", "startService==login==true");
                                startService(new Intent(mContext, RongIMService.class));
                            }

                            Intent intent = new Intent(mContext, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            mTvErrorHint.setText("请求失败");
                        }
                        break;
                    default:
                        String resultInfo = getReturnInfo(jsonStr);
                        mTvErrorHint.setText(resultInfo);
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Closes the progress dialog through CustomDialog before showing the generic
                // error.
                CustomDialog.closeProgressDialog();
                mTvErrorHint.setText("请求失败");
            }
        });
    }

    /**
     * Returns true only for 6 to 20 ASCII letters or digits, e.g. "abc123" passes while "abc12"
     * (five characters) and "abc_123" fail. On failure it also writes the length hint, so callers
     * get a message without setting one.
     */
    private boolean isValidPassword(String password) {

        boolean valid = true;
        // The pattern is anchored and compiled on each call; matches() must cover the whole input.
        Pattern p = Pattern.compile("^[0-9A-Za-z]{6,20}$");
        Matcher m = p.matcher(password);

        if (!m.matches()) {
            valid = false;
            mTvErrorHint.setText("请输入6-20位由字母或数字组成的密码");
        }

        return valid;
    }
}
