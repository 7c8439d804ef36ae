/*
 * Deprecated activity whose hooks are all empty and whose layout id is 0, so it provides no
 * content or behaviour of its own.
 */
package application.source.ui.activity;

import android.os.Bundle;

import application.source.base.BaseActivity;

@Deprecated
public class DecorateNewsListActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return 0;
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
