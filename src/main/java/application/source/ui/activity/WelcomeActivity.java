/*
 * Shows four full-screen intro images in a ViewPager, in the order of the resource array. Tapping
 * the last page opens LoginActivity and finishes this screen. When bodyMethod runs, it stores the
 * app's version code in settings under "versionCodeReadWelcome".
 */
package application.source.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import application.source.base.BaseActivity;
import application.source.manager.ImageManager;
import application.source.utils.ADKSystemUtils;

import cn.fcz.jimi.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 启动页
 */
public class WelcomeActivity extends BaseActivity {

	private ViewPager viewPager;
	/**
	 * The order of this array is the page order, and its length is the page count the adapter
	 * reports.
	 */
	private int[] resource = { R.drawable.welcome_1, R.drawable.welcome_2,
			R.drawable.welcome_3, R.drawable.welcome_4 };

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		Log.e("WelcomeActivity","setShowContentView");
		return R.layout.ac_welcome_viewpager;
	}

	@Override
	protected void initHeadView() {
		
	}

	@Override
	protected void initView() {
		Log.e("WelcomeActivity","initView");
		
		viewPager = (ViewPager) findViewById(R.id.vp_wv);
		PagerAdapter adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void bodyMethod() {
		Log.e("WelcomeActivity","bodyMethod");
		
		
		// 记录已阅读欢迎页的版本号
		int versionCode = ADKSystemUtils.getVersionCode(mContext);
		SharedPreferences.Editor edit = mSetting.edit();
		edit.putInt("versionCodeReadWelcome", versionCode);
		// apply() writes the preference in the background and does not wait for the write to
		// finish.
		edit.apply();
	}

	class MyPagerAdapter extends PagerAdapter {
		private ColorDrawable placeHolderDrawable;
		public MyPagerAdapter(){
			// A plain white drawable is shown in each page until its image is loaded.
			placeHolderDrawable = new ColorDrawable(ContextCompat.getColor(mContext,android.R.color.white));
		}

		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the image view itself as the page key, so a simple identity
			// check is enough.
			return view == object;
		}

		public int getCount() {
			return resource.length;
		};

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets its own ImageManager and a freshly created view; destroyItem removes
			// the view when the pager drops the page.
			final ImageManager imageManager = new ImageManager(mContext);
			ImageManager.ImageConfig config = imageManager.getImageConfig()
					.setPlaceholderImage(placeHolderDrawable);
			SimpleDraweeView imageView = imageManager.createImageView(config);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			// Only the last page, index 3 of the four, responds to taps.
			if (position == resource.length - 1) {
				imageView.setOnClickListener(v -> {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
					finish();
				});
			}
			String resString = imageManager.getUriString(ImageManager.ImageResource.RES);
			// The URI is the prefix that ImageManager gives for resource images, followed by the
			// drawable's integer id.
			imageView.setImageURI(Uri.parse(resString+resource[position]));
			container.addView(imageView);
			return imageView;
		}

	}

}
