/*
 * Lists the user's chat groups fetched from the app server and lets the user pick one as the
 * target of a share passed in through the intent. Text typed in the filter box narrows the list by
 * group name. A tap first checks the chat connection. If a share payload exists, a confirm dialog
 * previews it and then sends it to the group as an image or a text message. Either send outcome
 * closes the screen and posts a "shareFinish" event. dataList holds every fetched group, while the
 * adapter's list points either at that same list or at a filtered copy.
 */
package application.source.module.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.SharedialogBean;
import application.source.db.DbGroupHelper;
import application.source.db.DbManager;
import application.source.db.bean.ChatGroup;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.RongIMManager;
import application.source.manager.UserManager;
import application.source.ui.service.RongIMService;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;
import application.view.groupimage.NineGridImageView;
import application.view.sortlist.ClearEditText;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class GroupShareListActivity extends BaseActivity{
	
	@ViewInject(R.id.lv_gl_listView)            private ListView listView;
	private ClearEditText mClearEditText;
	/**
	 * Full server result. The adapter starts on this same instance, so the clear and addAll in the
	 * fetch show up directly while no filter is active.
	 */
	private List<ChatGroup> dataList = new ArrayList<>();
	private MyAdapter adapter;
	/**
	 * Share payload from the "shareDialog" extra; while null, tapping a group opens no dialog.
	 */
	private SharedialogBean bean=null;
	
	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_group_list;
	}


	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView)findViewById(R.id.txt_head_middle)).setText("群聊");
	}


	@Override
	protected void initView() {
		
		bean=(SharedialogBean) getIntent().getSerializableExtra("shareDialog");
		
		mClearEditText = (ClearEditText)findViewById(R.id.filter_edit);
		typefaceManager.setTextViewTypeface(mClearEditText);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				Log.e(TAG, " ------>   onTextChanged().... ");
				// An empty filter points the adapter back at the full list instead of building an
				// unfiltered copy.
				if(TextUtils.isEmpty(s)){
					adapter.setList(dataList);
					adapter.notifyDataSetChanged();
				}else{
					filterData(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}});
		adapter = new MyAdapter(dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				RongIMManager rongIMManager=new RongIMManager(GroupShareListActivity.this);
				// When not connected, the tap only starts the connection service and is otherwise
				// dropped, so the user has to tap again once connected.
				if(!rongIMManager.isConn()){
					Log.e(TAG, "isconn=====false");
					startService(new Intent(GroupShareListActivity.this, RongIMService.class));
					
				}else{
					// the adapter may be showing a filtered list
					ChatGroup chatGroup = adapter.list.get(position);
					
					if(bean!=null){
						showCustomizeDialog(chatGroup.getName(), chatGroup.getAvatar(), chatGroup.getId());
					}
				}
			}
		});
	}
	
	/*
	 * nickName 群名称
	 * avatar 群头像
	 * groupID 群id
	 */
	private void showCustomizeDialog(String nickName ,String avatar, final String groupID) {		
		if(bean!=null){
		AlertDialog.Builder customizeDialog = new AlertDialog.Builder(mContext);
		final View dialogView = LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_customize_share, null);
		ImageView picImage=(ImageView)dialogView.findViewById(R.id.img_portrait);
		TextView txtName=(TextView)dialogView.findViewById(R.id.txt_name);
		final EditText editText=(EditText)dialogView.findViewById(R.id.edit_title);
		typefaceManager.setTextViewTypeface(editText);
		ImageView contentImaage=(ImageView)dialogView.findViewById(R.id.img_content);
		txtName.setText(nickName);
		imageLoader.displayImage(avatar, picImage, optionsPortrait);
		// A style above zero selects an image share, previewing bean's share image and hiding the
		// text box. Otherwise the text is title, description and "更多请点击:" plus the URL on three
		// lines, for example "News\nToday\n更多请点击:u", and it stays editable.
		if(bean.getStyle()>0){
			editText.setVisibility(View.GONE);
			contentImaage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(bean.getShareImg(), contentImaage, optionsLandscape);
		}else{
			editText.setVisibility(View.VISIBLE);
			contentImaage.setVisibility(View.GONE);
			editText.setText(bean.getTitle()+"\n"+bean.getDescription()+"\n更多请点击:"+bean.getUrl());
			// Puts the cursor after the composed text so the user's edits append at the end.
			editText.setSelection(editText.getText().length());
		}
		customizeDialog.setView(dialogView);
		// Only the two buttons close the dialog; back and outside taps are ignored.
		customizeDialog.setCancelable(false);
		customizeDialog.setPositiveButton("发送",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						
						// The style is checked again here. In the text case the box's current
						// contents are sent, so the user's edits replace the composed text.
						if(bean.getStyle()>0){
							sendImage(bean.getShareImg(), groupID);
						}else{
							sendWords(editText.getText().toString(), groupID);
						}
						
						dialog.dismiss();
					}
				});
		customizeDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		customizeDialog.show();
		}
	}
	
	/**
	 * 发送图片
	 * @param localPath
	 * @param groupID
	 */
	private void sendImage(String localPath, String groupID) {
		// The share image path is parsed into one Uri that is passed in both Uri positions.
		ImageMessage imageMessage = ImageMessage.obtain(Uri.parse(localPath), Uri.parse(localPath), true);	     	        
		Message message = Message.obtain(groupID, Conversation.ConversationType.GROUP, imageMessage);
		RongIMClientWrapper rongIMClient = RongIM.getInstance().getRongIMClient();	
		// The two nulls are the push content and push data arguments, which this send leaves
		// unset.
		rongIMClient.sendImageMessage(message, null, null, new RongIMClient.SendImageMessageCallback() 
		{
			@Override
			public void onAttached(Message message) 
			{	
			}
			
			@Override
			public void onError(Message message, RongIMClient.ErrorCode errorCode) 
			{	 			
				Log.e(TAG, "分享图片失败, errorCode=" + errorCode.getValue());	
				ToastUtil.showShort(mContext, "分享图片失败");	
				// Failure also finishes and posts "shareFinish" with true, exactly as success
				// does, so subscribers react the same to either outcome.
				finish();
				EventBus.getDefault().post(true,"shareFinish");
			}
			
			@Override
			public void onSuccess(Message message) 
			{
				ToastUtil.showShort(mContext, "分享图片成功");	
				Log.e(TAG, "分享图片成功");	
				finish();
				EventBus.getDefault().post(true,"shareFinish");
			} 
			
			/**
			 * i是返回的发送进度
			 */
			@Override
			public void onProgress(Message message, int i) 
			{
				// Logs only progress values divisible by ten, for example 0, 10 … 100, not every
				// callback.
				if(i%10 == 0)
				{
					Log.e(TAG, "发送进度 i=" + i);	
				}				
			}
		});
	}
	
	/**
	 * 发送文字信息
	 * @param information
	 * @param groupID
	 */
	private void sendWords(String information, String groupID) {
		RongIMClientWrapper rongIMClient = RongIM.getInstance().getRongIMClient();		
		TextMessage myTextMessage = TextMessage.obtain(information);	     	        
		Message myMessage = Message.obtain(groupID, Conversation.ConversationType.GROUP, myTextMessage);
		// The Integer in both callbacks is ignored; each outcome shows a toast, finishes and posts
		// "shareFinish".
		rongIMClient.sendMessage(myMessage, null, null, new RongIMClient.SendMessageCallback() {
			@Override
			public void onError(Integer integer, RongIMClient.ErrorCode errorCode) 
			{
				Log.e("ErrorCode", "ErrorCode:  " + errorCode.toString());
				ToastUtil.showShort(mContext, "分享失败");	
				finish();
				EventBus.getDefault().post(true,"shareFinish");
			}
			
			@Override
			public void onSuccess(Integer integer) 
			{
				ToastUtil.showShort(mContext, "分享成功");	
				finish();
				EventBus.getDefault().post(true,"shareFinish");
			}	
		});
		
	}


	@Override
	protected void initListener() {
	}


	@Override
	protected void bodyMethod() {
		RongCloudEvent.getInstance().setOtherListener(true);
		// The group list is loaded here, after connection events are redirected by the call above.
		getGroupListFromServer();//get group list
	}
	
	/**
	 * Shows whichever list was last set. getItem returns null and getItemId returns 0, so callers
	 * index adapter.list by position, as the click handler does.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<ChatGroup> list;
		public MyAdapter(List<ChatGroup> list) {
			this.list = list;
		}
		public void setList(List<ChatGroup> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// New rows are inflated and get their holder fields injected by xUtils; the
				// typeface is set only once per row view.
				convertView = View.inflate(mContext, R.layout.item_group_list, null);
				holder = new ViewHolder();
				convertView.setTag(holder);	
				ViewUtils.inject(holder, convertView);
				
				typefaceManager.setTextViewTypeface(holder.txtGroupName);				
			}else{
				holder = (ViewHolder) convertView.getTag();
				// A recycled row is reset to the default avatar so the previous group's picture
				// doesn't show while the new one loads.
				holder.imgLogo.setImageResource(R.drawable.user_default_avatar);
			}
			
			ChatGroup chatGroup = list.get(position);
			// The URL tag pairs the row with its avatar; the load listener compares it with the
			// finished URI so a late load into a recycled row is ignored.
			holder.imgLogo.setTag(chatGroup.getAvatar());
			holder.txtGroupName.setText(chatGroup.getName());	
			
			imageLoader.displayImage(chatGroup.getAvatar(), holder.imgLogo, optionsPortrait, new ImageLoadingListener(){
				
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
		
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
		
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
		
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// only set the bitmap if the view still belongs to this url
						ImageView imgView = (ImageView)view;
						String tagUrl = (String)imgView.getTag();
						if(tagUrl != null && tagUrl.equals(imageUri))
						{
							imgView.setImageBitmap(loadedImage);
						}
					}});		
			
			return convertView;
		}
		class ViewHolder {
			@ViewInject(R.id.img_igl_logo)				ImageView 					imgLogo;
			@ViewInject(R.id.img_igl_logo2)				NineGridImageView 			imgLogo2;
			@ViewInject(R.id.txt_igl_groupName)			TextView 					txtGroupName;
		}
	}
	
	/**
	 * Keeps groups whose name contains the text as a case-sensitive substring. "Team" matches "My
	 * Team" but not "team". The result goes into a new list, so dataList stays whole.
	 */
	protected void filterData(String filterStr) {
		List<ChatGroup> filterDateList = new ArrayList<>();
		for(ChatGroup chatGroup : dataList){
			if(chatGroup.getName().contains(filterStr)){
				filterDateList.add(chatGroup);
			}
		}
		adapter.setList(filterDateList);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows one toast per connection status among the five listed; any other status shows nothing.
	 */
	private void getRongIMConnStat(){
		RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus =  RongIMClient.getInstance().getCurrentConnectionStatus();
		
		switch (connectionStatus) {

		case CONNECTED://连接成功。
			ToastUtil.showShort(mContext, "RongIM连接成功");
			break;
			
		case DISCONNECTED://断开连接。
			ToastUtil.showShort(mContext, "断开连接");
			break;
			
		case CONNECTING://连接中。
			ToastUtil.showShort(mContext, "连接中");
			break;
			
		case NETWORK_UNAVAILABLE://网络不可用。
			ToastUtil.showShort(mContext, "网络不可用");
			break;
			
		case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
			ToastUtil.showShort(mContext, "用户账户在其他设备登录，本机会被踢掉线");
			break;
		}
	}
	
	/**
	 * One-item menu whose only choice calls getGroupMember.
	 */
	protected void showMyDialog(final int position){		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		String[] arr = {"获取群成员"};
		builder.setItems(arr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getGroupMember();
			}
		});
		builder.create().show();
	}
	
	protected void getGroupMember()
	{
		
	}
	
	private void getGroupListFromServer()
	{
		// The progress dialog is closed in both callbacks, including after an unexpected return
		// code.
		CustomDialog.showProgressDialog(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("uid", "" + UserManager.getUserID(mSetting));
		NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/api.php?method=getGroupList", params, new INetMethod.ICallback() {
			
			@Override
			public void onSuccess(String jsonStr) {				
				// getReturnCode comes from the base activity; 1 marks success and any other value
				// is only logged.
				int returnCode = getReturnCode(jsonStr);
				
				switch (returnCode) {
				case 1:
					List<ChatGroup> parserList = parserList( jsonStr, ChatGroup.class, "dataList");
					// A null or empty parse leaves the previous list, the adapter and the database
					// untouched.
					if(parserList != null && parserList.size() > 0)
					{
						dataList.clear();
						dataList.addAll(parserList);
						// While a filter is active the adapter holds a separate copy, so fresh
						// data appears only after the filter text changes.
						adapter.notifyDataSetChanged();
						
						DbGroupHelper groupHelper = DbManager.getGroupHelper(getApplicationContext());
						// Stores the new list in the local group database.
						groupHelper.insertAll(dataList);
					}					
					break;

				default:
					Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
					break;
				}					
				CustomDialog.closeProgressDialog();
			}
			
			@Override
			public void onError(Exception e) {	
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});
	}
	
	/**
	 * Fetches the whole list again when a group-quit success event arrives.
	 */
	@Subscriber(tag="onQuitGroupSuccess")
	private void onQuitGroupSuccess(boolean isRefresh)
	{
		getGroupListFromServer();
	}
	
	@Subscriber(tag="onChangeGroupPicSuccess")
	private void onChangeGroupPicSuccess(String[] info)
	{
		Log.e(TAG, "onChangeGroupPicSuccess >>> ");
		Log.e(TAG, "info[0] = " + info[0]);
		Log.e(TAG, "info[1] = " + info[1]);
		// info[0] is the group id and info[1] the new avatar URL. Ids are compared as parsed
		// longs, so "007" matches "7", and only the first match is updated. A filtered list holds
		// the same ChatGroup objects, so the change shows there too.
		long pararmID = Long.parseLong(info[0]);
		int len = dataList.size();
		for(int i = 0; i < len; i++)
		{
			ChatGroup chatGroup = dataList.get(i);
			if(Long.parseLong(chatGroup.getId()) == pararmID)
			{
				chatGroup.setAvatar(info[1]);
				adapter.notifyDataSetChanged();
				break;
			}				
		}
	}
}
