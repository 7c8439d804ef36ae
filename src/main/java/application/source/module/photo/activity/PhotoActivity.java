/*
 * Shows a swipeable full-screen gallery of images whose paths arrive in the starting intent, and
 * lets the user delete the current one. initView copies the paths into the shared paths list,
 * which MyPageAdapter reads for both its page count and the image to load at each position. The
 * page listener records the selected position, and the delete button uses it to pick which path to
 * remove. Each deletion is posted on the default EventBus under the tag "imageDeleteComplete" with
 * the removed index; removing the last image closes the screen.
 */
package application.source.module.photo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import application.source.base.BaseActivity;
import application.view.TouchImageView;

import cn.fcz.jimi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;

public class PhotoActivity extends BaseActivity {

	private ViewPager viewPager;
	private ArrayList<String> paths = new ArrayList<String>();
	private String[] pathArrs;
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private MyPageAdapter adapter;
	private int viewPagerCurrentIndex;

	private RelativeLayout relativeBottom;

	public int max;
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<String> drr = new ArrayList<String>();
	public List<String> del = new ArrayList<String>();

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.activity_photo;
	}

	@Override
	protected void initHeadView() {

	}

	@Override
	protected void initView() {
		relativeBottom = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		relativeBottom.setBackgroundColor(0x70000000);
		Intent intent = getIntent();
		// The page to open on defaults to 0 when no "index" extra is passed.
		int index = intent.getIntExtra("index", 0);

		String[] pathArrs = null;
		// A single string is split on ';', so "a.jpg;b.jpg" gives two paths; with this form the
		// bottom layout stays visible.
		if (intent.hasExtra("paths_string")) {
			//String字符串转数组（String格式：picPath1;picPath2;picPath3）
			pathArrs = intent.getStringExtra("paths_string").split(";");

			Log.v(TAG,"接收到的图片String[] >> " + Arrays.toString(pathArrs));
		} else if (intent.hasExtra("paths_array")) {
			//String数组
			pathArrs = intent.getStringArrayExtra("paths_array");
			// The array form hides the bottom layout.
			relativeBottom.setVisibility(View.GONE);
		}

		// Paths go into the field list that the adapter and the delete handler both read.
		for (int i = 0; i < pathArrs.length; i++) {
			paths.add(pathArrs[i]);
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.addOnPageChangeListener(pageChangeListener);
		// The adapter builds one image view per path up front, so it must be created after paths
		// is filled.
		adapter = new MyPageAdapter(paths.size());
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);

		Button photo_bt_exit = (Button)findViewById(R.id.photo_bt_exit);
		photo_bt_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button photo_bt_del = (Button)findViewById(R.id.photo_bt_del);
		photo_bt_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the only image leaves nothing to page through, so index 0 is posted and
				// the screen closes.
				if (paths.size() ==1){
					paths.remove(0);
					EventBus.getDefault().post(0,"imageDeleteComplete");
					finish();
				}else{
					paths.remove(viewPagerCurrentIndex);
					// The index is posted before it is adjusted, so receivers remove the same
					// position that was removed here.
					EventBus.getDefault().post(viewPagerCurrentIndex,"imageDeleteComplete");
					// A fresh adapter is needed because its views were built for the old count and
					// positions.
					adapter = new MyPageAdapter(paths.size());
					viewPager.setAdapter(adapter);
					// Steps back one page, clamped at 0: deleting index 2 of 4 shows index 1, and
					// deleting index 0 stays at 0.
					viewPagerCurrentIndex = viewPagerCurrentIndex-1>=0 ? viewPagerCurrentIndex-1 : 0;
					viewPager.setCurrentItem(viewPagerCurrentIndex);
				}
			}
		});

		Button photo_bt_enter = (Button)findViewById(R.id.photo_bt_enter);
		photo_bt_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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
	 * Pages are pre-built TouchImageViews indexed by position and added to or removed from the
	 * pager as it asks.
	 */
	private class MyPageAdapter extends PagerAdapter {

		private ArrayList<TouchImageView> imageViewList = new ArrayList<TouchImageView>();

		public MyPageAdapter(int count) {
			init(count);
		}

		private void init(int count) {
			imageViewList.clear();
			for (int i = 0; i < count; i++) {
				final TouchImageView img = new TouchImageView(mContext);
				img.setBackgroundColor(0xff000000);
				img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				imageViewList.add(img);

				//点击图片事件监听
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(TAG,"!点击了图片,执行逻辑");
					}
				});
			}
		}

		@Override
		public int getCount() {
			// The count comes from paths, so it only matches imageViewList while the adapter is
			// rebuilt after each change to paths.
			return paths.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TouchImageView imageView = imageViewList.get(position);
			container.addView(imageView);
			if (paths.get(position).startsWith("http")) {
				imageLoader.displayImage(paths.get(position), imageView, optionsLandscape);
			} else {
				imageLoader.displayImage("file://" + paths.get(position), imageView);
			}

			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return view == object;
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Keeps the position the delete button acts on.
			viewPagerCurrentIndex = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
}
