/*
 * Declares a screen whose only behaviour is to show the old home layout. Its header, view, body
 * and listener hooks from the base activity are all left empty.
 */
package application.source.module.home.old;

import android.os.Bundle;

import application.source.base.BaseActivity;

import cn.fcz.jimi.R;

public class ArticleGalleryActivity extends BaseActivity {


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_old_home;
    }

    @Override
    protected void initHeadView() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bodyMethod() {

    }

    @Override
    protected void initListener() {

    }
}
