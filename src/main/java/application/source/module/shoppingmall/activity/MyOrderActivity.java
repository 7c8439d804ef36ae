/*
 * Shows the user's orders as seven swipeable tabs, from all orders through refunded, with each tab
 * backed by its own fragment class. bodyMethod builds the pager adapter and attaches it to the
 * ViewPager. It then binds the SmartTabLayout to that pager so tab titles and swipes stay in step.
 * The only listener is the back arrow, which closes the screen.
 */
package application.source.module.shoppingmall.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.module.shoppingmall.fragment.order.AllStatusFragment;
import application.source.module.shoppingmall.fragment.order.ClosedFragment;
import application.source.module.shoppingmall.fragment.order.CompletedFragment;
import application.source.module.shoppingmall.fragment.order.PendingPaymentFragment;
import application.source.module.shoppingmall.fragment.order.PendingShipmentFragment;
import application.source.module.shoppingmall.fragment.order.RefundedFragment;
import application.source.module.shoppingmall.fragment.order.ShippedFragment;

import cn.fcz.jimi.R;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initHeadView() {
        ivBack = (ImageView) findViewById(R.id.iv_back_public);
        tvTitle = (TextView) findViewById(R.id.tv_title_public);
    }

    /**
     * Empty because every view this screen uses is looked up in initHeadView or bodyMethod.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void bodyMethod() {
        tvTitle.setText("我的订单");

        // Tab position follows the order of the add calls, from 0 for all orders to 6 for
        // refunded; the adapter creates each fragment from its class, so each class needs a
        // no-argument constructor.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("全部", AllStatusFragment.class)
                .add("待付款", PendingPaymentFragment.class)
                .add("待发货", PendingShipmentFragment.class)
                .add("已发货", ShippedFragment.class)
                .add("已完成", CompletedFragment.class)
                .add("已关闭", ClosedFragment.class)
                .add("已退款", RefundedFragment.class)
                .create());

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // The pager must have its adapter before setViewPager, since the tab strip builds its tabs
        // from the adapter's titles.
        viewPagerTab.setViewPager(viewPager);
    }


    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_public:
                finish();
                break;
        }
    }
}
