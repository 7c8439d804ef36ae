/*
 * Shows and edits the settings of one chat conversation, private or group, chosen by the targetID
 * intent extra and a conversation type read from the app cache. initView picks the mode and wires
 * grid clicks; fillUI loads the peer's profile and the pin and mute flags for private chats, or
 * the member list and group details for groups. bodyMethod attaches the pin and mute switches,
 * which send changes to the RongIM client or the server and flip the switch back on error. Members
 * are kept in groupChatUsers, and a capped slice feeds MyAdapter, whose trailing add and remove
 * cells depend on isMyCreateChat. The group portrait runs from camera or album, then crop, then
 * save and upload, with the file name shared through Constant.portraitFileName.
 */
package application.source.module.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import application.http.Constant;
import application.source.app.App;
import application.source.base.BaseActivity;
import application.source.constant.Code;
import application.source.db.DbGroupHelper;
import application.source.db.DbManager;
import application.source.db.DbUserHelper;
import application.source.db.bean.AppUser;
import application.source.db.bean.ChatGroup;
import application.source.http.old.BaseAsyncTask;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.http.response.BaseResponse;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.chat.database.UserInfos;
import application.source.ui.activity.ContactsMultiSelectActivity;
import application.source.ui.activity.RemoveGroupChatMemberActivity;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CommSubmitFileUtils;
import application.source.utils.CommonImageUtils;
import application.source.utils.CustomDialog;
import application.source.utils.MD5Tools;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;
import retrofit2.Response;

public class ChatSettingActivity extends BaseActivity {

	@ViewInject(R.id.gv_acs_gridView)
	private GridView gridView;

	@ViewInject(R.id.img_acs_portrait)
	private ImageView imgPortrait;

	@ViewInject(R.id.img_acs_groupPic)
	private ImageView imgGroupPortrait;

	@ViewInject(R.id.txt_acs_username)
	private TextView txtUsername;

	@ViewInject(R.id.txt_all)
	private TextView txtAll;

	@ViewInject(R.id.ll_acs_privateSetting)
	private LinearLayout linearPrivateSetting;

	@ViewInject(R.id.ll_acs_groupSetting)
	private LinearLayout linearGroupSetting;

	@ViewInject(R.id.txt_acs_groupName)
	private TextView txtGroupName;
	
	@ViewInject(R.id.txt_groupNO)
	private TextView txtGroupNO;

	// 置顶聊天的按钮
	@ViewInject(R.id.toggleBtn_acs_topChatBtn)
	private Switch btnTopChat;

	// 消息免扰的按钮
	@ViewInject(R.id.toggleBtn_acs_msgQuiet)
	private Switch btnMsgQuiet;

	@ViewInject(R.id.btn_acs_exitAndDelete)
	private Button btnExitAndDelete;

	/**
	 * Id of the other user in a private chat, or the group id in a group chat; read once in
	 * initView and sent with every request and RongIM call below.
	 */
	private String targetID;

