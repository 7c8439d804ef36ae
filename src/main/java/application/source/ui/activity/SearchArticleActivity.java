/*
 * Shows search results for one keyword in two ViewPager pages, articles under the left tab and
 * images under the right, each a fragment given the keyword from the "searchKey" extra. Tapping a
 * tab switches pages, and each page change restyles the two tab labels so the selected one is
 * highlighted.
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
import application.source.ui.fragment.ArticleSearchFragment;
import application.source.ui.fragment.ImageSearchFragment;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SearchArticleActivity extends BaseActivity {

	/**
	 * Order fixes the page index: article fragment at 0 and image fragment at 1, matching the left
	 * and right tabs.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	@ViewInject(R.id.txt_asu_leftFragment)
	private TextView txtLeftFragment;
	@ViewInject(R.id.txt_asu_rightFragment)
	private TextView txtRightFragment;
	@ViewInject(R.id.vp_asu_viewPager)
	private ViewPager viewPager;
	private MyFragmentPagerAdapter adapter;

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_artcle_image_layout;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		typefaceManager.setTextViewTypeface(txtLeftFragment);
		typefaceManager.setTextViewTypeface(txtRightFragment);
	}

	@Override
	protected void initView() {

		// May be null if the extra is absent; it is passed on to both fragments unchanged.
		String searchKey = getIntent().getStringExtra("searchKey");
		ImageSearchFragment  mImageSearchFragment=new ImageSearchFragment();
		// Each fragment gets its own Bundle, set before the fragment is attached by the pager.
		Bundle bundle1 = new Bundle();
		bundle1.putString("searchKey", searchKey);
		mImageSearchFragment.setArguments(bundle1);
		ArticleSearchFragment  mArticleSearchFragment=new ArticleSearchFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("searchKey", searchKey);
		mArticleSearchFragment.setArguments(bundle2);
		fragments.add(mArticleSearchFragment);
		fragments.add(mImageSearchFragment);
		// The adapter keeps a reference to this list rather than a copy, so it serves whatever
		// fragments the list holds.
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Tab styling changes only here, so the look before the first page change comes
				// from the layout; selecting page 1 gives the right tab the select drawable and
				// green text and turns the left text white.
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

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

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
	 * Hands out fragments by position from the given list; getCount is the list size, two here.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			fs = fragments;
		}

		private List<Fragment> fs;

		@Override
		public Fragment getItem(int position) {
			return fs.get(position);
		}

		@Override
		public int getCount() {
			return fs.size();
		}
	}

	@OnClick(R.id.txt_asu_leftFragment)
	public void leftFragmentClick(View v) {
		// Switching pages triggers onPageSelected, which restyles the tabs.
		viewPager.setCurrentItem(0);
	}

	@OnClick(R.id.txt_asu_rightFragment)
	public void rightFragmentClick(View v) {
		viewPager.setCurrentItem(1);
	}

}
