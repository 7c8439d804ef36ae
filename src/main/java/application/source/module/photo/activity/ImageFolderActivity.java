/*
 * Lists the device's image folders in a grid and opens the image picker grid for a tapped folder.
 * initView reads the optional preselected paths and the maximum count from the intent. It then
 * loads the folders through AlbumHelper, drops the first one named "formats", and binds the rest
 * to ImageBucketAdapter. A tap puts the folder's image list into the app-wide cache under
 * "photo_intent_list", passes the other two values on as extras, and closes this screen.
 */
package application.source.module.photo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.BaseActivity;
import application.source.module.photo.adapter.ImageBucketAdapter;
import application.source.module.photo.bean.ImageBucket;
import application.source.module.photo.utils.AlbumHelper;

import cn.fcz.jimi.R;

import java.util.List;
import java.util.Map;

public class ImageFolderActivity extends BaseActivity {
	AlbumHelper helper;
	List<ImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	public static final String EXTRA_IMAGE_LIST = "imagelist";	
	/**
	 * Static, so the decoded placeholder bitmap is shared by every instance and kept after this
	 * screen closes.
	 */
	public static Bitmap unfocusedBitmap;
	private int maxPicNumber;
	private String selectPath;

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.activity_image_bucket;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("相册");
	}

	@Override
	protected void initView() {
		Intent i = getIntent();
		boolean hasExtra = i.hasExtra("paths_string");
		if(hasExtra){
			// The semicolon-joined paths selected earlier are only passed through to the grid
			// screen, unchanged.
			selectPath = i.getStringExtra("paths_string");
		}	
		// Without the extra, the picker allows up to 9 images.
		maxPicNumber = i.getIntExtra("int_max_number", 9);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// Must run before the adapter is built, since the adapter is given dataList.
		initData();
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		/**
		 * 点击事件
		 */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ImageFolderActivity.this,
						ImageGridActivity.class);
				// The image list travels through the shared cache rather than the intent;
				// ImageGridActivity reads it back under the same key.
				Map<String, Object> cache = App.getInstance().getCache();
				cache.put("photo_intent_list", dataList.get(position).imageList);
				if(selectPath!=null){
					intent.putExtra("paths_string", selectPath);
				}
				intent.putExtra("int_max_number", maxPicNumber);
				startActivity(intent);
				// This screen finishes, so going back from the grid does not return here.
				ImageFolderActivity.this.finish();
			}
		});
	}

	@Override
	protected void initListener() {}

	// 准备数据源
	private void initData() {
		dataList = helper.getImagesBucketList(false);
		unfocusedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
		int len = dataList.size();
		int del = -1;
		// Only the first bucket named "formats" is removed; the loop stops at the first match.
		for (int i = 0; i < len; i++) {		
			ImageBucket imageBucket = dataList.get(i);	
			if (imageBucket.bucketName.equals("formats")) {
				del = i;
				break;
			}
		}
		if(del != -1){
			dataList.remove(del);
		}	
		for (ImageBucket imageBucket : dataList) {			
			// get(0) requires every remaining bucket to hold at least one image.
			Log.v(TAG, "文件夹地址: " + imageBucket.imageList.get(0).imagePath);
		}
	}

	@Override
	protected void bodyMethod() {
		
	}
}
