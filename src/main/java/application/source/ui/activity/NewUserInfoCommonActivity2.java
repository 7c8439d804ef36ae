/*
 * Shows a profile screen for the user whose id arrives in the "String_id" extra. bodyMethod posts
 * that id to the getFriendInfo endpoint, and the parsed AppUser is saved through DbUserHelper and
 * then used to build the tab pages, the header and the bottom buttons. The type label from
 * AppUser.getStringFromType2 decides which fragments fill the pager and which actions the popup
 * under the toolbar's right-hand text offers. The flags isHousePower, isProgressPower, isFans and
 * isFriend start from the response and flip after successful server calls. clickPopupItem records
 * which popup row was chosen, so the confirm dialog and the request that follows know what to
 * send.
 */
package application.source.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.BaseActivity;
import application.source.db.DbManager;
import application.source.db.DbUserHelper;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.RongIMManager;
import application.source.manager.UserManager;
import application.source.ui.fragment.FriendCircleFragment2;
import application.source.ui.fragment.UserinfoArticleFragment;
import application.source.ui.fragment.UserinfoWorksFragment;
import application.source.ui.service.RongIMService;
import application.source.utils.CustomDialog;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The base class calls the init hooks. Only the click and popup handlers depend on appUser, which
 * exists only after the profile response has been parsed.
 */
public class NewUserInfoCommonActivity2 extends BaseActivity {

	/**
	 * Null until the getFriendInfo callback parses a non-empty "user" value. The click handlers,
	 * popups and fillData all read it without a null check, so they assume the profile has loaded.
	 */
	private AppUser appUser;
	/**
	 * Id of the profile being shown. It is compared with UserManager.getUserID(mSetting) + "" to
	 * tell the viewer's own profile from someone else's, and it is sent as friendId or targetUid
	 * in every request.
	 */
	private String intentUserID;

	@BindView(R.id.coordinatorLayout)
	CoordinatorLayout coordinatorLayout;

	@BindView(R.id.app_bar_layout)
	AppBarLayout appBarLayout;

	@BindView(R.id.collapsingToolbarLayout)
	CollapsingToolbarLayout collapsingToolbarLayout;

	@BindView(R.id.viewPager)
	ViewPager mViewPager;

	@BindView(R.id.tabs)
	TabLayout toolbarTab;

	/**
	 * Pages built by initFragments and served by MyFragmentPagerAdapter. Their order must match
	 * the tab title array passed to the adapter, because both are read by the same position.
	 */
	private List<Fragment> mFragments;

	private FriendCircleFragment2 userinfoFriendCircleFragment;
	private UserinfoWorksFragment worksInUserinfoFragment;
	private UserinfoArticleFragment userinfoArticleFragment;

