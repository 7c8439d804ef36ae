/*
 * Deprecated gallery list screen that only supplies its layout resource. Every lifecycle hook is
 * empty, so it shows the static layout with no data or listeners.
 */
package application.source.ui.activity;

import android.os.Bundle;

import application.source.base.BaseActivity;

import cn.fcz.jimi.R;

/**
 * 图集列表
 */
@Deprecated
public class GalleryListActivity extends BaseActivity{

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_gallery_list;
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
