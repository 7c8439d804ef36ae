/*
 * Hosts a two-page ViewPager whose header buttons act as tabs: the left page is a
 * CouponWebFragment that receives the caller's "int_index" extra, and the right page is a
 * DecorationClassFragment. initView builds the fragment list and a page-change listener that
 * restyles both buttons. bodyMethod attaches an adapter that serves pages straight from that list.
 * Tapping a button moves the pager, and the listener then updates the button highlight.
 */
package application.source.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.ui.fragment.CouponWebFragment;
import application.source.ui.fragment.DecorationClassFragment;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class CouponWebActivity extends BaseActivity {

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.txt_asu_leftFragment)
    private TextView txtLeftFragment;
    @ViewInject(R.id.txt_asu_rightFragment)
    private TextView txtRightFragment;
    /**
     * Holds the two pages in pager order. Index 0 is the coupon page and index 1 is the decoration
     * page, which matches the positions used by the click handlers and onPageSelected.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_coupon_web;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        typefaceManager.setTextViewTypeface(txtLeftFragment);
        typefaceManager.setTextViewTypeface(txtRightFragment);
    }

    @Override
    protected void initView() {
        // Falls back to 0 when the caller sent no "int_index". The value is passed through
        // unchanged to the coupon fragment's arguments.
        int index = getIntent().getIntExtra("int_index", 0);
        CouponWebFragment fragment = new CouponWebFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("int_index", index);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
        fragmentList.add(new DecorationClassFragment());


        // Nothing here styles the buttons until the page first changes, so the layout's default
        // look has to stand for page 0.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 leave the buttons unchanged. The selected button
                // gets the "select" drawable and the app colour, and the other button gets the
                // "normal" drawable and white text.
                switch (position) {
                    case 0:
                        txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_select);
                        txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);
                        txtLeftFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
                        txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));
                        break;
                    case 1:
                        txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
                        txtRightFragment.setBackgroundResource(R.drawable.store_title_right_select);
                        txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
                        txtRightFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // The adapter reads fragmentList on every call rather than copying it. Both fragments must
        // therefore be in the list by the time the pager asks for its count and items.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public android.support.v4.app.Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
    }

    @OnClick(R.id.txt_asu_leftFragment)
    public void leftFragmentClick(View view) {
        // Changing the current item also fires onPageSelected, so the button styling follows a tap
        // in the same way it follows a swipe.
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.txt_asu_rightFragment)
    public void rightFragmentClick(View view) {
        viewPager.setCurrentItem(1);
    }
}
