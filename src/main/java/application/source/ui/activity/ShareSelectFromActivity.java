/*
 * Lets the user pick a recent chat as the target for the share payload carried in the intent, then
 * confirms in a dialog and sends the payload through the RongIM client as an image or a text
 * message. getChatList sorts the client's conversations and hands each one to privateChat,
 * groupChat or SystemChat. Those methods append the conversation and its display object to two
 * parallel lists, which the adapter and the click handler read by the same index. Private and
 * group rows may arrive later from network callbacks, so a load counter drops replies that belong
 * to an earlier load. Resume, pull-to-refresh, a broadcast and a connection event all trigger
 * reloads; each one loads only while the client reports it is connected and otherwise starts the
 * connection service.
 */
package application.source.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import application.source.bean.ChatSystemMessage;
import application.source.bean.SharedialogBean;
import application.source.db.DbManager;
import application.source.db.DbUserHelper;
import application.source.db.bean.AppUser;
import application.source.db.bean.ChatGroup;
import application.source.http.old.BaseAsyncTask;
import application.source.manager.RongIMManager;
import application.source.manager.SwipeRefreshLayoutManager;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.module.chat.GroupShareListActivity;
import application.source.module.chat.RongCloudEvent;
import application.source.module.chat.database.DBManager;
import application.source.module.chat.database.UserInfos;
import application.source.module.chat.database.UserInfosDao;
import application.source.ui.service.RongIMService;
import application.source.utils.Logger;
import application.source.utils.MD5Tools;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 分享时选择列表界面
 */
public class ShareSelectFromActivity extends BaseActivity{
	private final static String TAG="ShareSelectFromActivity";
	@ViewInject(R.id.lv_fccl_listView)
	private ListView listView; 
	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout mSwipeLayout; //刷新
	
	/**
	 * Renders rows by position from dataList and chatInfos.
	 */
	private MyAdapter adapter;
	private DbUserHelper appUserHelper;
	private UserInfosDao mUserInfosDao;
	
	/**
	 * Entry i pairs with chatInfos entry i: an AppUser for private, a ChatGroup for group and a
	 * ChatSystemMessage for system. Both lists are appended together in the same block, so the
	 * pairing holds.
	 */
	private List<Conversation> dataList = new ArrayList<>();
	private List chatInfos = new ArrayList();
	/**
	 * Reset at each load, raised by group and private conversations, lowered when a row is tapped,
	 * and published under the tag "unreadMessageCount".
	 */
	private int unreadMessageCount;//未读消息总的数量
	/**
	 * Incremented at the start of each getChatList. Network callbacks compare it with the value
	 * they captured, so a group reply captured at 3 that arrives after a refresh made it 4 is
	 * dropped rather than mixed into the new list.
	 */
	private int loadGeneration;
	
	/**
	 * The broadcast action the receiver below is registered for; such a broadcast triggers a
	 * reload.
	 */
	public static final String Receiver_Action="CustomChatListFragmentReceiver";//广播名称
	
