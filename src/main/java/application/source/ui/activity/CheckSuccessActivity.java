/*
 * Confirmation screen shown after a group join request succeeds. Tapping the "know" text posts
 * true with the tag "group_apply" on the default EventBus, so a subscribed CheckGroupActivity
 * closes as well, and then finishes this screen.
 */
package application.source.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import application.source.base.BaseActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fcz.jimi.R;

import org.simple.eventbus.EventBus;

public class CheckSuccessActivity extends BaseActivity {
    @BindView(R.id.txt_success)
    TextView txtSuccess;
    @BindView(R.id.txt_know)
    TextView txtKnow;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_check_success;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("发送成功");
    }

    @Override
    protected void initView() {
        typefaceManager.setTextViewTypeface(txtSuccess);
        typefaceManager.setTextViewTypeface(txtKnow);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {

    }

    @OnClick(R.id.txt_know)
    public void onViewClicked() {
        // Only this click posts the event; the header back button is wired to headBackListener
        // instead.
        EventBus.getDefault().post(true, "group_apply");
        finish();
    }
}
