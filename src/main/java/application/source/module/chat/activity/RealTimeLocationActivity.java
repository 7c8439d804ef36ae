/*
 * Reuses the location screen and replaces its header title after the parent has set the back
 * button and its own title.
 */
package application.source.module.chat.activity;

import android.widget.TextView;

import cn.fcz.jimi.R;

/**
 * 位置共享界面：显示本机当前的位置
 */
public class RealTimeLocationActivity extends SOSOLocationActivity {

    @Override
    protected void initHeadView() {
        super.initHeadView();
        ((TextView) findViewById(R.id.txt_head_middle)).setText("位置共享");
    }
}
