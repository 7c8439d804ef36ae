/*
 * Shows a server-fetched list of progress detail entries for one code and one cached progress id,
 * and lets the user add, expand and delete entries. initHeadView reads the intent extras,
 * including the detail object whose code drives the request, the add screen, the row layout and
 * the delete event. initView attaches the adapter, then bodyMethod computes the picture width and
 * starts the fetch, so both must already be set by then. Rows read dataList directly, and every
 * path that changes it (fetch, the add event, delete) calls notifyDataSetChanged afterwards.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.BaseActivity;
import application.source.bean.DecorateProgressDetail;
import application.source.bean.DecorateProgressDetailsItem;
import application.source.bean.KeyAndValue;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.ProgressManager;
import application.source.manager.UserManager;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DecorateProgressDetailsVRListActivity extends BaseActivity
{
	@ViewInject(R.id.lv_adpdla_listView)
	private ListView listView;
	/**
	 * Detail object from the intent; its code is sent as a request parameter, forwarded to the add
	 * screen, checked by initLayout and posted after a delete.
	 */
	private DecorateProgressDetail intentDomain;
	private String activityTitle;
	/**
	 * Selects the row layout in initLayout and whether the content line is bound in getView; it is
	 * 0 when the extra is absent, which hits the default case.
	 */
	private int fragmentIndex;
	/**
	 * Backing list read by position in getView: the fetch appends to it, the submit event inserts
	 * at index 0 and a confirmed delete removes by detailId.
	 */
	private List<DecorateProgressDetailsItem> dataList = new ArrayList<DecorateProgressDetailsItem>();
	private MyAdapter adapter;
	private DisplayMetrics dm;
	/**
	 * Picture width in pixels, which is the screen width less 70dp. If 70dp converts to 210px on a
	 * 1080px screen, this is 870 and image height is 870 / 3 * 2 = 580.
	 */
	private int picWidth;
	@Override
	protected int setShowContentView(Bundle arg0)
	{
		return R.layout.ac_decorate_progress_details_vr_list;
	}

	@Override
	protected void initHeadView()
	{
		Intent intent = getIntent();
		fragmentIndex = intent.getIntExtra("int_fragment_index", 0);
		activityTitle = intent.getStringExtra("String_title");
		intentDomain = (DecorateProgressDetail)intent.getSerializableExtra("DecorateProgressDetail");
		// Head View
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView)findViewById(R.id.txt_head_middle)).setText(activityTitle);
		((TextView)findViewById(R.id.txt_head_right)).setText("添加");
		// Opens the add screen with the title, a fixed picture label, the code and the whole
		// detail object; new entries come back through the onSubmitProgressSuccessList event.
		findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent addIntent = new Intent(mContext,VRAddActivity.class);
				addIntent.putExtra("String_title", activityTitle);
				addIntent.putExtra("String_picDes", "全景");
				addIntent.putExtra("String_qr_code", intentDomain.getCode());
				addIntent.putExtra("DecorateProgressDetail", intentDomain);
				startActivity(addIntent);
				
			}
		});
	}

	@Override
	protected void initView()
	{
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void initListener()
	{
	}

	@Override
	protected void bodyMethod()
	{
		// picWidth is computed before the request so it is ready when getView first builds image
		// views.
		dm = getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		picWidth = widthPixels - ADKDisplayUtil.dip2px(mContext, 70);
		
		getDataFromServer();
	}
	
	/**
	 * 从服务器获取数据
	 */
	private void getDataFromServer()
	{
		// The dialog opened here is closed in both the success and the error callback.
		CustomDialog.showProgressDialog(mContext);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + UserManager.getUserID(mSetting));
		params.put("code", intentDomain.getCode());
		params.put("progressId", App.getInstance().getCache4Key("progressID").toString());

		NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/jimi.php?method=progressDetailList",params,new INetMethod.ICallback()
		{
			@Override
			public void onSuccess(String jsonStr)
			{
				Log.e(TAG, "jsonStr >>> "+jsonStr);
				// Only return code 1 is parsed; any other code is just logged, and the dialog
				// still closes below.
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode)
				{
				case 1:
					List<DecorateProgressDetailsItem> parserList = parserList(jsonStr, DecorateProgressDetailsItem.class, "dataList");
					if(parserList!=null && parserList.size()>0)
					{
						for(int i = 0 ; i < parserList.size() ; i++)
						{
							DecorateProgressDetailsItem decorateProgressDetailsItem = parserList.get(i);
							String images = decorateProgressDetailsItem.getImages();
							// Each entry's images field is a JSON array string; a null parse
							// result becomes an empty list so the sort and the adapter never get
							// null.
							List<KeyAndValue> parseArray = JSON.parseArray(images, KeyAndValue.class);
							if(parseArray == null) parseArray = new ArrayList<KeyAndValue>();
							// 根据图片类型type 对list 进行升序排列
							Collections.sort(parseArray,new Comparator<KeyAndValue>()
							{
								@Override
								public int compare(KeyAndValue lhs, KeyAndValue rhs)
								{
									// Ascending order by type, for example types 3, 1, 2 become 1,
									// 2, 3; equal types keep their server order because
									// Collections.sort is stable.
									return lhs.getType() > rhs.getType() ? 1 : lhs.getType() == rhs.getType() ? 0 : -1;
								}
							});
							decorateProgressDetailsItem.setImageList(parseArray);
						}
						
						// Results are appended, not replacing earlier content, so a repeated fetch
						// would add the same entries again.
						dataList.addAll(parserList);
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
					break;
				}
				CustomDialog.closeProgressDialog();
			}
			
			@Override
			public void onError(Exception e)
			{
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});
	}
	
	
	// 添加后，刷新当前list
	@Subscriber(tag="onSubmitProgressSuccessList")
	private void onSubmitSuccess(DecorateProgressDetailsItem item)
	{
		// The posted item goes in as received at position 0, so the newly submitted entry appears
		// first; a null post is ignored.
		if(item != null)
		{
			dataList.add(0, item);
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Row adapter using a view holder stored in each row's tag; the position alone indexes
	 * dataList, since getItem and getItemId carry no data.
	 */
	private class MyAdapter extends BaseAdapter
	{
		class ViewHolder
		{
			@ViewInject(R.id.img_dpdl_portrait)
			ImageView imgPortrait;// 用户头像
			
			@ViewInject(R.id.txt_dpdl_username)
			TextView txtUsername;// 用户名字
			@ViewInject(R.id.txt_dpdl_typename)
			TextView txtTypename;// 用户类型
			@ViewInject(R.id.txt_dpdl_time)
			TextView txtTime;// 发帖日期
			@ViewInject(R.id.txt_dpdl_content)
			TextView txtContent;// 描述
			
			@ViewInject(R.id.ll_dpdl_picContainer)
			LinearLayout llPicContainer;// 一个item 的图片容器view
			@ViewInject(R.id.txt_dpdl_more)
			TextView txtMore;// 一个item 的图片含有 2张以上时的操作view--显示 更多，或者收起。
			
			// 项目当前时间栏目
			@ViewInject(R.id.ll_dpdl_timeView)
			View layoutTimeView;// 项目时间布局view
			@ViewInject(R.id.txt_dpdl_startTime)
			TextView txtStartTime;// 开始时间
			@ViewInject(R.id.txt_dpdl_endTime)
			TextView txtEndTime;// 结束时间
			
			// 手机栏目 或者 建材报价栏目
			@ViewInject(R.id.rl_dpdl_phonePriceView)
			View layoutPhonePriceView;
			@ViewInject(R.id.img_dpdl_phone)
			ImageView imgPhone;// 手机icon
			@ViewInject(R.id.txt_dpdl_itemGuige)
			TextView txtItemGuige;// 每个item的 商品名或者 规格
			@ViewInject(R.id.txt_dpdl_itemPrice)
			TextView txtItemPrice;// 每个item的 商品名或者 规格 的 价格
			
			@ViewInject(R.id.txt_dpdl_itemComment)
			TextView txtItemComment;// 不属于 以上2个栏目都需要显示的内容。
			
			@ViewInject(R.id.txt_dpdl_delete)
			TextView txtDelete;// 删除
		}
		
		public MyAdapter()
		{
			super();
		}
		
		@Override
		public int getCount()
		{
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2)
		{
			ViewHolder holder = null;
			// Fonts are applied only when a row view is first inflated; recycled rows keep them.
			if(convertView == null)
			{
				convertView = View.inflate(mContext, R.layout.item_dpdl, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				
				typefaceManager.setTextViewTypeface(holder.txtContent);
				typefaceManager.setTextViewTypeface(holder.txtDelete);
				typefaceManager.setTextViewTypeface(holder.txtEndTime);
				typefaceManager.setTextViewTypeface(holder.txtItemComment);
				typefaceManager.setTextViewTypeface(holder.txtItemGuige);
				typefaceManager.setTextViewTypeface(holder.txtItemPrice);
				typefaceManager.setTextViewTypeface(holder.txtMore);
				typefaceManager.setTextViewTypeface(holder.txtStartTime);
				typefaceManager.setTextViewTypeface(holder.txtTime);
				typefaceManager.setTextViewTypeface(holder.txtTypename);
				typefaceManager.setTextViewTypeface(holder.txtUsername);
			}
			else
			{
				// A recycled row may belong to an expanded entry or show another avatar, so the
				// toggle label and the portrait placeholder are reset before binding.
				holder = (ViewHolder)convertView.getTag();
				holder.txtMore.setText("更多");
				holder.imgPortrait.setBackgroundColor(Color.parseColor("#EEEEEE"));
				holder.imgPortrait.setImageResource(R.drawable.de_btn_main_personal_information);
			}
			initLayout(holder);
			
			final DecorateProgressDetailsItem item = dataList.get(position);
			holder.txtUsername.setText(item.getNickname());// 用户名
			holder.txtTypename.setText(AppUser.getStringFromType2(item.getUserType()));// 用户类型
			
			String avatar = item.getAvatar();
			holder.imgPortrait.setTag(avatar);
			imageLoader.displayImage(avatar, holder.imgPortrait, optionsPortrait);
			
			
			List<KeyAndValue> imagesList = item.getImagesList();
			// The container carries its item so an image click can read the full image list from
			// its parent's tag.
			holder.llPicContainer.setTag(item);
			if(imagesList!=null && imagesList.size()>0)
			{
				int size = imagesList.size();
				// Collapsed rows show at most two images. For example, 5 images show 2 with the
				// "更多" toggle visible, and expanding adds the other 3.
				if(size > 2)
				{
					size = 2;
					holder.txtMore.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.txtMore.setVisibility(View.GONE);
				}
				
				int childCount = holder.llPicContainer.getChildCount();
				// A recycled row may hold more children than needed. For example, 5 children with
				// size 1 gives removeViews(1, 4).
				if(childCount>size)
				{
					holder.llPicContainer.removeViews(size, childCount-size);
				}
				
				for(int i = 0 ; i < size ; i++)
				{
					final KeyAndValue keyAndValue = imagesList.get(i);
					
					ImageView childAt = (ImageView) holder.llPicContainer.getChildAt(i);
					final ImageView image;
					// An existing child is reused and cleared first so the previous entry's bitmap
					// is not shown while the new one loads.
					if(childAt != null)
					{
						image = childAt;
						// 如果不为空，说明该view 之前显示过照片，先清空旧图片
						image.setImageBitmap(null);
					}
					else
					{
						image = createImageView(item);
						holder.llPicContainer.addView(image);
					}
					
					// The tag is the index in imagesList; the gallery opens at this position.
					image.setTag(i);
					imageLoader.displayImage(keyAndValue.getImage(), image,new ImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view)
						{
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason)
						{
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage)
						{
							ImageView img = (ImageView)view;
							// The loaded image is resized to the view's measured width, or
							// picWidth before layout, with height two thirds of that. Integer
							// division comes first, so 901 gives 300 * 2 = 600.
							int width = img.getWidth() > 0 ? img.getWidth() : picWidth;
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width / 3 * 2);
							params.setMargins(0, 10, 0, 0);
							img.setLayoutParams(params);
							
							img.setImageBitmap(loadedImage);
						}
					});
				}
			}
			
			else
			{
				holder.llPicContainer.removeAllViews();
				holder.txtMore.setVisibility(View.GONE);
			}
			// 更多 操作
			final ViewHolder holderRef = holder;
			holder.txtMore.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					TextView txt = (TextView)v;
					// The toggle decides by its current label: "更多" expands to every image and
					// switches to "收起", while any other label collapses back to two.
					if(txt.getText().toString().trim().equals("更多"))
					{
						addAllPic(holderRef, item);
						
						holderRef.txtMore.setText("收起");
					}
					else {
						
						removeAllPic(holderRef, item);
						
						holderRef.txtMore.setText("更多");
					}
				}
			});
			
			// 删除 操作
			holder.txtDelete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					deleteItemInServer(item);
				}
				
			});
			// The delete action appears only on entries by the current user that are at most seven
			// days old; everyone else never sees it.
			if(UserManager.getUserID(mSetting).equals(""+item.getUid()))
			{
				// create_time is in seconds, so it is scaled to milliseconds. Seven days is
				// 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int.
				long time = System.currentTimeMillis() - item.getCreate_time() * 1000L;
				// 允许删除 7天内创建的。(时间单位：ms)
				if(time > 1000 * 60 * 60 * 24 * 7)
					holder.txtDelete.setVisibility(View.GONE);
				else 
					holder.txtDelete.setVisibility(View.VISIBLE);
			}
			else {
				holder.txtDelete.setVisibility(View.GONE);
			}
			
			long create_time = item.getCreate_time() * 1000L;
			SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");
			String createTime = sdf.format(new Date(create_time));
			holder.txtTime.setText(createTime);
			
			long startTime = item.getStartTime() * 1000L;
			long endTime = item.getEndTime() * 1000L;
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年M月d日");
			holder.txtStartTime.setText("开始时间:"+sdf2.format(new Date(startTime)));
			holder.txtEndTime.setText("结束时间:"+sdf2.format(new Date(endTime)));
			
			holder.txtItemGuige.setText(item.getSize());
			// Prefixes the price with the ¥ sign.
			holder.txtItemPrice.setText("\u00a5"+item.getPrice());
			
			// Falls back to the content text when the comment is empty.
			holder.txtItemComment.setText(TextUtils.isEmpty(item.getComment()) ? item.getContent() : item.getComment());
			// 如果没有项目当前动态栏目，则将描述一栏放在内容处;
			if(fragmentIndex != 1)
			{
				if(!TextUtils.isEmpty(item.getContent()))
				{
					holder.txtContent.setText(item.getContent());
					holder.txtContent.setVisibility(View.VISIBLE);
				}
				else {
					holder.txtContent.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
		
		/**
		 * 根据fragmentIndex，初始化条目 布局
		 * @param holder
		 */
		private void initLayout(ViewHolder holder)
		{
			// Only index 1 and index 4 with codes 50201, 50202 or 50301 change visibility here;
			// any other index or code leaves the row's layout as inflated or recycled.
			switch (fragmentIndex)
			{
			case 1://项目当前动态
				holder.layoutPhonePriceView.setVisibility(View.VISIBLE);
				break;
			case 4://主材详情
				String code = intentDomain.getCode();
				// 建材报价 和 施工费用，没有手机icon，也不显示规格
				if(code.equals("50201") || code.equals("50202"))
				{
					holder.layoutPhonePriceView.setVisibility(View.VISIBLE);
					holder.imgPhone.setVisibility(View.GONE);
					holder.txtItemGuige.setVisibility(View.GONE);
				}
				// 公司合同
				else if(code.equals("50301"))
				{
					holder.layoutPhonePriceView.setVisibility(View.GONE);
					holder.layoutTimeView.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
		
		/**
		 * 用户在当前服务器未超出期限时，可以删除自己添加的列表item
		 * @param item
		 */
		private void deleteItemInServer(final DecorateProgressDetailsItem item)
		{
			CustomDialog.showProgressDialog(mContext,"正在删除，请稍等...");
			
			Map<String, String> params = new HashMap<String, String>();
			// The entry's detailId is the only parameter the delete request sends.
			params.put("detailId", ""+item.getDetailId());
			
			NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
			instance.getData4VolleyPost("http://appserver.example/jimi.php?method=deleteProgressDetail",params,new INetMethod.ICallback()
			{
				@Override
				public void onSuccess(String jsonStr)
				{
					Log.e(TAG, "jsonStr >>> "+jsonStr);
					int returnCode = getReturnCode(jsonStr);
					switch (returnCode)
					{
					case 1:
						// The removed entry is found by detailId rather than position, because the
						// list may have changed while the request was in flight.
						int removeIndex = -1;
						for(int i = 0 ; i < dataList.size(); i++)
						{
							DecorateProgressDetailsItem dpd = dataList.get(i);
							if(dpd.getDetailId() == item.getDetailId())
							{
								removeIndex = i;
								break;
							}
						}
						if(removeIndex != -1)
						{
							dataList.remove(removeIndex);
							adapter.notifyDataSetChanged();
							
							ToastUtil.showShort(mContext,"删除成功");
						}
						
						// The delete event carries the code and is posted on any return code 1,
						// even when the entry was not found locally.
						String code = intentDomain.getCode();
						// 删除成功，发送事件通知
						EventBus.getDefault().post(code,"onDeleteSuccess");
						break;
					default:
						Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
						break;
					}
					CustomDialog.closeProgressDialog();
				}
				
				@Override
				public void onError(Exception e)
				{
					e.printStackTrace();
					CustomDialog.closeProgressDialog();
				}
			});
		}
		
		/**
		 * 添加全部图片
		 * @param holder
		 * @param item
		 */
		private void addAllPic(ViewHolder holder ,final DecorateProgressDetailsItem item)
		{
			List<KeyAndValue> imagesList = item.getImagesList();
			// Starts at index 2 because the first two images are already shown. These views keep
			// the fixed picWidth size, since their listener only sets the bitmap.
			for(int i = 2; i < imagesList.size() ; i++)
			{
				final KeyAndValue keyAndValue = imagesList.get(i);
				final ImageView image = createImageView(item);
				
				image.setTag(i);
				imageLoader.displayImage(keyAndValue.getImage(), image,new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason)
					{
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage)
					{
						ImageView img = (ImageView)view;
						img.setImageBitmap(loadedImage);
					}
				});
				
				holder.llPicContainer.addView(image);
			}
		}
		
		/**
		 * 移除全部图片
		 * @param holder
		 * @param item
		 */
		private void removeAllPic(ViewHolder holder,final DecorateProgressDetailsItem item)
		{
			int childCount = holder.llPicContainer.getChildCount();
			// With 5 children this gives 3 removals. Each removal at index 2 shifts the next view
			// into that slot, and with fewer than two children the count is negative and nothing
			// is removed.
			childCount = (childCount - 2);// 前2个不需要移除
			
			for(int i = 0 ; i < childCount ; i++)
			{
				// 移出顺序 2 ，前面2个view 不需要移除
				holder.llPicContainer.removeViewAt(2);
			}
		}
		
		/**
		 * 创建图片容器ImageView 方法
		 * @param item
		 * @return
		 */
		private ImageView createImageView(final DecorateProgressDetailsItem item)
		{
			ImageView imageView = new ImageView(mContext);
			// Every created image is picWidth wide and picWidth / 3 * 2 high, center-cropped on a
			// grey background until a bitmap arrives.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWidth,picWidth / 3 * 2);
			params.setMargins(0, 10, 0, 0);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Builds comma-joined URL and type-label lists from the parent container's
					// item, each ending with a trailing comma. For example, images a and b give
					// "a,b,".
					List<KeyAndValue> imagesList = ((DecorateProgressDetailsItem)((View)v.getParent()).getTag()).getImagesList();
					StringBuffer urlBuffer = new StringBuffer();
					StringBuffer typeBuffer = new StringBuffer();
					for(int j = 0; j < imagesList.size(); j++)
					{
						KeyAndValue kv = imagesList.get(j);
						urlBuffer.append(kv.getImage()).append(",");
						typeBuffer.append(ProgressManager.getProgressPicTypeString(kv.getType())).append(",");
					}
					// The index stored by getView or addAllPic selects the starting gallery page.
					Integer index = (Integer)v.getTag();
					
					Intent intent = new Intent(mContext,ViewPagerGalleryActivity.class);
					intent.putExtra("String_images", urlBuffer.toString());
					intent.putExtra("String_types", typeBuffer.toString());
					intent.putExtra("int_index",index);
					intent.putExtra("int_viewPagerGalleryType", 2);
					intent.putExtra("int_dateType", 1);
					intent.putExtra("int_shareType", 0);
					startActivity(intent);
				}
			});
			return imageView;
		}
	}
}
