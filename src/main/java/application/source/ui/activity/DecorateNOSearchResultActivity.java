/*
 * Search result screen with two pages in a ViewPager: DecorateNOSearchFragment at index 0 and
 * DecorateNewsSearchFragment at index 1. Both fragments receive the "searchKey" string from the
 * launching intent through their own argument Bundle. Tapping either tab text moves the pager, and
 * each page change restyles the two tabs so the current one is highlighted. The fields and click
 * handlers use xUtils annotations and must be injected before initHeadView, which already reads
 * both tab texts.
 */
package application.source.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.ui.fragment.DecorateNOSearchFragment;
import application.source.ui.fragment.DecorateNewsSearchFragment;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class DecorateNOSearchResultActivity extends BaseActivity {
    @ViewInject(R.id.txt_asu_leftFragment)
    private TextView txtLeftFragment;
    @ViewInject(R.id.txt_asu_rightFragment)
    private TextView txtRightFragment;
    @ViewInject(R.id.vp_asu_viewPager)
    private ViewPager viewPager;
    private MyFragmentPagerAdapter adapter;
    /**
     * The list order fixes the page index: 0 for the left tab and 1 for the right tab. The click
     * handlers and onPageSelected depend on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_decorate_no_layout;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        //设置字体
        typefaceManager.setTextViewTypeface(txtLeftFragment);
        typefaceManager.setTextViewTypeface(txtRightFragment);
    }

    @Override
    protected void initView() {
        String searchKey = getIntent().getStringExtra("searchKey");
        DecorateNOSearchFragment mDecorateNOSearchFragment = new DecorateNOSearchFragment();
        // Each fragment gets its own Bundle with the same key. If the intent has no searchKey,
        // both fragments receive null.
        Bundle bundle = new Bundle();
        bundle.putString("searchKey",searchKey);
        mDecorateNOSearchFragment.setArguments(bundle);

        DecorateNewsSearchFragment mDecorateNewsSearchFragment = new DecorateNewsSearchFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("searchKey",searchKey);
        mDecorateNewsSearchFragment.setArguments(bundle2);

        fragments.add(mDecorateNOSearchFragment);
        fragments.add(mDecorateNewsSearchFragment);

        // The adapter keeps a reference to this same list, so both fragments must be added before
        // it is created.
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // No tab styling is applied here for the first page, so its look must come from the layout
        // until the first page change.
        vpListener();
    }

    private void vpListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 gives the left tab the selected drawable and app_green text and the
                // right tab the normal drawable and white text; position 1 does the reverse. No
                // other position exists with two fragments.
                switch (position) {
                    case 0:
                        txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_select);
                        txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);

                        txtLeftFragment.setTextColor(getResources().getColor(R.color.app_green));
                        txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));
                        break;
                    case 1:
                        txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
                        txtRightFragment.setBackgroundResource(R.drawable.store_title_right_select);

                        txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
                        txtRightFragment.setTextColor(getResources().getColor(R.color.app_green));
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

    }

    @OnClick(R.id.txt_asu_leftFragment)
    public void leftFragmentClick(View v) {
        // Moving the pager fires onPageSelected when the page actually changes, and that does the
        // tab restyling.
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.txt_asu_rightFragment)
    public void rightFragmentClick(View v) {
        viewPager.setCurrentItem(1);
    }


    /**
     * Returns fragments from the list by index, and the page count is the list size, here 2.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fs;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            // Stores the caller's list without copying it.
            this.fs = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fs.get(position);
        }

        @Override
        public int getCount() {
            return fs.size();
        }
    }
}
