/*
 * Lets the user pick up to a maximum number of images from one folder and reports the choice over
 * EventBus. initView reads the optional preselected paths ("paths_string"), the limit
 * ("int_max_number", default 9) and the image list left in the app cache under
 * "photo_intent_list". bodyMethod builds MyAdapter, whose constructor marks preselected items and
 * fills selectList, so it relies on the fields initView set. Taps toggle items within the limit.
 * The OK button posts the paths joined with semicolons under the tag "imageSelectComplete", clears
 * the flags and the cache entry, then closes.
 */
package application.source.module.photo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.BaseActivity;
import application.source.module.photo.bean.ImageItem;
import application.source.module.photo.utils.AlbumHelper;
import application.source.module.photo.utils.BitmapCache;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class ImageGridActivity extends BaseActivity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private Button btnOK;
	private GridView gridView;
	private MyAdapter adapter;
	private AlbumHelper helper;
	public static final String TAG = "ImageGridActivity";
	private int maxPicNumber;
	private String selectPath;
	/**
	 * Holds the selected image paths in the order they were chosen; its size drives the limit
	 * check and the button label.
	 */
	private List<String> selectList = new ArrayList<String>();
	private List<ImageItem> dataList;// 创建图片列表	
	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.activity_image_grid;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("相册");
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		boolean hasExtra = intent.hasExtra("paths_string");
		if(hasExtra){
			selectPath = intent.getStringExtra("paths_string");
		} 		
		maxPicNumber = intent.getIntExtra("int_max_number", 9);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// Returns null when nothing was cached under the key; getCount then reports 0 and the grid
		// is empty.
		dataList = (List<ImageItem>) App.getInstance().getCache4Key("photo_intent_list");
		btnOK = (Button) findViewById(R.id.bt_ok);	
		typefaceManager.setTextViewTypeface(btnOK);
		/**
		 * 点击事件
		 */
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, the button just closes the screen without posting an
				// event.
				if(selectList.size()>0){
					StringBuffer stringBuffer = new StringBuffer();
					for (String p : selectList) {
						// Every path is followed by a semicolon, e.g. "a.jpg" and "b.jpg" give
						// "a.jpg;b.jpg;".
						stringBuffer.append(p).append(";");
					}	
					EventBus.getDefault().post(stringBuffer.toString(), "imageSelectComplete");
					// The items are the same objects held in the cache, so their flags are reset
					// here to keep them from appearing selected next time.
					for (int i = 0; i < dataList.size(); i++) {
						ImageItem imageItem = dataList.get(i);
						imageItem.isSelected = false;
					}
					selectList.clear();		
					App.getInstance().getCache().remove("photo_intent_list");
				}
				ImageGridActivity.this.finish();
			}
		});
	}

	@Override
	protected void initListener() {
		
	}


	@Override
	protected void bodyMethod() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//去除GridView点击的背景
		adapter = new MyAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageItem imageItem = dataList.get(position);
				// At the limit, only a tap on an unselected item is refused. For example, with 9
				// of 9 chosen, a selected item can still be deselected.
				if(imageItem.isSelected == false && selectList.size() == maxPicNumber){
					ToastUtil.showShort(mContext, "最多选择"+maxPicNumber+"张图片");
				}else{
					imageItem.isSelected = !imageItem.isSelected;
					// A newly selected path is added only if not already listed; every other
					// outcome removes the path from selectList.
					if(imageItem.isSelected == true && !isExist(imageItem.imagePath)){
						selectList.add(imageItem.imagePath);
					}else{
						Log.v(TAG, "多余的，移除前 .... selectList.size() =  "+selectList.size());
						selectList.remove(imageItem.imagePath);
						Log.v(TAG, "多余的，移除后 .... selectList.size() =  "+selectList.size());
					}
					changeTips();	
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	/**
	 * Scans selectList linearly and compares paths by equals, stopping at the first match.
	 */
	private boolean isExist(String path){
		boolean contain = false;
		int len = selectList.size();
		for(int i = 0 ; i < len; i++){
			String p = selectList.get(i);
			if(p.equals(path)){
				contain = true;
				break;
			}
		}
		return contain;
		
	}
	private void changeTips(){
		// Shows the current selection count on the button, e.g. 3 selected gives "完成(3)".
		btnOK.setText(String.format("完成(%d)", selectList.size()));
	}
	private class MyAdapter extends BaseAdapter {
		/**
		 * Sets a bitmap only when the path passed back in params[0] equals the view's current tag.
		 * A recycled view that now shows another image therefore does not receive a late bitmap.
		 */
		BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap,
					Object... params) {
				if (imageView != null && bitmap != null) {
					String url = (String) params[0];
					if (url != null && url.equals((String) imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					} else {
						Log.e(TAG, "callback, bmp not match");
					}
				} else {
					Log.e(TAG, "callback, bmp null");
				}
			}
		};
		BitmapCache cache;
		public MyAdapter() {
			cache = new BitmapCache();
			initDataList();
		}
		/**
		 * Marks each item whose path appears in selectPath and records it in selectList.
		 * String.split drops the trailing empty piece, so "a;b;" yields "a" and "b". A path
		 * repeated in selectPath is added once for each occurrence.
		 */
		private void initDataList(){
			if(selectPath!=null && dataList!=null){
				String[] split = selectPath.split(";");
				int len = split.length;
				for(int i = 0 ; i < len; i++){
					String path = split[i];
					for(int j = 0; j < dataList.size(); j++){
						ImageItem imageItem = dataList.get(j);
						if(imageItem.imagePath.equals(path)){
							imageItem.isSelected = true;
							selectList.add(path);
						}
					}
				}
			}	
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView==null){
				holder = new Holder();
				convertView = View.inflate(mContext, R.layout.item_image_grid, null);
				holder.imageView=(ImageView)convertView.findViewById(R.id.img_iig_imageView);
				holder.selected=(ImageView)convertView.findViewById(R.id.img_iig_selected);	
				holder.text=(TextView)convertView.findViewById(R.id.item_image_grid_text);					
				convertView.setTag(holder);  
			}else{
				holder = (Holder) convertView.getTag();
			}
			ImageItem item = dataList.get(position);
			// The tag is set before the load starts, so the callback can check that the view still
			// belongs to this path.
			holder.imageView.setTag(item.imagePath);
			cache.displayBmp(holder.imageView, item.thumbnailPath, item.imagePath, callback);	
			// Both branches set the overlay and background, so a recycled view never keeps the
			// previous item's selection look.
			if (item.isSelected) {
				holder.selected.setImageResource(R.drawable.icon_data_select);
				holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
			} else {
				holder.selected.setImageBitmap(null);
				holder.text.setBackgroundColor(0x00000000);
			}		
			return convertView;
		}
		class Holder{
			private ImageView imageView,selected;
			private TextView text;
			
		}
	}
}
