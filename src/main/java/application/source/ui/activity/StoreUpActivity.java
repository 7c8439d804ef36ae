/*
 * Shows three favorites lists in a ViewPager: gallery, dynamic and news fragments. Three text
 * labels above the pager act as tabs. Clicking a label moves the pager to that page. The
 * page-change listener then restyles every label, so the selected one gets its "select" background
 * and the app base color and the others turn white. Label positions 0, 1 and 2 must match the
 * order in which initView adds the fragments.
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
import application.source.ui.fragment.StoreUpDynamicFragment;
import application.source.ui.fragment.StoreUpGalleryListFragment;
import application.source.ui.fragment.StoreUpNewsListFragment;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹
 */
public class StoreUpActivity extends BaseActivity {
    /**
     * initHeadView and initView read these fields, so they must hold the layout's views by the
     * time those methods run.
     */
    @ViewInject(R.id.txt_asu_leftFragment)
    private TextView txtLeftFragment;
    @ViewInject(R.id.txt_asu_dynamicFragment)
    private TextView txtdynamicFragment;
    @ViewInject(R.id.txt_asu_rightFragment)
    private TextView txtRightFragment;
    @ViewInject(R.id. vp_asu_viewPager)
     private ViewPager viewPager;

    /**
     * The order here sets the pager positions: 0 gallery, 1 dynamic, 2 news. The click handlers
     * and the onPageSelected cases use the same numbers.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private MyFragmentPagerAdapter adapter;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_store_up;
    }

    @Override
    protected void initHeadView() {

        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);

        typefaceManager.setTextViewTypeface(txtLeftFragment);
        typefaceManager.setTextViewTypeface(txtRightFragment);
        typefaceManager.setTextViewTypeface(txtdynamicFragment);

    }

    @Override
    protected void initView() {
        // The list starts empty and gets exactly these three fragments. The adapter therefore
        // reports a count of 3, with positions 0 to 2.
        fragments.add(new StoreUpGalleryListFragment());
        fragments.add(new StoreUpDynamicFragment());
        fragments.add(new StoreUpNewsListFragment());
        // The adapter keeps this same list instance, so getItem(1) returns the
        // StoreUpDynamicFragment added above.
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        /**
         * 设置监听滑动页面变化
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case sets all three backgrounds and text colors, so nothing from the
                // previous page is left over. For example, moving from page 2 to page 1 puts the
                // right label back to right_normal with white text.
                switch (position) {
                    /**
                     * 下面部分是设置滑动页面导航上 导航文字的的颜色状态以及 背景色状态
                     */
                    case 0:
                        txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_select);
                        txtdynamicFragment.setBackgroundResource(R.drawable.store_title_middle_normal);
                        txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);
                        txtLeftFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
                        txtdynamicFragment.setTextColor(Color.parseColor("#FFFFFF"));
                        txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));
                        break;
                    case 1:
                        txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
                        txtdynamicFragment.setBackgroundResource(R.drawable.store_title_middle_select);
                        txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);
                        txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
                        txtdynamicFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
                        txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));

                        break;
                    case 2:
                        txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
                        txtdynamicFragment.setBackgroundResource(R.drawable.store_title_middle_normal);
                        txtRightFragment.setBackgroundResource(R.drawable.store_title_right_select);
                        txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
                        txtdynamicFragment.setTextColor(Color.parseColor("#FFFFFF"));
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
    }


    /**
     * 布局导航点击 监听 切换图层
     * @param v
     */
    @OnClick(R.id.txt_asu_leftFragment)
    public void leftFragmentClick(View v){
        // Selecting a different page fires onPageSelected, which restyles the labels. Clicking the
        // label of the page already shown does not fire it, so the styling stays as it is.
        viewPager.setCurrentItem(0);
    }
    @OnClick(R.id.txt_asu_dynamicFragment)
    public void middleFragmentClick(View v){
        viewPager.setCurrentItem(1);
    }
    @OnClick(R.id.txt_asu_rightFragment)
    public void rightFragmentClick(View v){
        viewPager.setCurrentItem(2);
    }

    /**
     * fragmentPagere 适配器
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the activity's own fragments list, not a copy.
         */
        private List<Fragment> fragmentList;
        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            // FragmentPagerAdapter keeps created fragments in the FragmentManager. It calls
            // getItem only when no fragment exists yet for a position.
            super(fm);
            fragmentList=fragments;
        }


        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

}
