/*
 * Shows the ac_decoration_circle layout and nothing else. The header, view, listener and body
 * hooks from BaseActivity are all left empty.
 */
package application.source.ui.activity;

import android.os.Bundle;

import application.source.base.BaseActivity;

import cn.fcz.jimi.R;

public class FriendCircleActivity extends BaseActivity {
    private static final String TAG = "FriendCircleActivity";

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_decoration_circle;
    }

    @Override
    protected void initHeadView() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {

    }
}
