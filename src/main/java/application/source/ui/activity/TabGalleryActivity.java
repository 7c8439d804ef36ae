/*
 * Builds a tabbed gallery screen with one tab per PictureInner passed in the intent. initHeadView
 * reads the list and the screen title from the extras "List_domain" and "String_title". initView
 * then creates one GalleryListFragment per entry, passing its type id and the title. It binds the
 * fragments to a ViewPager, links the TabLayout, and gives each tab a custom view with the type
 * name. initHeadView must run before initView, or the list is still null.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.PictureInner;
import application.source.ui.fragment.GalleryListFragment;

import cn.fcz.jimi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集界面 TabLayout + ViewPager
 */
public class TabGalleryActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<PictureInner> pictureInners;
    private String activityTitle;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_tab_gallery;
    }

    @Override
    protected void initHeadView() {
        Intent intent = getIntent();
        // This is an unchecked cast. The sender must put a Serializable ArrayList of PictureInner
        // under this key; if the extra is absent, the loops in initView fail on a null list.
        pictureInners = (ArrayList<PictureInner>) intent.getSerializableExtra("List_domain");
        activityTitle = intent.getStringExtra("String_title");
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText(activityTitle);
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        List<Fragment> fragments = new ArrayList<Fragment>();
        // Entry i, fragment i and tab i share one index. For example, the third entry's getTypeid
        // value reaches the third fragment as "int_id".
        for (int i = 0; i < pictureInners.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("int_id", pictureInners.get(i).getTypeid());
            bundle.putString("String_title", activityTitle);
            GalleryListFragment galleryListFragment = new GalleryListFragment();
            galleryListFragment.setArguments(bundle);
            fragments.add(galleryListFragment);
        }
        MyViewPager adapter = new MyViewPager(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, taking their text from
        // getPageTitle. The tabs therefore exist before the loop below calls getTabAt on them.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < pictureInners.size(); i++) {
            View tabView = View.inflate(this, R.layout.tab_viewpager, null);
            ((TextView) tabView.findViewById(R.id.tv_title)).setText(pictureInners.get(i).getTypename());
            typefaceManager.setTextViewTypeface((TextView) tabView.findViewById(R.id.tv_title));
            // The custom view replaces the plain tab text so the typeface from typefaceManager can
            // be applied to it.
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
    }

    private class MyViewPager extends FragmentPagerAdapter {
        List<Fragment> fragmentList;

        public MyViewPager(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the activity's list directly, so titles line up with the positions used to
            // build the fragments.
            PictureInner pictureInner = pictureInners.get(position);
            return pictureInner.getTypename();
        }
    }
}