	/**
	 * All four start false. fillData sets them from the response, and the success callbacks flip
	 * them, so popup labels and confirm texts always reflect the last known server state.
	 */
	boolean isHousePower, isProgressPower, isFans, isFriend;
	/**
	 * Selected popup action: 0 is house-layout authorization, 1 is site-management authorization
	 * (or unfollow in the self-media popups), 2 is removing the friend. It is set before a confirm
	 * dialog opens and read again when the server responds.
	 */
	int clickPopupItem = 0;
	/**
	 * Format templates for the confirm dialogs. deleteFriendTitle has two %s slots and both are
	 * filled with the same nickname. The others take the nickname once.
	 */
	String deleteFriendTitle = "你将删除联系人\"%s\"以及对应的聊天记录，并取消\"%s\"的相关授权，是否继续删除";
	String housePowerTitle = "授权户型资料后，\"%s\"将能看到您的户型资料，是否继续授权";
	String houseNoPowerTitle = "取消授权户型资料后，\"%s\"将不能查看到您的户型资料，是否继续取消授权";
	String fansTitle = "取消关注以后您将无法收到\"%s\"发布的文章，是否继续取消";
	String progressPowerTitle = "授权工地管理后，\"%s\"将能查看以及管理您的工地资料，是否继续授权";
	String progressNoPowerTitle = "取消授权工地管理后，\"%s\"将不能查看以及管理您的工地资料，是否继续取消授权";

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.activity_new_user_info_common2;
	}

	@Override
	protected void initHeadView() {
		// Uses the default title unless the caller passes a "String_title" extra.
		String title = "详细资料";
		if (getIntent().hasExtra("String_title"))
			title = getIntent().getStringExtra("String_title");
		// May be null. bodyMethod then skips the request, so appUser stays null and nothing past
		// the toolbar is filled.
		intentUserID = getIntent().getStringExtra("String_id");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolBar(toolbar, title);
		initToolBarBack(toolbar);
		// Starts the right-hand text as "更多". fillData later blanks it or keeps it depending on
		// relationship and type.
		initToolbarRightView("更多", null, 0, 0);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Fills avatar, nickname, type label and signature from the loaded user. Runs after
	 * initFragments in the success callback.
	 */
	protected void fillHeadData(final AppUser user) {
		ImageView imgPortrait = (ImageView) findViewById(R.id.img_aui_portrait);
		imageLoader.displayImage(user.getAvatar(), imgPortrait);

		((TextView) findViewById(R.id.txt_aui_nickname)).setText(user.getNickname());

		((TextView) findViewById(R.id.txt_aui_typename)).setText(AppUser.getStringFromType2(user.getType()));

		// The note is shown with a "简介：" prefix only when it is non-empty and does not contain the
		// "未填写" placeholder. Otherwise the view is cleared. The click handler still passes the raw
		// note on either way.
		if (!TextUtils.isEmpty(user.getSignNote()) && !user.getSignNote().contains("未填写"))
			((TextView) findViewById(R.id.txt_aui_signatureContent)).setText("简介：" + user.getSignNote());
		else
			((TextView) findViewById(R.id.txt_aui_signatureContent)).setText("");
		findViewById(R.id.txt_aui_signatureContent).setOnClickListener(v -> {
			Intent intent = new Intent(mContext, UserSignShowActivity.class);
			intent.putExtra("String_content", user.getSignNote());
			startActivity(intent);
		});

		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_aui_nickname));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_aui_typename));
		typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_aui_signatureContent));
	}

	@Override
	protected void initView() {
	}

	/**
	 * Builds the pager from the type label. For example, "自媒体" gives tabs 文章 and 装修圈, with the
	 * article fragment at index 0 and the circle fragment at index 1. Unrecognised labels fall to
	 * the works plus circle pair. The one-tab cases set the indicator height to 0 so no underline
	 * shows.
	 */
	private void initFragments() {
		mFragments = new ArrayList<>();
		String type2 = AppUser.getStringFromType2(appUser.getType());
		if (type2.equals("装友")) {
			toolbarTab.setSelectedTabIndicatorHeight(0);
			String[] mTabTitles = {"装修圈"};
			userinfoFriendCircleFragment = new FriendCircleFragment2(intentUserID);
			mFragments.add(userinfoFriendCircleFragment);
			// The adapter must be set before setupWithViewPager so the tabs are created from its
			// page titles. After that, getTabAt(i) exists for each title index used by the loop
			// below.
			mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), this, mTabTitles));
			toolbarTab.setupWithViewPager(mViewPager);
			for (int i = 0; i < mTabTitles.length; i++) {
				View tabView = View.inflate(this, R.layout.tab_viewpager, null);
				((TextView) tabView.findViewById(R.id.tv_title)).setText(mTabTitles[i]);
				typefaceManager.setTextViewTypeface((TextView) tabView.findViewById(R.id.tv_title));
				// Replaces each tab's default label with an inflated view, so the custom typeface
				// can be applied to its title.
				toolbarTab.getTabAt(i).setCustomView(tabView);
			}
		} else if (type2.equals("自媒体")) {
			String[] mTabTitles = {"文章", "装修圈"};
			userinfoArticleFragment = new UserinfoArticleFragment(intentUserID);
			userinfoFriendCircleFragment = new FriendCircleFragment2(intentUserID);
			mFragments.add(userinfoArticleFragment);
			mFragments.add(userinfoFriendCircleFragment);
			mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), this, mTabTitles));
			toolbarTab.setupWithViewPager(mViewPager);
			for (int i = 0; i < mTabTitles.length; i++) {
				View tabView = View.inflate(this, R.layout.tab_viewpager, null);
				((TextView) tabView.findViewById(R.id.tv_title)).setText(mTabTitles[i]);
				typefaceManager.setTextViewTypeface((TextView) tabView.findViewById(R.id.tv_title));
				toolbarTab.getTabAt(i).setCustomView(tabView);
			}
		} else if (type2.equals("装修号")) {
			toolbarTab.setSelectedTabIndicatorHeight(0);
			String[] mTabTitles = {"文章"};
			userinfoArticleFragment = new UserinfoArticleFragment(intentUserID);
			mFragments.add(userinfoArticleFragment);
			mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), this, mTabTitles));
			toolbarTab.setupWithViewPager(mViewPager);
			for (int i = 0; i < mTabTitles.length; i++) {
				View tabView = View.inflate(this, R.layout.tab_viewpager, null);
				((TextView) tabView.findViewById(R.id.tv_title)).setText(mTabTitles[i]);
				typefaceManager.setTextViewTypeface((TextView) tabView.findViewById(R.id.tv_title));
				toolbarTab.getTabAt(i).setCustomView(tabView);
			}
		} else {
			String[] mTabTitles = {"作品", "装修圈"};
			worksInUserinfoFragment = new UserinfoWorksFragment(intentUserID);
			userinfoFriendCircleFragment = new FriendCircleFragment2(intentUserID);
			mFragments.add(worksInUserinfoFragment);
			mFragments.add(userinfoFriendCircleFragment);
			mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), this, mTabTitles));
			toolbarTab.setupWithViewPager(mViewPager);
			for (int i = 0; i < mTabTitles.length; i++) {
				View tabView = View.inflate(this, R.layout.tab_viewpager, null);
				((TextView) tabView.findViewById(R.id.tv_title)).setText(mTabTitles[i]);
				typefaceManager.setTextViewTypeface((TextView) tabView.findViewById(R.id.tv_title));
				toolbarTab.getTabAt(i).setCustomView(tabView);
			}
		}
	}

	@Override
	protected void initListener() {
	}

	/**
	 * Runs the profile fetch once during setup. With no id in the intent, the screen stays
	 * unfilled.
	 */
	@Override
	protected void bodyMethod() {
		if (intentUserID != null) {
			getUserInfoFromServer(intentUserID);
		}

	}

	/**
	 * Posts uid (the logged-in user) and friendId through the xUtils engine. Only a return code of
	 * 1 is acted on. Other codes and network failures leave the screen as it was, apart from a
	 * printed stack trace on failure.
	 */
	protected void getUserInfoFromServer(String friendId) {
		// 获取各种数据
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", UserManager.getUserID(mSetting) + "");
		params.put("friendId", friendId);
		Log.e("appUser", "uid=====" + UserManager.getUserID(mSetting));
		Log.e("appUser", "friendId=====" + friendId);

		NetworkEngine instance = NetworkEngine.getInstance(mContext,
				NetworkEngine.NetMethodType.Xutils);
		String url = "http://api.server.example/app.php?method=getFriendInfo";
		instance.getData4XutilPost(url, params,new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonStr = responseInfo.result;
				Log.e("appUser", "jsonStr=====" + jsonStr);
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
				case 1:
					try {
						JSONObject resultJson = new JSONObject(jsonStr);
						String userStr = resultJson.getString("user");
						// An empty string, "{}" and "[]" are all treated as "no user", so nothing
						// is built or stored in those cases.
						if (!"".equals(userStr) && !"{}".equals(userStr)
								&& !"[]".equals(userStr)) {
							appUser = JSON.parseObject(userStr, AppUser.class);
							if(appUser!=null){
								DbUserHelper userHelper = DbManager
										.getUserHelper(getApplicationContext());
								// Saves the fetched profile locally before the UI is built.
								userHelper.insertAll(appUser);// 加入数据库
								 // Order matters: the pager is set up first, then the header, then
								 // fillData. fillData reads appUser and the shared flags and wires
								 // the bottom buttons and the right-hand text.
								 initFragments();
								fillHeadData(appUser);
								fillData();
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
			}});

	}

	/**
	 * Bound to the three bottom buttons. It reads appUser.getType() first, so it assumes the
	 * profile has loaded. For type 1000, the two right buttons act on their current label text.
	 */
	@OnClick({R.id.btn_aui_sendMessage, R.id.btn_aui_sendHi, R.id.btn_aui_addFriend})
	public void onViewClicked(View view) {
		int type = appUser.getType();
		switch (view.getId()) {
			case R.id.btn_aui_sendMessage:
				RongIMManager rongIMManager = new RongIMManager(NewUserInfoCommonActivity2.this);
				// When the IM connection is down, it only starts RongIMService, and no chat opens
				// on this tap. When connected, it caches ConversationType 1 and opens a private
				// chat titled with the nickname.
				if (!rongIMManager.isConn()) {
					Intent intent = new Intent(this, RongIMService.class);
					startService(intent);
				} else {
					App.getInstance().setCache("ConversationType", 1);
					RongIM.getInstance().startPrivateChat(mContext, intentUserID, appUser.getNickname());
				}
				break;
			case R.id.btn_aui_sendHi:
				// 看文章、加关注、发消息
				if (type == 1000) {
					Button btn = (Button) findViewById(R.id.btn_aui_sendHi);
					String trim = btn.getText().toString().trim();
					if (trim.equals("看文章")) {
						Intent intent = new Intent(mContext,
								PublicNumberNewsActivity.class);
						intent.putExtra(
								"decorate_no_key",
								appUser.getNickname());
						intent.putExtra("String_id",
								intentUserID);
						startActivity(intent);
					} else if (trim.equals("加关注")) {
						concernZimeiti();
					}
				} else {
					RongIMManager rongIMManager2 = new RongIMManager(NewUserInfoCommonActivity2.this);
					if (!rongIMManager2.isConn()) {
						Intent intent = new Intent(this, RongIMService.class);
						startService(intent);
					} else {
						App.getInstance().setCache("ConversationType", 1);
						RongIM.getInstance().startPrivateChat(mContext, intentUserID, appUser.getNickname());
					}
				}
				break;
			case R.id.btn_aui_addFriend:// 发消息 加好友
				// For type 1000, the button acts only while labelled "发消息", where it opens the
				// chat like the first button. A "加好友" label matches no branch here, so the tap
				// does nothing.
				if (type == 1000) {
					Button btn = (Button) findViewById(R.id.btn_aui_addFriend);
					if (btn.getText().toString().trim().equals("发消息")){
						RongIMManager friendrongIMManager= new RongIMManager(NewUserInfoCommonActivity2.this);
						if (!friendrongIMManager.isConn()) {
							Intent intent = new Intent(this, RongIMService.class);
							startService(intent);
						}else {
							App.getInstance().setCache("ConversationType", 1);
							RongIM.getInstance().startPrivateChat(mContext, intentUserID, appUser.getNickname());
						}}
				} else {
					// For other types, the friend request is sent only while IM is connected. The
					// progress dialog opened here is closed in both the success and error
					// callbacks. A return code of 1 shows a toast, and any other code is logged.
					RongIMManager friendrongIMManager= new RongIMManager(NewUserInfoCommonActivity2.this);
					if (!friendrongIMManager.isConn()) {
						Intent intent = new Intent(this, RongIMService.class);
						startService(intent);
					}else {
						CustomDialog.showProgressDialog(mContext,"正在发送验证消息，请稍等...");

						// 获取各种数据
						Map<String, String> params = new HashMap<String, String>();
						params.put("uid", UserManager.getUserID(mSetting) + "");
						params.put("friendId", intentUserID);

						NetworkEngine instance = NetworkEngine.getInstance(mContext,
								NetworkEngine.NetMethodType.Volley);
						instance.getData4VolleyPost("http://api.server.example/app.php?method=addFriend", params,
								new INetMethod.ICallback() {

									@Override
									public void onSuccess(String jsonStr) {
										int returnCode = getReturnCode(jsonStr);
										switch (returnCode) {
											case 1:

												ToastUtil.showShort(mContext, "好友申请已发送，请等待对方同意");
												break;
											default:
												Log.e(TAG,
														"!!!!!!..请求接口，返回异常..!!!!!!");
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
				}
				break;
		}
	}
	/**
	 * Sets button fonts and shows or hides buttons by raw type and friendship. It then binds the
	 * right-hand text, seeds the authorization flags, and shows the bottom bar only on someone
	 * else's profile.
	 */
	private void fillData() {
		typefaceManager.setTextViewTypeface((Button) findViewById(R.id.btn_aui_sendMessage));
		typefaceManager.setTextViewTypeface((Button) findViewById(R.id.btn_aui_sendHi));
		typefaceManager.setTextViewTypeface((Button) findViewById(R.id.btn_aui_addFriend));


		int type = appUser.getType();
		int isfriend = appUser.getIsFriend();// 1是好友 0不是
		isFriend = isfriend == 1;
		// Switches on the raw numeric type, unlike initFragments and showPopup, which use the
		// string label.
		switch (type) {
			case 0:
				// On the viewer's own profile, "更多" is bound to the self popup of publish actions.
				if (intentUserID.equals(UserManager.getUserID(mSetting) + "")) {
					((TextView) findViewById(R.id.txt_head_right))
							.setText("更多");
					findViewById(R.id.txt_head_right).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									showPopupMine();
								}
							});
				} else {
					// A friend sees only the message button. A non-friend loses the message button
					// and gets a blank right-hand text.
					if (isfriend == 1) {
						findViewById(R.id.btn_aui_sendHi).setVisibility(
								View.GONE);
						findViewById(R.id.btn_aui_addFriend).setVisibility(
								View.GONE);
					} else if (isfriend == 0) {
						findViewById(R.id.btn_aui_sendMessage).setVisibility(
								View.GONE);
						((TextView) findViewById(R.id.txt_head_right))
								.setText("");
					}
				}

				break;
			// For type 902, the right-hand text is always blank. Button visibility follows the
			// same friend rule as above.
			case 902:
				((TextView) findViewById(R.id.txt_head_right)).setText("");

				if (isfriend == 1) {
					findViewById(R.id.btn_aui_sendHi).setVisibility(View.GONE);
					findViewById(R.id.btn_aui_addFriend).setVisibility(
							View.GONE);
				} else if (isfriend == 0) {
					findViewById(R.id.btn_aui_sendMessage).setVisibility(
							View.GONE);
				}
				break;
			case 1000:// 自媒体

				// The message button is hidden whether or not the viewer follows this type. Only
				// the sendHi label changes, and isFans is set only when the viewer is a follower.
				if (appUser.getIsFans() == 1) {
					((TextView) findViewById(R.id.btn_aui_sendHi)).setText("看文章");
					findViewById(R.id.btn_aui_sendMessage).setVisibility(
							View.GONE);
					isFans = true;
				} else if (appUser.getIsFans() == 0) {
					((TextView) findViewById(R.id.btn_aui_sendHi)).setText("加关注");
					findViewById(R.id.btn_aui_sendMessage).setVisibility(
							View.GONE);
				}

				if (appUser.getIsFriend() == 1) {
					((TextView) findViewById(R.id.btn_aui_addFriend))
							.setText("发消息");
					isFriend = true;
				} else {
					((TextView) findViewById(R.id.btn_aui_addFriend)).setText("加好友");
					isFriend = false;
				}

				// Someone else's type-1000 profile shows "更多" only when the viewer follows the
				// user or is a friend. Otherwise the text is blank.
				if (intentUserID.equals(UserManager.getUserID(mSetting) + "")) {
					((TextView) findViewById(R.id.txt_head_right))
							.setText("更多");
					findViewById(R.id.txt_head_right).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									showPopupMine();
								}
							});
				} else {
					((TextView) findViewById(R.id.txt_head_right)).setText("");
					if (isFriend || isFans) {
						((TextView) findViewById(R.id.txt_head_right))
								.setText("更多");
					}

				}
				break;
			default:
				if (intentUserID.equals(UserManager.getUserID(mSetting) + "")) {
					((TextView) findViewById(R.id.txt_head_right))
							.setText("更多");
					findViewById(R.id.txt_head_right).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									showPopupMine();
								}
							});
				} else {
					if (isfriend == 1) {
						findViewById(R.id.btn_aui_sendHi).setVisibility(
								View.GONE);
						findViewById(R.id.btn_aui_addFriend).setVisibility(
								View.GONE);
					} else if (isfriend == 0) {
						findViewById(R.id.btn_aui_sendMessage).setVisibility(
								View.GONE);
						((TextView) findViewById(R.id.txt_head_right))
								.setText("");
					}
				}

				break;
		}

		// Shown first, then hidden again when the profile is the viewer's own, so only other users
		// get the bottom action bar.
		findViewById(R.id.ll_aui_bottom).setVisibility(View.VISIBLE);
		if (intentUserID.equals(UserManager.getUserID(mSetting) + ""))
			findViewById(R.id.ll_aui_bottom).setVisibility(View.GONE);

		// Replaces any listener set in the switch above. From here on, taps go to showPopupMine on
		// the viewer's own profile and to showPopup otherwise, even when the text has been
		// blanked.
		findViewById(R.id.txt_head_right).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						if (intentUserID.equals(UserManager
								.getUserID(mSetting) + ""))
							showPopupMine();
						else
							showPopup();
					}
				});

		// These only switch the flags on. A value other than 1 leaves them at their current value,
		// which is false on the first load.
		if (appUser.getIsHousePowered() == 1) {
			isHousePower = true;
		}

		if (appUser.getIsProgressPowered() == 1) {
			isProgressPower = true;
		}

	}

	/**
	 * EventBus subscriber for the "bottom" tag. It restores the bottom bar when isShow is true,
	 * except on the viewer's own profile, and hides it otherwise.
	 */
	@Subscriber(tag = "bottom")
	private void keyBoardHide(boolean isShow) {
		Log.e("keyBoard1", "接收到了通知，隐藏键盘keyBoardHide");

		if (isShow) {
			findViewById(R.id.ll_aui_bottom).setVisibility(View.VISIBLE);
			if (intentUserID
					.equals(UserManager.getUserID(mSetting) + ""))
				findViewById(R.id.ll_aui_bottom).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_aui_bottom).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the own-profile popup of publish actions. The labels "装友", "装修号" and "自媒体" get only
	 * "发装修圈". Every other label also gets "发图文" first, which opens WorksManagerIssuedActivity.
	 */
	protected void showPopupMine() {
		PhotoPopupWindows popupWindows = new PhotoPopupWindows(
				thisActivity, mContext);
		int popupItemNumber = 1;
		String[] strArr = null;
		int[] colors = null;
		View.OnClickListener[] listeners = null;
		if (AppUser.getStringFromType2(appUser.getType()).equals("装友")
				|| AppUser.getStringFromType2(appUser.getType()).equals("装修号")
				|| AppUser.getStringFromType2(appUser.getType()).equals("自媒体")) {
			popupItemNumber = 1;
			strArr = new String[popupItemNumber];
			colors = new int[popupItemNumber];
			listeners = new View.OnClickListener[popupItemNumber];
			strArr[0] = "发装修圈";
			listeners[0] = v -> {
				Intent intent = new Intent(mContext, FriendCircleIssuedActivity.class);
				startActivity(intent);
				popupWindows.dismiss();
			};
		} else {
			popupItemNumber = 2;
			strArr = new String[popupItemNumber];
			colors = new int[popupItemNumber];
			listeners = new View.OnClickListener[popupItemNumber];
			strArr[0] = "发图文";
			listeners[0] = v -> {
				Intent intent = new Intent(mContext, WorksManagerIssuedActivity.class);
				startActivity(intent);
				popupWindows.dismiss();
			};
			strArr[1] = "发装修圈";
			listeners[1] = v -> {
				Intent intent = new Intent(mContext, FriendCircleIssuedActivity.class);
				startActivity(intent);
				popupWindows.dismiss();
			};
		}

		// Every row uses the same dark text colour. The three arrays are sized alike so
		// PhotoPopupWindows can pair them by index.
		for (int i = 0; i < colors.length; i++) {
			colors[i] = R.color.app_txt_black_dark;
		}
		popupWindows.init(strArr, colors, listeners);

		popupWindows.show(findViewById(R.id.swipe_container));
	}

	/**
	 * Builds the popup of relationship actions for someone else's profile. Rows and their texts
	 * depend on the type label and the current flags. Each row stores clickPopupItem before
	 * opening a confirm dialog.
	 */
	protected void showPopup() {
		PhotoPopupWindows popupWindows = new PhotoPopupWindows(
				thisActivity, mContext);
		int popupItemNumber = 0;
		String[] strArr = null;
		int[] colors = null;
		View.OnClickListener[] listeners = null;
		String type2 = AppUser.getStringFromType2(appUser.getType());
		if (type2.equals("装友")) {
			popupItemNumber = 2;
			strArr = null;
			colors = null;
			listeners = null;
			// For "装友", a non-friend gets no popup at all: the method returns before anything is
			// shown.
			if (!isFriend) {
				return;
			}
			if (isFriend) {
				popupItemNumber = 2;
				strArr = new String[popupItemNumber];
				colors = new int[popupItemNumber];
				listeners = new View.OnClickListener[popupItemNumber];
				// Row 0 toggles house-layout authorization. Its label and confirm text come from
				// isHousePower, so after a grant the next popup offers revoking.
				if (isHousePower) {
					strArr[0] = "取消户型资料授权";
					listeners[0] = new View.OnClickListener() {

						public void onClick(View arg0) {
							clickPopupItem = 0;
							popupWindows.dismiss();
							showComfrimPopup(String.format(
									houseNoPowerTitle,
									appUser.getNickname()));
						}
					};
				} else {
					strArr[0] = "户型资料授权";
					listeners[0] = new View.OnClickListener() {

						public void onClick(View arg0) {
							clickPopupItem = 0;
							popupWindows.dismiss();
							showComfrimPopup(String.format(housePowerTitle,
									appUser.getNickname()));
						}
					};
				}
				if (popupItemNumber == 2) {
					strArr[1] = "解除好友关系";
					listeners[1] = new View.OnClickListener() {

						public void onClick(View arg0) {
							// Value 2 routes power4User to the deleteFriend endpoint, which
							// finishes the activity on success.
							clickPopupItem = 2;
							popupWindows.dismiss();
							showComfrimPopup(String.format(
									deleteFriendTitle, appUser.getNickname(),
									appUser.getNickname()));
						}
					};
				}
			}
			for (int i = 0; i < colors.length; i++) {
				colors[i] = R.color.app_txt_black_dark;
			}
			popupWindows.init(strArr, colors, listeners);
			popupWindows.show(findViewById(R.id.swipe_container));
		} else if (type2.equals("自媒体")) {
			// Rows follow the flags. For example, isFans true and isFriend false gives one row,
			// "取消关注". A single-row listener decides at click time which confirm text to show.
			if (isFans && isFriend) {
				popupItemNumber = 2;
				strArr = new String[] { "取消关注", "删除好友" };
			} else if (isFans) {
				popupItemNumber = 1;
				strArr = new String[] { "取消关注" };
			} else if (isFriend) {
				popupItemNumber = 1;
				strArr = new String[] { "删除好友" };
			}
			colors = new int[popupItemNumber];
			listeners = new View.OnClickListener[popupItemNumber];
			for (int i = 0; i < colors.length; i++) {
				colors[i] = R.color.app_txt_black_dark;
			}

			if (popupItemNumber == 1) {
				listeners[0] = new View.OnClickListener() {

					public void onClick(View arg0) {
						popupWindows.dismiss();
						clickPopupItem = 1;
						if (isFans) {
							showComfrimPopup_zimeiti(String.format(
									fansTitle, appUser.getNickname()));
						} else if (isFriend) {
							showComfrimPopup_zimeiti(String.format(
									deleteFriendTitle, appUser.getNickname(),
									appUser.getNickname()));
						}
					}
				};
			} else {
				listeners[0] = new View.OnClickListener() {

					public void onClick(View arg0) {
						popupWindows.dismiss();
						// Both rows set clickPopupItem before calling showComfrimPopup_zimeiti.
						// Its confirm handler uses that value to choose between unfollowing and
						// deleting.
						clickPopupItem = 1;
						showComfrimPopup_zimeiti(String.format(fansTitle,
								appUser.getNickname()));
					}
				};

				listeners[1] = new View.OnClickListener() {

					public void onClick(View arg0) {
						popupWindows.dismiss();
						clickPopupItem = 2;
						showComfrimPopup_zimeiti(String.format(
								deleteFriendTitle, appUser.getNickname(),
								appUser.getNickname()));
					}
				};
			}

			popupWindows.init(strArr, colors, listeners);
			popupWindows.show(findViewById(R.id.swipe_container));
		} else if (type2.equals("装修号")) {
			// "装修号" always offers house and site-management rows. A third row for removing the
			// friend is added when the server field getIsFriend() is 1, rather than when the local
			// isFriend flag is set.
			popupItemNumber = 2;
			if (appUser.getIsFriend() == 1)// isFriend
			{
				popupItemNumber = 3;
			}
			strArr = new String[popupItemNumber];
			if (isHousePower) {
				strArr[0] = "取消户型资料授权";
			} else {
				strArr[0] = "户型资料授权";
			}
			if (isProgressPower) {
				strArr[1] = "取消工地管理授权";
				isProgressPower = true;
			} else {
				strArr[1] = "工地管理授权";
			}
			if (popupItemNumber == 3) {
				strArr[2] = "解除好友关系";
			}
			// The colour and listener arrays are sized from strArr so all three stay the same
			// length when the optional last row is added.
			colors = new int[strArr.length];
			for (int i = 0; i < strArr.length; i++) {
				colors[i] = R.color.app_txt_black_dark;
			}

			listeners = new View.OnClickListener[strArr.length];
			listeners[0] = new View.OnClickListener() {

				public void onClick(View arg0) {
					popupWindows.dismiss();
					clickPopupItem = 0;
					if (isHousePower)
						showComfrimPopup(String.format(
								houseNoPowerTitle, appUser.getNickname()));
					else
						showComfrimPopup(String.format(housePowerTitle,
								appUser.getNickname()));
				}
			};
			listeners[1] = new View.OnClickListener() {

				public void onClick(View arg0) {
					popupWindows.dismiss();
					clickPopupItem = 1;
					if (isProgressPower)
						showComfrimPopup(String.format(
								progressNoPowerTitle, appUser.getNickname()));
					else
						showComfrimPopup(String.format(progressPowerTitle,
								appUser.getNickname()));
				}
			};
			// The delete row exists only when the friendship row was added, that is, when there
			// are three rows.
			if (listeners.length == 3) {
				listeners[2] = new View.OnClickListener() {

					public void onClick(View arg0) {
						popupWindows.dismiss();
						clickPopupItem = 2;
						showComfrimPopup(String.format(deleteFriendTitle,
								appUser.getNickname(), appUser.getNickname()));
					}
				};
			}
			popupWindows.init(strArr, colors, listeners);
			popupWindows.show(findViewById(R.id.swipe_container));
		} else {
			// Other types offer only the house-layout row, plus a delete row when the server
			// reported a friendship.
			popupItemNumber = 1;
			if (appUser.getIsFriend() == 1)// isFriend
			{
				popupItemNumber = 2;
			}
			strArr = new String[popupItemNumber];
			if (isHousePower) {
				strArr[0] = "取消户型资料授权";
			} else {
				strArr[0] = "户型资料授权";
			}

			if (popupItemNumber == 2) {
				strArr[1] = "解除好友关系";
			}
			colors = new int[strArr.length];
			for (int i = 0; i < strArr.length; i++) {
				colors[i] = R.color.app_txt_black_dark;
			}

			listeners = new View.OnClickListener[strArr.length];
			listeners[0] = new View.OnClickListener() {

				public void onClick(View arg0) {
					popupWindows.dismiss();
					clickPopupItem = 0;
					if (isHousePower)
						showComfrimPopup(String.format(
								houseNoPowerTitle, appUser.getNickname()));
					else
						showComfrimPopup(String.format(housePowerTitle,
								appUser.getNickname()));
				}
			};
			if (listeners.length == 2) {
				listeners[1] = new View.OnClickListener() {

					public void onClick(View arg0) {
						popupWindows.dismiss();
						clickPopupItem = 2;
						showComfrimPopup(String.format(deleteFriendTitle,
								appUser.getNickname(), appUser.getNickname()));
					}
				};
			}
			popupWindows.init(strArr, colors, listeners);
			popupWindows.show(findViewById(R.id.swipe_container));
		}

	}

	/**
	 * One red "继续" confirm row. With clickPopupItem 1 and a follower, it calls concernZimeiti.
	 * Otherwise, if the viewer is a friend, it calls deleteFriend. For example, picking "删除好友"
	 * from the two-row popup sets 2, which skips the first test and deletes the friend.
	 */
	private void showComfrimPopup_zimeiti(String title) {
		PhotoPopupWindows popupWindows = new PhotoPopupWindows(
				thisActivity, mContext);
		popupWindows.setTitle(title);

		String[] strArr = { "继续" };
		int[] colors = { R.color.app_decorate_red };
		View.OnClickListener[] listeners = { new View.OnClickListener() {

			public void onClick(View arg0) {
				popupWindows.dismiss();
				if (clickPopupItem == 1 && isFans) {
					concernZimeiti();
				} else if (isFriend) {
					deleteFriend();
				}
			}
		} };

		popupWindows.init(strArr, colors, listeners);

		popupWindows.show(findViewById(R.id.swipe_container));
	}

	/**
	 * Confirm dialog for the authorization and friend-removal rows. Continuing sends the request
	 * chosen by clickPopupItem.
	 */
	private void showComfrimPopup(String title) {
		PhotoPopupWindows popupWindows = new PhotoPopupWindows(
				thisActivity, mContext);
		popupWindows.setTitle(title);

		String[] strArr = { "继续" };
		int[] colors = { R.color.app_decorate_red };
		View.OnClickListener[] listeners = { new View.OnClickListener() {

			public void onClick(View arg0) {
				popupWindows.dismiss();
				power4User();
			}
		} };

		popupWindows.init(strArr, colors, listeners);

		popupWindows.show(findViewById(R.id.swipe_container));
	}

	/**
	 * Picks the endpoint from clickPopupItem. Grant and revoke post the same URL with only uid and
	 * targetUid, and the local flag is flipped only after a return code of 1. The progress text
	 * depends on the flag before the request.
	 */
	private void power4User() {
		Map<String, String> params = new HashMap<String, String>();
		String url;
		if (clickPopupItem == 0) {//户型资料授权
			url = "http://api.server.example/app.php?method=powerHouse";
			params.put("uid", UserManager.getUserID(mSetting) + "");
			params.put("targetUid", intentUserID);
			if (isHousePower)
				CustomDialog.showProgressDialog(mContext, "正在取消授权...");
			else
				CustomDialog.showProgressDialog(mContext, "正在授权...");
		} else if (clickPopupItem == 1) {//工地管理授权
			url = "http://api.server.example/app.php?method=powerProgress";
			params.put("uid", UserManager.getUserID(mSetting) + "");
			params.put("targetUid", intentUserID);
			if (isProgressPower)
				CustomDialog.showProgressDialog(mContext, "正在取消授权...");
			else
				CustomDialog.showProgressDialog(mContext, "正在授权...");
		} else {//解除好友
			// Friend removal opens no progress dialog. Its success path finishes the screen
			// instead of updating labels.
			url = "http://api.server.example/app.php?method=deleteFriend";
			params.put("uid", UserManager.getUserID(mSetting) + "");
			params.put("friendId", intentUserID);
		}

		NetworkEngine instance = NetworkEngine.getInstance(mContext,
				NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost(url, params, new INetMethod.ICallback() {

			public void onSuccess(String jsonStr) {
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
					case 1:
						// For example, with isHousePower false, a successful call sets it true and
						// shows "授权成功". The next popup then labels row 0 "取消户型资料授权".
						if (clickPopupItem == 0) {
							isHousePower = !isHousePower;
							if (isHousePower)
								ToastUtil.showShort(mContext, "授权成功");
							else
								ToastUtil.showShort(mContext, "取消授权成功");
						} else if (clickPopupItem == 1) {
							isProgressPower = !isProgressPower;
							if (isProgressPower)
								ToastUtil.showShort(mContext, "授权成功");
							else
								ToastUtil.showShort(mContext, "取消授权成功");
						} else if (clickPopupItem == 2) {
							isFriend = !isFriend;
							// Broadcasts the removed id under the "onDeleteFriendSuccess" tag
							// before closing, so other screens subscribed to it can drop that
							// contact.
							EventBus.getDefault().post(intentUserID, "onDeleteFriendSuccess");
							finish();
						}
						CustomDialog.closeProgressDialog();
						break;
					default:
						Log.e(TAG, "!!!!!!..请求接口，返回异常..Constant.NetURL.get_userinfo");
						CustomDialog.closeProgressDialog();
						break;
				}

			}

			public void onError(Exception e) {
				Log.e(TAG, "请求接口onError..Constant.NetURL.get_userinfo");
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});
	}

	/**
	 * Sends the follow toggle with fansUid set to the viewer and uid set to the profile. The same
	 * request is used to follow and to unfollow, and isFans flips on success.
	 */
	private void concernZimeiti() {
		Map<String, String> params = new HashMap<String, String>();
		String url;
		url = "http://api.server.example/app.php?method=fans";
		params.put("fansUid", UserManager.getUserID(mSetting) + "");
		params.put("uid", intentUserID);

		NetworkEngine instance = NetworkEngine.getInstance(mContext,
				NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost(url, params, new INetMethod.ICallback() {

			public void onSuccess(String jsonStr) {
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
					case 1:
						isFans = !isFans;
						if (isFans) {
							((TextView) findViewById(R.id.btn_aui_sendHi))
									.setText("看文章");
							((TextView) findViewById(R.id.txt_head_right))
									.setText("更多");
							// After following, the right-hand text is rebound straight to
							// showPopup, so it offers unfollow even though fillData's listener was
							// replaced.
							findViewById(R.id.txt_head_right).setOnClickListener(
									new View.OnClickListener() {
										public void onClick(View v) {
											showPopup();
										}
									});
						} else {
							((TextView) findViewById(R.id.btn_aui_sendHi))
									.setText("加关注");
							// After unfollowing, "更多" stays only if a friendship remains to act
							// on.
							if (isFriend)
								((TextView) findViewById(R.id.txt_head_right))
										.setText("更多");
							else {
								((TextView) findViewById(R.id.txt_head_right))
										.setText("");
							}
						}
						CustomDialog.closeProgressDialog();
						break;
					default:
						Log.e(TAG, "!!!!!!..请求接口，返回异常..Constant.NetURL.get_userinfo");
						CustomDialog.closeProgressDialog();
						break;
				}

			}

			public void onError(Exception e) {
				Log.e(TAG, "请求接口onError..Constant.NetURL.get_userinfo");
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});
	}

	/**
	 * Used by the self-media confirm dialog. Unlike power4User's removal branch, it keeps the
	 * screen open and relabels the buttons, and it broadcasts the same event.
	 */
	private void deleteFriend() {
		Map<String, String> params = new HashMap<String, String>();
		String url;
		url = "http://api.server.example/app.php?method=deleteFriend";
		params.put("uid", UserManager.getUserID(mSetting) + "");
		params.put("friendId", intentUserID);

		NetworkEngine instance = NetworkEngine.getInstance(mContext,
				NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost(url, params, new INetMethod.ICallback() {

			public void onSuccess(String jsonStr) {
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
					case 1:
						isFriend = false;
						EventBus.getDefault().post(intentUserID, "onDeleteFriendSuccess");
						((TextView) findViewById(R.id.btn_aui_addFriend))
								.setText("加好友");
						// The right-hand text stays "更多" while the viewer still follows the user,
						// since the unfollow row remains.
						if (isFans) {
							((TextView) findViewById(R.id.txt_head_right))
									.setText("更多");
						} else {
							((TextView) findViewById(R.id.txt_head_right))
									.setText("");
						}
						CustomDialog.closeProgressDialog();
						break;
					default:
						Log.e(TAG, "!!!!!!..请求接口，返回异常..Constant.NetURL.get_userinfo");
						CustomDialog.closeProgressDialog();
						break;
				}

			}

			public void onError(Exception e) {
				Log.e(TAG, "请求接口onError..Constant.NetURL.get_userinfo");
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});
	}

	/**
	 * Serves pages from the outer mFragments list and titles from the array it was given. Both are
	 * read by the same position, so each initFragments branch adds as many fragments as it has
	 * titles.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private Context context;
		private String[] mTabTitles;

		public MyFragmentPagerAdapter(FragmentManager fm, Context context, String[] mTabTitles) {
			super(fm);
			this.context = context;
			this.mTabTitles = mTabTitles;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			// The page count comes from mFragments, not from the title array.
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabTitles[position];
		}
	}
}
