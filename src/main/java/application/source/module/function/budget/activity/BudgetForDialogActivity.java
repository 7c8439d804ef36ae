/*
 * Shows a fixed-layout, dialog-style screen titled 装修预算模板, where the back icon and the confirm
 * button both just close the screen.
 */
package application.source.module.function.budget.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;

import cn.fcz.jimi.R;

/**
 * 自定义弹窗界面
 *
 */
public class BudgetForDialogActivity extends BaseActivity implements View.OnClickListener{


    private TextView tvTitle;
    private ImageView ivBack;
    private Button btConfirm;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        // Layout ID handed to BaseActivity; each view looked up below must exist in this layout,
        // or findViewById returns null.
        return R.layout.layout_activity_budget_for_dialog;
    }

    @Override
    protected void initHeadView() {
        tvTitle = (TextView) findViewById(R.id.tv_title_public);
        ivBack = (ImageView) findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {
        btConfirm = (Button) findViewById(R.id.bt_confirm_config);
    }

    @Override
    protected void bodyMethod() {

        // Relies on tvTitle having been found in initHeadView before this runs.
        tvTitle.setText("装修预算模板");

    }

    @Override
    public void initListener() {

        ivBack.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and confirm both only call finish, so confirming saves nothing and sets no result;
        // any other ID falls through to default and is ignored.
        switch (v.getId()){
            case R.id.iv_back_public:
                finish();
                break;

            case R.id.bt_confirm_config:
                finish();
                break;

            default:
                break;
        }
    }
}
