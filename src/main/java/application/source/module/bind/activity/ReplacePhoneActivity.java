/*
 * Lets a logged-in user enter a new phone number and asks the server to send it a verification
 * code. A click on continue validates the number, requires a stored USER_MOBILE, and sends a
 * signed request with an empty type. A "01" reply opens InputVerificationCodeActivity with the new
 * number, the server's new-mobile flag and replace_tag "1", which selects that screen's
 * phone-change branch. The pending request is kept in call so onDestroy can cancel it.
 */
package application.source.module.bind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.http.BindPhoneService;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.bind.bean.VerificationCodeRes;
import application.source.utils.CheckUtil;
import application.source.utils.LogUtil;
import application.source.utils.MD5Tools;

import cn.fcz.jimi.R;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ReplacePhoneActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ReplacePhoneActivity";
    private static final String TYPE = "1";
    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvDes;
    private TextView mTvContinue;
    private EditText mEtPhoneNum;
    private TextView mTvErrorHint;
    private Call<ResponseBody> call;

    /**
     * Set from the input field by isValidMobile and read again before the request, so the Intent
     * extra carries the trimmed text.
     */
    private String phoneNum;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_bind_phone;
    }

    @Override
    protected void initHeadView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title_public);
        mIvBack = (ImageView) findViewById(R.id.iv_back_public);
        mTvTitle.setText("更换手机号");
    }

    @Override
    protected void initView() {
        mTvDes = (TextView) findViewById(R.id.tv_des_replace_phone);
        mTvContinue = (TextView) findViewById(R.id.tv_continue_bind_phone);
        mEtPhoneNum = (EditText) findViewById(R.id.et_input_phone_num);
        mTvErrorHint = (TextView) findViewById(R.id.tv_error_hint);
        initTypeFace();

    }

    private void initTypeFace() {
        TextView[] textViewsArrs = {mTvDes, mTvContinue, mEtPhoneNum, mTvErrorHint};
        // Uses a TypefaceManager built here for this Activity rather than the inherited field.
        TypefaceManager typefaceManager = new TypefaceManager(this);
        typefaceManager.setTextViewTypeface(textViewsArrs);
    }

    @Override
    protected void bodyMethod() {
        mTvDes.setText("更换手机成功后，下次将使用新的手机号登陆。");

    }

    @Override
    protected void initListener() {
        mTvContinue.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue_bind_phone: //点击继续按钮
                if (isValidMobile()) {
                    mTvErrorHint.setText("");
                    String userMobile = mSetting.getString(UserManager.USER_MOBILE, "");
                    phoneNum = mEtPhoneNum.getText().toString().trim();
                    LogUtil.v(TAG, "userMobile-------------" + userMobile);
                    // When no mobile is stored, the click ends here with no request and no hint.
                    if (!TextUtils.isEmpty(userMobile) && !TextUtils.isEmpty(phoneNum)) {
                        BindPhoneService service = Api.getShopiingRetrofitInstance().create(BindPhoneService.class);
                        long millTime = System.currentTimeMillis();
                        String timestamp = MD5Tools.getSubTimeStamp(millTime);
                        String sign = MD5Tools.getSign(timestamp);
                        // An empty type string is sent, unlike the type "1" that
                        // InputVerificationCodeActivity may send for uid "-1".
                        call = service.getVerificationCode(timestamp, sign,phoneNum, "");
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
                                    // If checkJson rejects the text, no hint is shown and the user
                                    // stays on this screen.
                                    if (CheckUtil.checkJson(result)) {
                                        VerificationCodeRes verificationCodeRes = new Gson().fromJson(result, VerificationCodeRes.class);
                                        if (verificationCodeRes.getReturnCode().equals("01")) {
                                            mTvErrorHint.setText("");
                                            //跳转到输入验证码页面
                                            Intent intent = new Intent(ReplacePhoneActivity.this, InputVerificationCodeActivity.class);
                                            // The server's new-mobile flag becomes
                                            // "is_regist_mobile", which the code-entry screen
                                            // reads on each continue click.
                                            intent.putExtra("is_regist_mobile", verificationCodeRes.getIsNewMobile());
                                            intent.putExtra("BIND_MOBILE_NUM", phoneNum);
                                            // replace_tag "1", together with a stored uid, routes
                                            // the code-entry screen to replaceMobile instead of
                                            // login or password setup.
                                            intent.putExtra("replace_tag", "1");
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
                                mTvErrorHint.setText("获取验证码失败，请稍后再试");
                            }
                        });

                    }
                }
                break;
            case R.id.iv_back_public://点击返回按钮
                this.finish();
                break;
        }
    }

    /**
     * Reads and trims the input into phoneNum as a side effect. Only "1" followed by ten digits
     * passes, and an empty field fails with the format hint.
     */
    private boolean isValidMobile() {
        phoneNum = mEtPhoneNum.getText().toString().trim();
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phoneNum);
        if (!m.matches()) {
            mTvErrorHint.setText("手机格式错误，请重新输入");
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onResponse from opening the next screen after this one is gone.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