	/**
	 * Share payload from the "shareDialog" extra; while it is null, tapping a row opens no dialog.
	 */
	private SharedialogBean bean;
	
	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.fm_custom_chat_share_list;
	}

	@Override
	protected void initHeadView() {
		// Read here so that the header entries can forward the payload and row taps can use it.
		bean = (SharedialogBean) getIntent().getSerializableExtra("shareDialog");
		TypefaceManager typefaceManager = TypefaceManager.getInstance(this);
		typefaceManager.setTextViewTypeface((TextView)findViewById(R.id.txt_fccl_headTitle));
		((TextView)findViewById(R.id.txt_fccl_headTitle)).setText("选择一个聊天");
		findViewById(R.id.img_fcml_headleft).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Closes this screen when an event tagged "shareFinish" is posted, so a share completed
	 * elsewhere can end this screen too.
	 */
	@Subscriber(tag="shareFinish")
	private void shareFinish(boolean isFinish){
		ShareSelectFromActivity.this.finish();
	}
	@Override
	protected void initView() {
		// The header has two entries that forward the payload to the friend picker and to the
		// group list instead of a recent chat.
		View headView = LayoutInflater.from(mContext).inflate(R.layout.share_head_part, null);
		headView.findViewById(R.id.line_select_friend).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ShareSelectMemberActivity.class);
				intent.putExtra("shareDialog",bean);
				startActivity(intent);
			}
		});
		
		headView.findViewById(R.id.line_select_group).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, GroupShareListActivity.class);
				intent.putExtra("shareDialog",bean);
				startActivity(intent);
			}
		});
		
		// The header takes list position 0, so every row's click position is one higher than its
		// index in the lists.
		listView.addHeaderView(headView); //> top line
		adapter=new MyAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the header view occupies position 0
				int i = position-1;
				// Position 0 is the header; tapping position 3, for example, maps to index 2 in
				// both lists.
				if (i < 0) {
					return;
				}
				RongIMManager rongIMManager = new RongIMManager(mContext);
				// While the client is disconnected, a tap only starts the connection service and
				// the user must tap again once the list loads.
				if (rongIMManager.isConn()) {
					UserManager.getUser(mSetting).getUid();
					Conversation c = dataList.get(i);
					int unreadCount = c.getUnreadMessageCount();
					// Clears this conversation's unread count and republishes the lower total; a
					// total of 7 with 2 unread here posts 5.
					unreadMessageCount -= unreadCount;
					c.setUnreadMessageCount(0);
					EventBus.getDefault().post(unreadMessageCount, "unreadMessageCount");// 发送未读消息的数目
					
					Conversation.ConversationType conversationType = c.getConversationType();
					if (bean!=null) {
						switch (conversationType){
						case PRIVATE:
							// The cast relies on the pairing rule: private rows are always added
							// with an AppUser.
							AppUser appUser = (AppUser) chatInfos.get(i);
							showCustomizeDialog(appUser.getNickname(), appUser.getAvatar(), c);
							break;
						case GROUP:
							Object groupObj=chatInfos.get(i);
							if(groupObj instanceof ChatGroup){
								ChatGroup chatGroup = (ChatGroup) groupObj;
								showCustomizeDialog(chatGroup.getName(), chatGroup.getAvatar(), c);
							}
							break;
						case SYSTEM:
							ChatSystemMessage chatSysMsg = (ChatSystemMessage) chatInfos.get(i);
							showCustomizeDialog(chatSysMsg.getNickname(),chatSysMsg.getAvatar(), c);
							break;
						default:
							break;
						}
					}
				} else {
					startService(new Intent(ShareSelectFromActivity.this,RongIMService.class));
				}
			}
		});
	}
	
	@Override
	protected void initListener() {
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(receiver,new IntentFilter(Receiver_Action));
		appUserHelper = DbManager.getUserHelper(getApplicationContext());
		
		SwipeRefreshLayoutManager.initSwipeRefreshLayout(mSwipeLayout);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			
			@Override
			public void onRefresh() {
				// Both lists are cleared first so that stale rows vanish even when no reload
				// follows because the client is disconnected.
				dataList.clear();
				chatInfos.clear();

				RongIMManager rongIMManager = new RongIMManager(mContext);
				if (!rongIMManager.isConn()) {
					startService(new Intent(mContext, RongIMService.class));
				} else {
					getChatList();
				}
			}
		});
	}

	@Override
	protected void bodyMethod() {

	}
	
	/**
	 * Handles the "rong_connect" event: a true value leads to a load and a false value is ignored.
	 */
	@Subscriber(tag = "rong_connect")
	private void onChatList(boolean isconn){
		if (isconn) {
			connRong();
		}
	}

	/**
	 * Checks the connection again; if it is still down the service is restarted, otherwise the
	 * list loads.
	 */
	private void connRong() {
		RongIMManager rongIMManager = new RongIMManager(mContext);
		if (!rongIMManager.isConn()) {
			startService(new Intent(mContext, RongIMService.class));
		} else {
			getChatList();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		RongIMManager rongIMManager = new RongIMManager(mContext);
		// Reloads each time the screen comes back; while disconnected, the list waits for the
		// "rong_connect" event instead.
		if (rongIMManager.isConn()) {
			getChatList();
		}
	}
	
	/**
	 * Builds a confirm dialog showing the target's name and avatar and a preview of the payload;
	 * it does nothing when bean is null. A style above zero previews and sends the share image.
	 * Otherwise it shows editable text built from the title, the description and the url, and
	 * sends whatever that text holds when Send is tapped.
	 */
	private void showCustomizeDialog(String nickName, String avatar, final Conversation conversation) {
		if (bean!=null) {
		      AlertDialog.Builder customizeDialog = new AlertDialog.Builder(mContext);
		      View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_customize_share, null);
		      customizeDialog.setView(dialogView);
		      ImageView picImage = (ImageView) dialogView.findViewById(R.id.img_portrait);
		      TextView txtName = (TextView) dialogView.findViewById(R.id.txt_name);
		      final EditText editText = (EditText) dialogView.findViewById(R.id.edit_title);
		      typefaceManager.setTextViewTypeface(editText);
		      ImageView contentImaage = (ImageView) dialogView.findViewById(R.id.img_content);
		      
		      txtName.setText(nickName);
		      imageLoader.displayImage(avatar, picImage,optionsPortrait);
		      if (bean.getStyle()>0) {
		    	  editText.setVisibility(View.GONE);
		    	  contentImaage.setVisibility(View.VISIBLE);
		    	  imageLoader.displayImage(bean.getShareImg(), contentImaage,optionsLandscape);
				} else {
					editText.setVisibility(View.VISIBLE);
			    	contentImaage.setVisibility(View.GONE);
			    	editText.setText(bean.getTitle()+"\n"+bean.getDescription()+"\n更多请点击:"+bean.getUrl());
			    	// Places the cursor at the end so that typing continues after the url.
			    	editText.setSelection(editText.getText().length());
				}
		      // The dialog can't be cancelled, so only the two buttons close it.
		      customizeDialog.setCancelable(false);
		      customizeDialog.setPositiveButton("发送",new DialogInterface.OnClickListener() {
		          @Override
		          public void onClick(DialogInterface dialog, int which) {
		              if (bean.getStyle()>0) {
		            	  sendImage(bean.getShareImg(),conversation);
		  			  } else {
		  				  sendWords(editText.getText().toString(),conversation);
		  			  }
		              dialog.dismiss();
		          }
		       });
		      customizeDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {    
		          @Override
		          public void onClick(DialogInterface dialog, int which) {
		        	  dialog.dismiss();
		          }
		      });
		      customizeDialog.show();
		}
	}
	/**
	 *发送图片消息
	 * @param uri
	 * @param conversation
	 */
	private void sendImage(String uri,Conversation conversation) {
		  // The share image address is parsed once and used for both URIs of the message.
		  ImageMessage imgMsg = ImageMessage.obtain(Uri.parse(uri), Uri.parse(uri),true);
		  final RongIMClientWrapper imClient = RongIM.getInstance().getRongIMClient();
		  
	      // Both outcomes finish the activity, so a send attempt always leaves this screen whether
	      // it succeeds or fails.
	      imClient.sendImageMessage(conversation.getConversationType(), conversation.getTargetId(), imgMsg, null, null, new RongIMClient.SendImageMessageCallback() {
				
				@Override
				public void onAttached(Message message) {
					
				}
				
				@Override
				public void onError(Message message, RongIMClient.ErrorCode errorCode) {
					Log.e(TAG, "发送图片失败, errorCode=" + errorCode.getValue());
					ToastUtil.showShort(mContext, "分享图片失败");
					ShareSelectFromActivity.this.finish();
				}
				
				@Override
				public void onSuccess(Message message) {
					ToastUtil.showShort(mContext, "分享图片成功");
					Log.e(TAG, "分享图片成功");
					ShareSelectFromActivity.this.finish();
				}
				
				@Override
				public void onProgress(Message message, int progress) {
					// Logs only progress values that are multiples of ten, such as 10 and 20.
					if (progress%10 == 0) {
						Log.e(TAG, "发送进度 i=" + progress);
					}
				}
			});
	}
	
	/**
	 * 发送文字消息
	 * @param information
	 * @param conversation
	 */
	private void sendWords(String information, Conversation conversation) {	
		final RongIMClientWrapper imClient = RongIM.getInstance().getRongIMClient();
		
		// Sends the dialog text at tap time as a TextMessage; success and failure each show a
		// toast and finish the activity.
		imClient.sendMessage(conversation.getConversationType(), conversation.getTargetId(), TextMessage.obtain(information), "", "", new RongIMClient.SendMessageCallback(){

			@Override
			public void onError(Integer messageId, RongIMClient.ErrorCode e) {
				ToastUtil.showShort(mContext, "分享失败");
				ShareSelectFromActivity.this.finish();
			}

			@Override
			public void onSuccess(Integer messageId) {
				ToastUtil.showShort(mContext, "分享成功");
				ShareSelectFromActivity.this.finish();
			}
		},null);
	}

	/**
	 * Rebuilds both lists from the client's conversation list. It increments loadGeneration first
	 * so that replies from earlier loads are dropped, then clears the lists and the unread total
	 * and dispatches each conversation by type. System rows and cached private rows are added at
	 * once, while the others arrive when their requests finish, so the final row order can differ
	 * from the sorted order.
	 */
	private void getChatList() {
		Logger.e(TAG, "开始请求会话列表..");
		loadGeneration++;
		dataList.clear();
		chatInfos.clear();
		unreadMessageCount = 0;
		List<Conversation> chatList = RongIM.getInstance().getRongIMClient().getConversationList();
		// A null list only stops the spinner, and both lists stay empty.
		if (chatList == null) {
			Log.e("SYSTEM", "RongIM.getInstance().getRongIMClient().getConversationList() == null");
			mSwipeLayout.setRefreshing(false);
		} else {
			Log.e("SYSTEM", "RongIM.getInstance().getRongIMClient().getConversationList() == " + chatList.size());
		}

		if (chatList != null) {
			// Puts pinned conversations first and then sorts by newest sentTime; pinned A at 100
			// with unpinned B at 500 and C at 900 sort as A, C, B.
			Collections.sort(chatList, new Comparator<Conversation>(){
				@Override
				public int compare(Conversation lhs, Conversation rhs) {
					if (lhs.isTop() == rhs.isTop()) {
						if (lhs.getSentTime() > rhs.getSentTime()) {
							return -1;
						} else if (lhs.getSentTime() < rhs.getSentTime()) {
							return 1;
						} else {
							return 0;
						}
					} else if (lhs.isTop()) {
						return -1;
					} else if (rhs.isTop()) {
						return 1;
					}
					return 0;
				}
			});

			int len = chatList.size();
			for (int i = 0; i < len; i++) {
				Conversation c = chatList.get(i);
				Conversation.ConversationType conversationType = c.getConversationType();
				// A conversation whose sender id is "rong" is skipped entirely: it is neither
				// listed nor counted.
				if (c.getSenderUserId().equals("rong")) {
					continue;
				}
				switch (conversationType) {
				case PRIVATE:
					privateChat(c);
					break;
				case GROUP:
					groupChat(c);
					break;
				case SYSTEM:
					SystemChat(c);
					break;
				default:
					break;
				}
				// Only group and private conversations add to the unread total; system ones do
				// not.
				if ((c.getConversationType() == Conversation.ConversationType.GROUP || c.getConversationType() == Conversation.ConversationType.PRIVATE)
						&& !c.getSenderUserId().equals("rong")) {
					unreadMessageCount += c.getUnreadMessageCount();
				}

				// Posted after every conversation, so subscribers see a running total and the last
				// post carries the full sum.
				EventBus.getDefault().post(unreadMessageCount, "unreadMessageCount");// 发送未读消息的数目
			}
		}

		// The spinner stops once the synchronous part is done, even though network-backed rows may
		// still be on their way.
		mSwipeLayout.setRefreshing(false);
	}

	/**
	 * Adds a system conversation only when its latest message is a TextMessage whose extra parses
	 * with fastjson into a ChatSystemMessage whose msgType is not "addFriend". In every other case
	 * the conversation is left out.
	 */
	private void SystemChat(Conversation c) {
		Log.e("SYSTEM", "SYSTEM - 这条是系统消息!!!...SystemChat");
		String targetId = c.getTargetId();
		String senderUserId = c.getSenderUserId();

		MessageContent messageContent = c.getLatestMessage();
		if (!(messageContent instanceof TextMessage)) {
			Log.e("SYSTEM", "SYSTEM - 这条是系统消息，但不是TextMessage类型。!!!");
			return;
		}
		TextMessage textMessage = (TextMessage) messageContent;
		String content = textMessage.getContent();
		String extra = textMessage.getExtra();

		Log.v("SYSTEM", "SystemChat() >>> targetId = " + targetId + ", senderUserId = " + senderUserId);
		Log.v("SYSTEM", "SystemChat() >>> content = " + content);
		Log.v("SYSTEM", "SystemChat() >>> extra = " + extra);

		ChatSystemMessage parseObject = JSON.parseObject(extra, ChatSystemMessage.class);
		if (parseObject == null) {
			return;
		} else {
			if (parseObject.getMsgType().equals("addFriend")) {
				return;
			}
			// System rows are appended directly, without the generation check, because they are
			// added during the same getChatList call.
			dataList.add(c);
			chatInfos.add(parseObject);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Finds the other participant of a private conversation and adds a row with that user's name
	 * and avatar. If the local UserInfos table has the user, the row is added at once. Otherwise a
	 * signed request fetches the user, stores the user in the table, and adds the row only if no
	 * newer load has started.
	 */
	private void privateChat(final Conversation c) {
		final String userID = UserManager.getUserID(mSetting);
		final int generation = loadGeneration;
		String serverID = "";
		String mimeID = "";
		// If the target is the current user, the other party is the sender, and otherwise the
		// target: with own id 42, target 42 and sender 7, serverID becomes 7 and mimeID 42.
		if (c.getTargetId().equals(userID)) {
			serverID = c.getSenderUserId();
			mimeID = c.getTargetId();
		} else {
			serverID = c.getTargetId();
			mimeID = c.getSenderUserId();
		}

		if (TextUtils.isEmpty(mimeID)) {
		} else {
			try {
				// When the helper table lacks mimeID, RongCloudEvent is asked to fetch that user
				// from the server; the row added below does not depend on it.
				AppUser appuser = appUserHelper.findById(mimeID);
				if (appuser == null) {
					Log.e(TAG, "TextUtils.isEmpty(mimeID) , 请求网络");
					RongCloudEvent.getInstance().getUserInfosFromServer(mimeID);
				}
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
		}
		mUserInfosDao = DBManager.getInstance(getApplicationContext()).getDaoSession().getUserInfosDao();
		UserInfos userInfos = mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(serverID)).unique();
		appUserHelper.findById(serverID);
		if (userInfos == null) {
				// The request is signed with a timestamp taken from the current time and a sign
				// computed from it, both sent alongside the uid.
				final String timestamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
				String apiSign = MD5Tools.getSign(timestamp);
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("uid", serverID);
				requestParams.put("timestamp", timestamp);
				requestParams.put("apisign", apiSign);
				BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mContext, requestParams, "", true) {
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						Log.v(TAG, "请求用户信息 json >> 签名返回的数据>>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int returnCode = jsonObject.getInt("ReturnCode");
							if (returnCode == 1) {
								String dataStr = jsonObject.getString("user");
								// A "user" value that starts with "[" is treated as no user, and
								// no row is added.
								if (dataStr.startsWith("[")) {
									return;
								} else {
									AppUser appUser = JSON.parseObject(dataStr, AppUser.class);
									List<AppUser> parseArray = new ArrayList<AppUser>();
									parseArray.add(appUser);
									
									UserInfos userInfos = AppUser.AppUser2RongIMUserInfos(appUser);
									// The user is stored before the generation check, so even a
									// discarded reply fills the table for the next load, which
									// then takes the cached path.
									mUserInfosDao.insertOrReplace(userInfos);
									if (generation != loadGeneration) {
										return;
									}
									
									synchronized (mContext) {
										dataList.add(c);
										chatInfos.add(appUser);
										adapter.notifyDataSetChanged();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				baseAsyncTask.execute("http://api.example/service.php?method=getUserInfo");
		} else {
			// Cached path: builds the AppUser from the stored id, name and portrait and appends
			// the row immediately.
			AppUser appUser = new AppUser();
			appUser.setUid(userInfos.getUserid());
			appUser.setNickname(userInfos.getUsername());
			appUser.setAvatar(userInfos.getPortrait());
			dataList.add(c);
			chatInfos.add(appUser);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Group rows always come from the network. The request sends the group id; on return code 1
	 * with a "group" object, the ChatGroup is parsed and appended if the generation is still
	 * current. Any other code is logged and adds no row.
	 */
	private void groupChat(final Conversation c) {
		String groupID = c.getTargetId();
		final int generation = loadGeneration;
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("groupId", groupID);

			BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mContext, requestParams, "", true) {
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					int returnCode = getReturnCode(result);
					switch (returnCode) {
					case 1:
						String group = parserJsonField(result, "group");
						// A "group" value that starts with "[" is treated as no group, and no row
						// is added.
						if (group.startsWith("[")) {
							return;
						}
						ChatGroup chatGroup = JSON.parseObject(group, ChatGroup.class);
						if (generation != loadGeneration) {
							return;
						}

						synchronized (mContext) {
							dataList.add(c);
							chatInfos.add(chatGroup);
							adapter.notifyDataSetChanged();
						}
						break;
					default:
						Log.v(TAG, "获取群信息时，返回的code不为1");
						break;
					}
				}
			};
			baseAsyncTask.execute("http://api.example/service.php?method=getGroup");
	}
	
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count comes from chatInfos; because both lists grow together,
			// dataList.get(position) in getView stays within range.
			return chatInfos.size();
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
			View view;
			// A new row view is inflated and injected once; a recycled view gets its holder back
			// from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(mContext, R.layout.item_search_member, null);
				view.setTag(holder);
				ViewUtils.inject(holder, view);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			TypefaceManager typefaceManager=TypefaceManager.getInstance(mContext);
			typefaceManager.setTextViewTypeface(holder.txtName);
			typefaceManager.setTextViewTypeface(holder.txtCount);
			
			// Cleared first because a recycled row may still show a previous group's member count.
			holder.txtCount.setText("");
			Conversation c = dataList.get(position);
			Conversation.ConversationType conversationType = c.getConversationType();
			switch (conversationType) {
			case PRIVATE:
				AppUser appUser = (AppUser) chatInfos.get(position);
				holder.txtName.setText(appUser.getNickname());
				imageLoader.displayImage(appUser.getAvatar(), holder.imgPortrait,optionsPortrait);
				break;
			case GROUP:
				ChatGroup chatGroup = (ChatGroup) chatInfos.get(position);
				holder.txtName.setText(chatGroup.getName());
				// The member count appears only when user_count is non-empty; "12" is shown as
				// "(12人)".
				if(!TextUtils.isEmpty(chatGroup.getUser_count())){
					holder.txtCount.setText("("+chatGroup.getUser_count()+"人)");
				}
				imageLoader.displayImage(chatGroup.getAvatar(), holder.imgPortrait,optionsPortrait);
				break;
			case SYSTEM:
				ChatSystemMessage chatSysMsg = (ChatSystemMessage) chatInfos.get(position);
				holder.txtName.setText(chatSysMsg.getNickname());
				imageLoader.displayImage(chatSysMsg.getAvatar(), holder.imgPortrait,optionsPortrait);
				break;
			default:
				break;
			}
			return view;
		}

		/**
		 * Runs a text message's content through AndroidEmoji.ensure and wraps the result in a
		 * Spannable; returns null when the message or its content is missing.
		 */
		private Spannable getContentSummary(TextMessage data) {
			if (data != null && data.getContent() != null) {
				return new SpannableString(AndroidEmoji.ensure(data.getContent()));
			} else {
				return null;
			}
		}
		class ViewHolder {
			@ViewInject(R.id.img_portrait)
			ImageView imgPortrait;
			@ViewInject(R.id.txt_name)
			TextView txtName;
			@ViewInject(R.id.txt_count)
			TextView txtCount;
		}
	}
	
	/**
	 * On a Receiver_Action broadcast, empties both lists, then reloads if connected or starts the
	 * connection service if not.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	Log.e(TAG,"收到了广播,刷新adapter");
            chatInfos.clear();
            dataList.clear();
            
			RongIMManager rongIMManager = new RongIMManager(mContext);
			if (!rongIMManager.isConn()) {
				startService(new Intent(mContext, RongIMService.class));
			} else {
				getChatList();
			}
        }
    };
	
	@Override
    protected void onDestroy() {
        // Unregisters the receiver that initListener registered, before the base class tears down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