	/**
	 * Stays null until initView sets it; the RongIM calls below check for null before using it.
	 */
	private Conversation.ConversationType conversationType;
	/**
	 * Full member list from the last successful group-list response; it is cleared and refilled on
	 * each refresh and passed to the member, add and remove screens.
	 */
	private List<AppUser> groupChatUsers = new ArrayList<AppUser>();
	/**
	 * Members actually shown in the grid: either groupChatUsers itself or its first 10 or 11
	 * entries.
	 */
	private List<AppUser> groupTempChatUsers = new ArrayList<AppUser>();
	private ChatGroup chatGroup;
	private AppUser appUser;
	/**
	 * True when the current user is the group creator; it decides whether the grid ends with a
	 * remove cell and how click positions map to actions, so it must be set before an adapter is
	 * built.
	 */
	private boolean isMyCreateChat;
	// 当前的会话
	private Conversation currentConversation;

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_chat_setting;
	}

	@Override
	protected void initHeadView() {

		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		TextView head_title = ((TextView) findViewById(R.id.txt_head_middle));
		head_title.setText("聊天设置");

		// Shared image options for portraits in the header, the group avatar and every grid cell,
		// with the launcher icon shown while loading, for an empty URI and on failure.
		optionsPortrait = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory()
				.cacheOnDisc().displayer(new FadeInBitmapDisplayer(100))
				.displayer(new RoundedBitmapDisplayer(10))
				.bitmapConfig(Bitmap.Config.RGB_565).build();


	}

	@Override
	protected void initView() {
		// The conversation mode comes from the app-wide cache entry "ConversationType", not from
		// this intent; a value of 1 means private chat, and anything else is treated as a group.
		targetID = getIntent().getStringExtra("targetID");
		Log.v(TAG, "ChatSettingActivity >>> targetID " + targetID);
		Integer type = (Integer) App.getInstance().getCache()
				.get("ConversationType");

		if (type == 1) {
			conversationType = Conversation.ConversationType.PRIVATE;
			// A private chat has no member grid, group section or quit button; only the peer's
			// info row stays visible.
			gridView.setVisibility(View.GONE);
			linearGroupSetting.setVisibility(View.GONE);
			btnExitAndDelete.setVisibility(View.GONE);

			findViewById(R.id.img_acs_portrait).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// appUser is filled from the local database or the server in fillUI,
							// so tapping the portrait before either lookup finishes does nothing.
							if (null != appUser) {
								// The profile screen class depends on the user's type, as chosen
								// by UserManager.jumpUserInfo.
								Class<?> jumpClass = UserManager
										.jumpUserInfo(appUser.getType());
								Intent intent = new Intent(mContext, jumpClass);
								intent.putExtra("String_id", targetID);
								startActivity(intent);
							}
						}
					});

			findViewById(R.id.img_add).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ContactsMultiSelectActivity.class);
							// From a private chat the contact picker gets the peer's id and an
							// isSetting flag rather than a member list.
							intent.putExtra("uid", targetID);
							intent.putExtra("isSetting", true);
							startActivity(intent);
						}
					});
		} else {
			conversationType = Conversation.ConversationType.GROUP;
			// A group chat hides the single-user info row and keeps the grid and group settings.
			findViewById(R.id.rl_acs_infos).setVisibility(View.GONE);
			Log.v(TAG, "ChatSettingActivity >>> type " + type);
		}
		initTextViewTypeFace();
		// fillUI starts the network loads, and the conversation is fetched right after so that the
		// quit flow can remove it from the chat list later.
		fillUI();

		if (null != conversationType) {
			currentConversation = RongIM.getInstance().getRongIMClient()
					.getConversation(conversationType, targetID);
		}

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cells past the member list have no item (getItem returns null), so a null item
				// marks an add or remove cell, not a user.
				ListAdapter listAdapter = gridView.getAdapter();
				int listCount = listAdapter.getCount();
				AppUser appUser = (AppUser) listAdapter.getItem(position);
				if (null == appUser) {
					// For the creator the grid ends with add and then remove. With 3 members
					// shown, the count is 5: positions 0 to 2 are users, 3 is add and 4 (position
					// + 1 == 5) is remove. A non-creator has only the add cell, at the last
					// position.
					if (isMyCreateChat) {
						if (position + 1 == listCount) {
							// 减号
							Intent intent = new Intent(mContext,
									RemoveGroupChatMemberActivity.class);
							intent.putExtra("List_group_char_users",
									(Serializable) groupChatUsers);
							intent.putExtra("Domain_ChatGroup", chatGroup);
							startActivity(intent);
						} else {
							// 加号
							Intent intent = new Intent(mContext,
									ContactsMultiSelectActivity.class);
							intent.putExtra("List_group_char_users",
									(Serializable) groupChatUsers);
							intent.putExtra("Domain_ChatGroup", chatGroup);
							startActivity(intent);
						}
					} else {
						if (position + 1 == listCount) {
							// 加号
							Intent intent = new Intent(mContext,
									ContactsMultiSelectActivity.class);
							intent.putExtra("List_group_char_users",
									(Serializable) groupChatUsers);
							intent.putExtra("Domain_ChatGroup", chatGroup);
							startActivity(intent);
						}
					}
				} else {
					// 其他用户
					Class<?> jumpClass = UserManager.jumpUserInfo(appUser
							.getType());
					Intent intent = new Intent(mContext, jumpClass);
					intent.putExtra("String_id", "" + appUser.getUid());
					intent.putExtra("String_title", "" + appUser.getNickname());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initListener() {
	};

	/**
	 * Applies the app typeface from typefaceManager to every fixed label on this screen; grid
	 * cells get theirs in MyAdapter.getView.
	 */
	private void initTextViewTypeFace() {
		typefaceManager.setTextViewTypeface(txtUsername);
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_acs01));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_acs02));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_acs03));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_acs04));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_acs05));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_acs_groupName));
		typefaceManager.setTextViewTypeface((Button) findViewById(R.id.btn_acs_exitAndDelete));
		typefaceManager.setTextViewTypeface(txtAll);
		
		typefaceManager.setTextViewTypeface(txtGroupNO);

		typefaceManager.setTextViewTypeface((TextView)findViewById(R.id.txt_groupNO_title));
	}

	@OnClick(R.id.txt_all)
	public void goAllGroupClick(View v) {
		Intent intent = new Intent(mContext, GroupMemberActivity.class);
		intent.putExtra("List_group_char_users", (Serializable) groupChatUsers);
		intent.putExtra("Domain_ChatGroup", chatGroup);
		startActivity(intent);
	}

	@Override
	protected void bodyMethod() {
		btnTopChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final CompoundButton buttonView,
							final boolean isChecked) {
						// Keeps a reference to this listener so the error callback can detach it,
						// flip the switch back and reattach it. Without the detach, the rollback
						// would fire this listener again and send a second request.
						final CompoundButton.OnCheckedChangeListener listener = this;
						if (null != conversationType) {
							// Pinning is stored by the RongIM client, not by the app server; the
							// broadcast on success lets the chat list reorder.
							RongIM.getInstance()
									.getRongIMClient()
									.setConversationToTop(conversationType,
											targetID, isChecked,
											new RongIMClient.ResultCallback<Boolean>() {
												@Override
												public void onSuccess(
														Boolean success) {
													if (success) {
														// 发送广播
														Intent intent = new Intent(
																"CustomChatListFragmentReceiver");
														sendBroadcast(intent);
													}
												}

												@Override
												public void onError(
														RongIMClient.ErrorCode errorCode) {
													// On failure the switch is put back to its previous
													// state without triggering another pin request.
													Log.e(TAG, "置顶设置失败");
													buttonView.setOnCheckedChangeListener(null);
													buttonView.setChecked(!isChecked);
													buttonView.setOnCheckedChangeListener(listener);
												}
											});
						}
					}
				});

	btnMsgQuiet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(final CompoundButton buttonView,
											 final boolean isChecked) {
					final CompoundButton.OnCheckedChangeListener listener = this;
					Log.e(TAG, " onToggle 当前按钮状态 >> " + isChecked);
					String url = null;
					Map<String, String> params = new HashMap<String, String>();

					// Mute is stored on the app server: groups use the group-set method with
					// groupId, private chats the message-set method with friendId, both carrying
					// the current user's uid.
					if (conversationType == Conversation.ConversationType.GROUP) {
						// 群聊设置
						url = "http://api.example/jimi.php?method=userGroupSet";
						params.put("uid",
								UserManager.getUserID(mSetting));
						params.put("groupId", targetID);
					} else {
						// 私聊设置
						url = "http://api.example/jimi.php?method=userMessageSet";
						params.put("uid",
								UserManager.getUserID(mSetting));
						params.put("friendId", targetID);
					}
					// The switch state maps to isQuiet "1" when turned on and "0" when turned off.
					if (isChecked) {
						//开启
						params.put("isQuiet", "1");
					} else {
						// 关闭
						params.put("isQuiet", "0");
					}
					NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
					engine.getData4VolleyPost(url, params, new INetMethod.ICallback() {

						@Override
						public void onSuccess(String jsonStr) {
							Log.e(TAG,"jsonStr >>> " + jsonStr);
							// A ReturnCode of 1 counts as success; any other code is only logged,
							// and the switch is left as the user set it.
							int ReturnCode = getReturnCode(jsonStr);
							switch (ReturnCode) {
								case 1:
									Log.e(TAG, "设置成功");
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
							// Only a network-level error rolls the switch back, with the listener
							// detached for the same reason as in the pin handler.
							buttonView.setOnCheckedChangeListener(null);
							buttonView.setChecked(!isChecked);
							buttonView.setOnCheckedChangeListener(listener);
						}
					});
				}
		});
	}

	private void fillUI() {
		// A private chat first tries the RongIM user cache kept by RongCloudEvent and falls back
		// to a signed server request when that cache has no entry.
		if (conversationType == Conversation.ConversationType.PRIVATE) {
			UserInfo userInfo = RongCloudEvent.getInstance().getUserInfo(
					targetID);
			if (userInfo == null) {
				// 单独去服务器获取
				getUserInfosFromServer(targetID);
			} else {
				txtUsername.setText(userInfo.getName());
				imageLoader.displayImage(userInfo.getPortraitUri().toString(),
						imgPortrait, optionsPortrait);
				DbUserHelper mDbUserHelper = DbManager.getUserHelper(
						getApplicationContext());
				// The local user row supplies the type used by the portrait click to choose the
				// profile screen.
				appUser = mDbUserHelper.findById(targetID);
				Log.e(TAG, "数据库中获取到的appuser >>> nickname="
						+ appUser.getNickname() + ",type=" + appUser.getType());
			}
			// 单聊时，按照服务器上返回来的去查询这个人
			getUserInfoFromServer();
		} else {
			// A group chat loads members and group details in one request.
			getGroupUserList();
		}
	}

	/**
	 * Fetches a user's profile with a signed request: a timestamp from MD5Tools and a signature
	 * built from that timestamp travel with the uid.
	 */
	public void getUserInfosFromServer(String uid) {
		String timestamp = MD5Tools.getSubTimeStamp(System
				.currentTimeMillis());
		String apisign = MD5Tools.getSign(timestamp);

		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("uid", uid);
		requestParams.put("timestamp", timestamp);
		requestParams.put("apisign", apisign);

		BaseAsyncTask requestAsyncTask = new BaseAsyncTask(mContext,
				requestParams, "", true) {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Log.v(TAG, "请求用户信息 json >> 签名返回的数据>>" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);

					int returnCode = jsonObject.getInt("ReturnCode");
					if (returnCode == 1) {
						String dataStr = jsonObject.getString("user");
						// 不解析为空的数据
						if (!dataStr.startsWith("[")) {
							// Sets appUser here too, so the portrait click works even when the
							// RongIM cache had no entry.
							appUser = JSON.parseObject(dataStr, AppUser.class);
							// RongIMUserInfos
							UserInfos userInfos = AppUser
									.AppUser2RongIMUserInfos(appUser);

							txtUsername.setText(userInfos.getUsername());
							imageLoader.displayImage(userInfos.getPortrait(),
									imgPortrait, optionsPortrait);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		requestAsyncTask
				.execute("http://api.example/jimi.php?method=getUserInfo");
	}

	@Subscriber(tag = "isCreated")
	private void isCreated(boolean isCreated) {
		finish();
	}

	@Subscriber(tag = "refreshGroupChatInfo")
	private void refreshGroupUserInfo(boolean isRefresh) {
		getGroupUserList();
	}

	/**
	 * Loads the group's members and details, then works out whether the current user is the
	 * creator, how many members to show and whether to hide the quit button. The progress dialog
	 * opened here is closed on every success and error path.
	 */
	private void getGroupUserList() {
		CustomDialog.showProgressDialog(mContext);

		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("groupId", targetID);
		requestParams.put("uid", "" + UserManager.getUserID(mSetting));

		NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		engine.getData4VolleyPost("http://api.example/jimi.php?method=getGroupUserList", requestParams,
				new INetMethod.ICallback() {
					@Override
					public void onSuccess(String jsonStr) {
						Log.e(TAG, "jsonStr===" + jsonStr);
						int ReturnCode = getReturnCode(jsonStr);
						switch (ReturnCode) {
							case 1:
								// 成功
								groupChatUsers.clear();

								// 是信息集在解析
								List<AppUser> parserList = parserList(jsonStr,
										AppUser.class, "dataList");
								if (parserList != null) {
									groupChatUsers.addAll(parserList);
								}

								// 通知群成员数量
								EventBus.getDefault().post(
										new String[]{targetID,
												"" + groupChatUsers.size()},
										"refreshGroupChatInfoMember");

								// 群详情
								try {
									JSONObject jsonObject = new JSONObject(
											jsonStr);
									// Group details sit under the "group" key of the same response
									// as the member list.
									String group = jsonObject
											.getString("group");
									chatGroup = JSON.parseObject(group,
											ChatGroup.class);

									if (null != chatGroup) {
										// 群ID
										txtGroupNO.setText(chatGroup.getGroup_num());
										
										// 加载群名称
										txtGroupName.setText(chatGroup
												.getName());
										// 加载群图片
										imageLoader
												.displayImage(
														chatGroup
																.getAvatar(),
														imgGroupPortrait,
														optionsPortrait);

										// Being the creator is decided by comparing the stored
										// user id with the group's creator field.
										if (UserManager.getUserID(mSetting)
												.equals(chatGroup.getCreator())) {
											isMyCreateChat = true;
											// 群主自己

											if (groupChatUsers.size() > 10) {
												// 超过了这个值，显示全部
												txtAll.setVisibility(View.VISIBLE);
												txtAll.setText("查看全部群成员 ("
														+ groupChatUsers.size()
														+ ") >>");
												// subList returns a view backed by groupChatUsers,
												// not a copy.
												groupTempChatUsers = groupChatUsers
														.subList(0, 10);
											} else {
												groupTempChatUsers = groupChatUsers;
												txtAll.setVisibility(View.GONE);
											}
										} else {
											if (groupChatUsers.size() > 11) {
												// 超过了这个值，显示全部
												txtAll.setVisibility(View.VISIBLE);
												txtAll.setText("查看全部群成员 ("
														+ groupChatUsers.size()
														+ ") >>");
												groupTempChatUsers = groupChatUsers
														.subList(0, 11);
											} else {
												groupTempChatUsers = groupChatUsers;
												txtAll.setVisibility(View.GONE);
											}
										}

										// A group with a non-empty progress_id keeps no quit
										// button.
										if (!TextUtils.isEmpty(chatGroup.getProgress_id())) {
											findViewById(R.id.btn_acs_exitAndDelete).setVisibility(View.GONE);

										}


										// A new adapter is built on each load, after
										// isMyCreateChat is known, because getCount reads that
										// flag.
										MyAdapter myAdapter = new MyAdapter(
												groupTempChatUsers);
										gridView.setAdapter(myAdapter);
									}
								} catch (JSONException e) {
									e.printStackTrace();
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
	 * Reads the friend record for this private chat, which holds the pin and mute flags, and sets
	 * both switches from it. The values 1 mean on, and any other value means off.
	 */
	private void getUserInfoFromServer() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + UserManager.getUserID(mSetting));
		params.put("friendId", targetID);
		Log.e("targetID","uid====="+UserManager.getUserID(mSetting));
		Log.e("targetID","targetID====="+targetID);
		NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Xutils);
		engine.getData4XutilPost("http://api.example/jimi.php?method=getFriendInfo", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonStr = responseInfo.result;
				Log.e("appUser", "jsonStr=====" + jsonStr);
				int ReturnCode = getReturnCode(jsonStr);
				try {
					switch (ReturnCode) {
						case 1:
							// 成功
							JSONObject jsonObject = new JSONObject(jsonStr);
							String userStr = jsonObject.getString("user");
							// An empty string, "{}" or "[]" means there is no record, and the
							// switches keep their current state.
							if (!("".equals(userStr) || "{}".equals(userStr) || "[]"
									.equals(userStr))) {
								AppUser au = JSON.parseObject(userStr,
										AppUser.class);
								if (au != null) {
									if (au.getIsTop() == 1) {
										btnTopChat.setChecked(true);
									} else {
										btnTopChat.setChecked(false);
									}

									if (au.getIsQuiet() == 1) {
										btnMsgQuiet.setChecked(true);
									} else {
										btnMsgQuiet.setChecked(false);
									}
								}
							}
							break;
						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Grid adapter over the shown members plus the trailing action cells. Cell positions 0 to
	 * size-1 are members, position size is add and position size+1, only for the creator, is
	 * remove.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<AppUser> parserList;
		private int baseImgViewWidth;

		public MyAdapter(List<AppUser> parserList) {
			this.parserList = parserList;

			DisplayMetrics dm = ADKSystemUtils.getScreenSize(thisActivity);
			int screenWidth = dm.widthPixels;
			// Each portrait is a square one sixth of the screen width; a 1080-pixel-wide screen
			// gives 180-pixel cells.
			baseImgViewWidth = screenWidth / 6;
		}

		@Override
		public int getCount() {
			// 群主 + 2
			return isMyCreateChat ? (parserList.size() + 2)
					: (parserList.size() + 1);
		}

		@Override
		public Object getItem(int i) {
			if (i >= parserList.size()) {
				// Null here tells the click handler that this position is an action cell.
				return null;
			}
			return parserList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// Recycled cells reuse their holder from the tag; a new one is inflated and injected
			// only when no view is passed in.
			if (view == null) {
				view = View.inflate(mContext,
						R.layout.item_chat_setting_gridview, null);

				holder = new ViewHolder();
				ViewUtils.inject(holder, view);

				view.setTag(holder);

				typefaceManager.setTextViewTypeface(holder.txtName);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The size is set on every bind, so recycled views also get the screen-based size.
			ViewGroup.LayoutParams layoutParams = holder.imgPortrait
					.getLayoutParams();
			layoutParams.width = baseImgViewWidth;
			layoutParams.height = baseImgViewWidth;
			holder.imgPortrait.setLayoutParams(layoutParams);

			if (i >= parserList.size()) {
				// The first cell past the members shows the add icon and the next one the remove
				// icon; both have an empty name.
				if (i == parserList.size()) {
					imageLoader.displayImage("drawable://" + R.drawable.icon_add_c,
							holder.imgPortrait, optionsPortrait);
				} else {
					imageLoader.displayImage("drawable://" + R.drawable.icon_remove_c,
							holder.imgPortrait, optionsPortrait);
				}
				holder.txtName.setText("");
			} else {
				// 用户的数据
				AppUser appUser = parserList.get(i);
				imageLoader.displayImage(appUser.getAvatar(),
						holder.imgPortrait, optionsPortrait);
				holder.txtName.setText(appUser.getNickname());
			}

			return view;
		}

		class ViewHolder {
			@ViewInject(R.id.img_icsg_portrait)
			ImageView imgPortrait;

			@ViewInject(R.id.txt_icsg_name)
			TextView txtName;
		}
	}
	/**
	 * 清空聊天消息
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_acs_clearMessageContent)
	public void clearMessageContentClick(View v) {
		// The progress dialog opens before the type check and is closed in both RongIM callbacks.
		CustomDialog.showProgressDialog(mContext, "正在清除");

		if (null != conversationType) {
			RongIM.getInstance()
					.getRongIMClient()
					.clearMessages(conversationType, targetID,
							new RongIMClient.ResultCallback<Boolean>() {
								@Override
								public void onSuccess(Boolean success) {
									// The chat list is told to refresh even when the client
									// reports the clear as unsuccessful.
									if (success) {
										ToastUtil
												.showShort(mContext, "清除成功");
									} else {
										ToastUtil
												.showShort(mContext, "清除失败");
									}
									// 发送广播
									Intent intent = new Intent(
											"CustomChatListFragmentReceiver");
									sendBroadcast(intent);

									CustomDialog.closeProgressDialog();
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
									CustomDialog.closeProgressDialog();
									ToastUtil.showShort(mContext, "清除失败");
								}
							});
		}
	}

	@OnClick(R.id.ll_acs_groupName)
	public void goEditGroupNameClick(View v) {
		Intent intent = new Intent(mContext, EditGroupNameActivity.class);
		// The edit screen starts from the current name as shown; the new name comes back through
		// the onChangeGroupNameSuccess event.
		intent.putExtra("String_content", txtGroupName.getText().toString()
				.trim());
		intent.putExtra("String_id", targetID);
		startActivity(intent);
	}

	/**
	 * 退出并且删除群
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_acs_exitAndDelete)
	public void exitAndDeleteGroupChat(View v) {
		// The creator cannot leave their own group; only other members send the quit request.
		if (isMyCreateChat) {
			ToastUtil.showShort(mContext, "您是群主，不能退出删除群.");
		} else {
			// The request uses chatGroup's own id from the last group-list response, not targetID.
			Api.groupQuit("" + UserManager.getUserID(mSetting), "" + chatGroup.getId(), new retrofit2.Callback<BaseResponse>() {
				@Override
				public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
					BaseResponse baseResponse = response.body();
					// A missing body, for example from an HTTP error status, is shown as a failed
					// quit.
					if (null == baseResponse) {
						ToastUtil.showShort(mContext, "退出失败");
						return;
					}

					if (baseResponse.ReturnCode == 1) {
						ToastUtil.showShort(mContext, "退出成功");

						// The quit is announced with the group id, then the RongIM conversation is
						// removed from the chat list, and then a second event is posted before the
						// screen closes. Conversation removal runs on its own and only logs its
						// result.
						EventBus.getDefault().post(targetID,"onQuitGroupSuccessSearch");

						if (null != currentConversation) {
							// 根据会话将聊天列表的该会话删除
							RongIM.getInstance().getRongIMClient().removeConversation(currentConversation.getConversationType(), currentConversation.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
								@Override
								public void onSuccess(Boolean success) {
									Log.e(TAG, "会话移除结果：" + "arg0=" + success);
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
									Log.e(TAG, "会话移除失败：" + "ErrorCode=" + errorCode.getMessage());
								}
							});
						}

						EventBus.getDefault().post(true,"onQuitGroupSuccess");
						finish();
					} else {
						ToastUtil.showShort(mContext, "退出失败，"
								+ baseResponse.ReturnMsg);
					}
				}

				@Override
				public void onFailure(Call<BaseResponse> call, Throwable t) {
					t.printStackTrace();
				}
			});
		}
	}

	@OnClick(R.id.ll_acs_groupPic)
	public void editGroupPicClick(View v) {
		// Offers camera or album as two options, each dismissing the popup after starting its
		// flow; the popup is anchored to the header's right view.
		PhotoPopupWindows portraitPopupWindows = new PhotoPopupWindows(
				thisActivity, mContext);
		portraitPopupWindows.init(new String[] { "拍照", "从相册选取", },
				new int[] { R.color.app_txt_blue_dark,
						R.color.app_txt_blue_dark },
				new View.OnClickListener[] { new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ChatSettingActivity.this.startCamera();
						portraitPopupWindows.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ChatSettingActivity.this.startPhotoAlbum();
						portraitPopupWindows.dismiss();
					}
				} });
		portraitPopupWindows.show(findViewById(R.id.txt_head_right));
	}

	private void startCamera() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The millisecond-based name is kept in the shared Constant field because onActivityResult
		// needs the same name to find the photo. A second capture replaces it.
		Constant.portraitFileName = System.currentTimeMillis()
				+ Constant.portraitFileFormat;
		File file = new File(mContext.getExternalFilesDir(null), "/"
				+ Constant.portraitFileName);
		// The camera app receives a content URI from the FileProvider whose authority is the
		// package name plus ".provider", not a raw file path.
		Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intentFromCapture, Code.CAMERA_REQUEST_CODE);
	}

	/**
	 * 开启选择图片的Intent
	 */
	private void startPhotoAlbum() {
		// 选择图片
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Before KitKat a generic image picker is used; from KitKat on, the media store's
			// picker is used. Both return to LOCAL_PHOTO_CODE.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, Code.LOCAL_PHOTO_CODE);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, Code.LOCAL_PHOTO_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A CHANGE_CODE result carries the chosen source as a SelectPortraitMode ordinal and
		// restarts camera or album; an unknown value (-1 by default) does nothing.
		switch (resultCode) {
			case Code.CHANGE_CODE:
				if (null != data) {
					int type = data.getIntExtra("changePortrait", -1);
					if (type == Code.SelectPortraitMode.camera.ordinal()) {
						startCamera();
					} else if (type == Code.SelectPortraitMode.localFile
							.ordinal()) {
						startPhotoAlbum();
					}
				}
				break;
		}

		Uri uri = null;
		// The flow runs in stages: the camera or album result goes to cropping, and the crop
		// result is saved and uploaded.
		switch (requestCode) {
			case Code.CAMERA_REQUEST_CODE:
				File fileTemp = new File(mContext.getExternalFilesDir(null) + "/"
						+ Constant.portraitFileName);
				// The photo is cropped only when the camera actually wrote the file, so a
				// cancelled capture stops here.
				if (fileTemp.exists()) {
					Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", fileTemp);
					CommonImageUtils.startPhotoZoom(this, imageUri, Code.RESULT_ZOOM_CODE);
				}
				break;
			case Code.RESULT_ZOOM_CODE:
				if (null != data) {
					// 返回缩略图
					Bundle bundle = data.getExtras();
					if (null != bundle) {
						// The cropper returns the image as a bitmap in the "data" extra rather
						// than as a file.
						Bitmap bitmap = bundle.getParcelable("data");
						// 保存到本地并获取这个文件的路径地址，上传到服务器
						boolean sdCardExist = Environment
								.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED);
						// With external storage mounted, the bitmap goes to the app's external
						// files directory; otherwise it goes to the cache directory. Both use the
						// same file name and are uploaded from there.
						if (sdCardExist) {
							CommonImageUtils.saveBitmap2local(bitmap, mContext
									.getExternalFilesDir(null)
									.getAbsolutePath(), Constant.portraitFileName);
							// The new portrait is shown at once, before the upload finishes; a
							// failed upload resets it to the default image.
							imgGroupPortrait.setImageBitmap(bitmap);
							Log.e(TAG, "存在SD卡 >> " + mContext.getExternalFilesDir(null).getAbsolutePath());
							String portraitFilePath = mContext
									.getExternalFilesDir(null).getAbsolutePath()
									+ File.separator
									+ Constant.portraitFileName;
							// 上传群的图片
							uploadGroupChatPic(targetID, portraitFilePath);
						} else {
							CommonImageUtils.saveBitmap2local(bitmap, mContext
									.getCacheDir().getAbsolutePath(), Constant.portraitFileName);
							imgGroupPortrait.setImageBitmap(bitmap);
							Log.e(TAG, "存在手机内存卡 >> " + mContext.getCacheDir().getAbsolutePath());
							String portraitFilePath = mContext
									.getCacheDir().getAbsolutePath()
									+ File.separator
									+ Constant.portraitFileName;
							// 上传群的图片
							uploadGroupChatPic(targetID, portraitFilePath);
						}
					}
				}
				break;
			case Code.LOCAL_PHOTO_CODE:
				if (null != data) {
					uri = data.getData();
					// An album pick also goes through cropping before upload.
					CommonImageUtils.startPhotoZoom(this, uri, Code.RESULT_ZOOM_CODE);
				}
				break;
		}
	}

	/**
	 * 上传群聊头像
	 * 
	 * @param groupID
	 *            群ID
	 * @param picPath
	 *            群图片地址
	 */
	private void uploadGroupChatPic(final String groupID, String picPath) {
		Map<String, String> requestMap = new HashMap<String, String>();
		Map<String, String> fileMap = new HashMap<String, String>();

		CustomDialog.showProgressDialog(mContext, "正在提交");

		requestMap.put("groupId", groupID);

		// The file part is sent under the field name "avatar[0]".
		fileMap.put("avatar[0]", picPath);

		CommSubmitFileUtils.submitFile(mContext, "http://api.example/jimi.php?method=updateGroup", requestMap, fileMap, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> stringResponseInfo) {
						String jsonStr = stringResponseInfo.result;
						int ReturnCode = 0;
						try {
							// Only code 1 counts as success; the finally block closes the progress
							// dialog whatever happens here, including a thrown exception.
							ReturnCode = getReturnCode(jsonStr);
							switch (ReturnCode) {
								case 1:
									ToastUtil.showShort(mContext, "修改成功");

									// The server's stored avatar URL is announced with the group
									// id, written into the local group row when one exists, and
									// followed by a chat-list broadcast before this screen closes.
									String newAvatar = getJson4Key(jsonStr,
											"avatar");
									// 发送给群聊消息列表，刷新群列表
									EventBus.getDefault().post(new String[]{groupID,newAvatar},
											"onChangeGroupPicSuccess");

									DbGroupHelper mDbGroupHelper = DbManager
											.getGroupHelper(getApplicationContext());
									ChatGroup cg = mDbGroupHelper.findById(groupID);
									if (null != cg) {
										cg.setAvatar(newAvatar);
										mDbGroupHelper.update(cg);
									}

									// 发送广播
									Intent intent = new Intent("CustomChatListFragmentReceiver");
									mContext.sendBroadcast(intent);
									ChatSettingActivity.this.finish();
									break;
								default:
									ToastUtil.showShort(mContext, "修改失败");
									break;
							}
						} finally {
							CustomDialog.closeProgressDialog();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						e.printStackTrace();
						imgGroupPortrait.setImageResource(R.drawable.rc_default_portrait);
						CustomDialog.closeProgressDialog();
					}
				});
	}

	@Subscriber(tag = "onChangeGroupNameSuccess")
	private void onChangeGroupNameSuccess(String newGroupName) {
		// Handler for the "onChangeGroupNameSuccess" event; it shows the new name without
		// reloading the group.
		txtGroupName.setText(newGroupName);
	}
}
