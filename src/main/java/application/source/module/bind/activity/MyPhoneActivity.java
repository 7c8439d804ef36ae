/*
 * Shows the user's current phone number in masked form and opens ReplacePhoneActivity when the
 * continue button is tapped. The number comes only from the "user_mobile" extra. If that extra is
 * missing or empty, the mobile text is left as the layout defines it.
 */
package application.source.module.bind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.utils.LogUtil;

import cn.fcz.jimi.R;

public class MyPhoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MyPhoneActivity";
    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvContinue;
    private TextView mTvMobile;
    private TextView mTvDesMyPhone;
    private TextView mTvPhoneDes;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_my_phone;
    }

    @Override
    protected void initHeadView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title_public);
        mIvBack = (ImageView) findViewById(R.id.iv_back_public);

    }

    @Override
    protected void initView() {
        mTvContinue = (TextView) findViewById(R.id.tv_continue_my_phone);
        mTvMobile = (TextView) findViewById(R.id.tv_user_mobile_my_phone);
        mTvDesMyPhone = (TextView) findViewById(R.id.tv_des_my_phone);
        mTvPhoneDes = (TextView) findViewById(R.id.tv_phone_des);
        initTypeFace();

    }

    private void initTypeFace() {
        TextView[] texViewArrs = {mTvContinue, mTvMobile, mTvDesMyPhone, mTvPhoneDes};
        typefaceManager.setTextViewTypeface(texViewArrs);
    }

    @Override
    protected void bodyMethod() {
        String userMobile = getIntent().getStringExtra("user_mobile");
        if (!TextUtils.isEmpty(userMobile)) {
            // Needs at least seven characters or substring throws. For an eleven-digit number, the
            // first three digits are kept, positions 3 to 6 are hidden, and substring(7) keeps the
            // last four, which are joined with a fixed run of five asterisks.
            String startMobile = userMobile.substring(0, 3);
            String endMobile = userMobile.substring(7);
            LogUtil.v(TAG, "start-----" + startMobile + "---end----" + endMobile);
            mTvMobile.setText(startMobile + "*****" + endMobile);
        }
        mTvTitle.setText("手机号");
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue_my_phone:  //跳转到更换手机号页面
                // No extras are passed, because the next screen reads the stored mobile from
                // preferences itself.
                Intent intent = new Intent(this, ReplacePhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back_public://点击返回按钮
                this.finish();
                break;
        }
    }
}
