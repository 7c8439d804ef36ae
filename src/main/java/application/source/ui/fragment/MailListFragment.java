/*
 * Shows the signed-in user's friends as a pinyin-sorted, letter-indexed ListView under a header of
 * fixed shortcut rows, and keeps that list current. bodyMethod shows a progress dialog and
 * requests the friend list; on success the friends get first-letter keys from upperCaseLetter, are
 * sorted with the pinyin comparator and are wrapped in a fresh SortAdapter, and then pending
 * friend requests from the local database are placed at the top of the header. The shared appUsers
 * list feeds the adapter, the search filter and the EventBus handlers for deleted and accepted
 * friends, and each of these rebuilds the adapter. The header must exist before initSortViews adds
 * it to the ListView, which fixes the call order in initView.
 */
package application.source.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.BaseFragment;
import application.source.bean.PhoneContact;
import application.source.db.bean.AppUser;
import application.source.db.bean.ChatSystemMessage;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.module.chat.GroupListActivity;
import application.source.module.chat.manager.SystemMessageManager;
import application.source.ui.activity.ContactsCompanyActivity;
import application.source.ui.activity.ContactsPhoneActivity;
import application.source.ui.activity.MailConnectionsActivity;
import application.source.ui.activity.MailNewFriendActivity;
import application.source.ui.activity.DingyueMsgListActivity;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.source.utils.LogUtil;
import application.source.utils.MD5Tools;
import application.view.sortlist.CharacterParser;
import application.view.sortlist.ClearEditText;
import application.view.sortlist.PinyinComparator4AppUser;
import application.view.sortlist.SideBar;
import application.view.sortlist.SortAdapter;
import application.view.sortlist.SortModel;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @Description: 通讯录
 */
@SuppressLint("ResourceAsColor")
public class MailListFragment extends BaseFragment{

	private static final String TAG = MailListFragment.class.getSimpleName();
	
	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout mSwipeLayout;
	private ClearEditText mClearEditText;

	/**
	 * Friends as last loaded. After each load or accepted friend it is reassigned to the new list
	 * that upperCaseLetter returns, and a new adapter is built on it.
	 */
	private List<AppUser> appUsers = new ArrayList<AppUser>();

	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ListView listView;
	private LinearLayout headerView;
	
	/**拼音类*/
	private CharacterParser characterParser;
	/**拼音比较器*/
	private PinyinComparator4AppUser pinyinComparator;
	
	
	/**
	 * System messages read from the local database by onReceiveNewFriendMessage. Stays null until
	 * the first successful load.
	 */
	private List<ChatSystemMessage> sysMsgList;
	/**
	 * Row for exactly one pending request. friendMessageViewMore is the row for several. The code
	 * inserts one of them at header index 0, and a null field means that row is not in the header.
	 */
	private View friendMessageViewOne;
	private View friendMessageViewMore;
	
	/**
	 * Fixed shortcut entries with negative uids. createListViewHeader builds one header row per
	 * entry, and the uid picks the activity opened on click.
	 */
	private List<AppUser> pinnedList = new ArrayList<AppUser>();
	
	@Override
	protected int setLayoutResource() {
		return R.layout.fm_mail_list;
	}

	@Override
	protected void initView() {
		// Order matters. The private initView overload builds headerView through
		// initListViewPinnedData, and initSortViews passes that header to listView.addHeaderView.
		initHead(mRootView);
		initView(mRootView);
		initSortViews(mRootView);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void bodyMethod() {
		// Both callbacks in getDataFromServer close this dialog.
		CustomDialog.showProgressDialog(getActivity());
    	
    	getDataFromServer();
	}
	
	private void initHead(View root){
		root.findViewById(R.id.img_head_back).setVisibility(View.GONE);
		
		TextView txtTitle = (TextView) root.findViewById(R.id.txt_head_middle);
		txtTitle.setText("通讯录");
		
		ImageView imgAdd = (ImageView) root.findViewById(R.id.img_head_right);
		imgAdd.setImageResource(R.drawable.contacts_add_cx);
		root.findViewById(R.id.img_head_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), MailNewFriendActivity.class));
			}
		});
	}
	
	private void initView(View root){
		mSwipeLayout.setMode(application.view.swiperefreshandload.SwipeRefreshLayout.Mode.PULL_FROM_START);
    	mSwipeLayout.setLoadNoFull(false);
    	mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    	mSwipeLayout.setOnRefreshListener(new application.view.swiperefreshandload.SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// onSuccess appends with addAll, so clearing first stops every friend from showing
				// twice after a refresh.
				appUsers.clear();
				
				getDataFromServer();
			}
		});
    	mSwipeLayout.setOnLoadListener(new application.view.swiperefreshandload.SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// Same reset as a refresh. Any load gestures the layout delivers refetch the whole
				// list.
				appUsers.clear();
				
				getDataFromServer();
			}
		});
    	
		// Must run before initSortViews, which needs the built headerView.
		initListViewPinnedData();
	}
	
	private void initListViewPinnedData(){
		// The uid strings are parsed as ints and matched in the switch in createListViewHeader.
		// The first entry becomes header child 0, the row that pending-request rows hide.
		pinnedList.add(new AppUser("-1", "新的好友", R.drawable.mail_newfriend));
		pinnedList.add(new AppUser("-2", "群聊", R.drawable.mail_groupchat));
		pinnedList.add(new AppUser("-3", "装修号", R.drawable.mail_gongzonghao));
		
		headerView = createListViewHeader();
	}
	
	/**
	 * 从本地数据库读取系统消息，并展示添加好友消息
	 */
	public void onReceiveNewFriendMessage(){
		// Also called after each successful friend load, so the request rows are refreshed on
		// every load.
		SystemMessageManager manager = new SystemMessageManager();
		sysMsgList = manager.getSystemMessageListInLocalDB(App.getContext());
		
		showAddNewFriendView();
	}
	
	/** 展示添加好友消息*/
	private void showAddNewFriendView(){
		// With no messages, or before the header exists, nothing changes, and a request row
		// already shown stays as it was.
		if(sysMsgList == null || sysMsgList.size() == 0 || headerView == null)
			return ;
		
		if(sysMsgList.size() == 1){
			// The single-request row is rebuilt on each call. The old copy is removed first so the
			// header never holds two.
			if(friendMessageViewOne != null){
				headerView.removeView(friendMessageViewOne);
			}
			friendMessageViewOne = View.inflate(getActivity(), R.layout.item_chat_new_friend_message, null);
			friendMessageViewOne.setTag(Long.valueOf(-10));
			
			ImageView imgPic = (ImageView) friendMessageViewOne.findViewById(R.id.img_icnfm_portrait);
			TextView txtNickname = (TextView) friendMessageViewOne.findViewById(R.id.txt_icnfm_name);
			TextView txtIdentity = (TextView) friendMessageViewOne.findViewById(R.id.txt_icnfm_identity);
			TextView txtContent = (TextView) friendMessageViewOne.findViewById(R.id.txt_icnfm_content);
			TextView txtNumber = (TextView) friendMessageViewOne.findViewById(R.id.txt_icnfm_msgNumber);
			
			typefaceManager.setTextViewTypeface(txtNickname);
			typefaceManager.setTextViewTypeface(txtIdentity);
			typefaceManager.setTextViewTypeface(txtContent);
			typefaceManager.setTextViewTypeface(txtNumber);
			
			ChatSystemMessage csm = sysMsgList.get(0);
			txtNickname.setText(csm.getNickname());
			txtIdentity.setText(AppUser.getStringFromType2(csm.getUserType()));
			// The fixed suffix is appended to the sender's nickname to form the request text.
			txtContent.setText(csm.getNickname() + "请求添加您为好友");
			
			imageLoader.displayImage(csm.getAvatar(), imgPic, optionsPortrait);
			
			friendMessageViewOne.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(getActivity(), MailNewFriendActivity.class));
					SystemMessageManager manager = new SystemMessageManager();
					// Passes the shown messages to SystemMessageManager for removal, together with
					// opening the new-friend screen.
					manager.removeSystemMessage(getActivity(), sysMsgList);
		
					// The request row is at index 0. Once it is removed, child 0 is again the
					// pinned new-friend row, which is shown again.
					headerView.removeViewAt(0);
					friendMessageViewOne = null;
					headerView.getChildAt(0).setVisibility(View.VISIBLE);
					
					// Posts 0 under this tag for any subscriber elsewhere.
					EventBus.getDefault().post(Integer.valueOf(0), "onBreakMailNewFriendActivity");
				}
			});
			
			// Hides the pinned new-friend row and puts the request row in its place at index 0.
			headerView.getChildAt(0).setVisibility(View.GONE);
			headerView.addView(friendMessageViewOne, 0);
		}else{
			// The multi-request row is inflated once and reused. Later calls only refresh the
			// count and avatars, and it replaces any single-request row when first added.
			if(friendMessageViewMore == null){
				friendMessageViewMore = View.inflate(getActivity(), R.layout.item_chat_new_friends_message, null);
				friendMessageViewMore.setTag(Long.valueOf(-11));
				if(friendMessageViewOne != null){
					headerView.removeView(friendMessageViewOne);
					friendMessageViewOne = null;
				}
				
				headerView.getChildAt(0).setVisibility(View.GONE);
				headerView.addView(friendMessageViewMore, 0);
			}
			
			LinearLayout llPicContainer = (LinearLayout) friendMessageViewMore.findViewById(R.id.ll_icnfm_picContainer);
			TextView txtMsgNumber = (TextView) friendMessageViewMore.findViewById(R.id.txt_icnfm_msgNumber);
			
			typefaceManager.setTextViewTypeface(txtMsgNumber);
			
			// For example, three pending requests give the text "3".
			txtMsgNumber.setText("" + sysMsgList.size());
			
			// Cleared before avatars are added again, otherwise repeated calls would stack
			// duplicate images.
			llPicContainer.removeAllViews();
			
			for(int i = 0, size=sysMsgList.size() ; i < size ; i ++){
				ImageView imageView = new ImageView(getActivity());
				int picSize = ADKDisplayUtil.dip2px(getActivity(), 40);
				LayoutParams params = new LinearLayout.LayoutParams(picSize, picSize);
				// setMargins takes pixels, so this gap is 10 px while the avatar size is derived
				// from 40 dp.
				params.setMargins(0, 0, 10, 0);
				imageView.setLayoutParams(params);
				
				llPicContainer.addView(imageView);
				
				imageLoader.displayImage(sysMsgList.get(i).getAvatar(), imageView, optionsPortrait);
				imageView.setOnClickListener(imgAddFriendClick);
			}
		}
	}
	
	/**
	 * One listener shared by every avatar in the multi-request row. Like the single-row click, it
	 * opens the new-friend screen, hands the messages over for removal, takes the request row off
	 * index 0 and shows the pinned row again.
	 */
	private View.OnClickListener imgAddFriendClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startActivity(new Intent(getActivity(), MailNewFriendActivity.class));
			SystemMessageManager manager = new SystemMessageManager();
			manager.removeSystemMessage(getActivity(), sysMsgList);

			headerView.removeViewAt(0);
			friendMessageViewMore = null;
			headerView.getChildAt(0).setVisibility(View.VISIBLE);
			
			EventBus.getDefault().post(Integer.valueOf(0), "onBreakMailNewFriendActivity");
		}
	};
	
	/**
	 * 根据已有数据创建HeaderView
	 */
	private LinearLayout createListViewHeader(){
		// Each pinned entry adds a row followed by a 0.5 dp divider, so children alternate row and
		// divider and index 0 is the first pinned row. AbsListView.LayoutParams is used because
		// the result becomes a ListView header.
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		for (final AppUser appUser : pinnedList) {
			View child = View.inflate(getActivity(), R.layout.item_sortlist_contact, null);
			child.setTag(appUser.getUid());
			
			ImageView imgPortrait = (ImageView) child.findViewById(R.id.img_isc_portrait);
			TextView txtName = (TextView) child.findViewById(R.id.txt_isc_name);
			
			txtName.setText(appUser.getNickname());
			
			imageLoader.displayImage("drawable://" + appUser.drawableResource, imgPortrait);
			
			typefaceManager.setTextViewTypeface(txtName);
			
			child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The negative uid string is parsed back to an int to choose the target
					// screen. Values with no case do nothing.
					switch (Integer.parseInt(appUser.getUid())) {
					case -6:
						startActivity(new Intent(getContext(), MailConnectionsActivity.class));
						break;
					case -5:
						startActivity(new Intent(getContext(), ContactsCompanyActivity.class));
						break;
					case -4:
						startActivity(new Intent(getContext(), ContactsPhoneActivity.class));
						break;
					case -3:
						startActivity(new Intent(getContext(), DingyueMsgListActivity.class));
						break;
					case -2:
						startActivity(new Intent(getActivity(), GroupListActivity.class));
						break;
					case -1:
						startActivity(new Intent(getActivity(), MailNewFriendActivity.class));
						break;
						default:
							break;
					}
				}
			});
			
			linearLayout.addView(child);
			
			View view = new View(getActivity());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ADKDisplayUtil.dip2px(getActivity(), 0.5f));
			view.setLayoutParams(params);
			
			linearLayout.addView(view);
		}
		
		return linearLayout;
	}
	
	/** 初始化含有字母列表的views*/
	private void initSortViews(View view){
		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new PinyinComparator4AppUser();
		
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter == null) {
					return;
				}
				// Looks up the first adapter position for the touched letter. -1 means no friend
				// has that letter, and the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}

			}
		});
		
		// initListViewPinnedData has already run here, so headerView is not null.
		listView = (ListView) view.findViewById(R.id.country_lvcountry);
		listView.addHeaderView(headerView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include the header view, so 1 is subtracted. For example, the first
				// friend sits at list position 1 and is adapter item 0.
				AppUser item = (AppUser) adapter.getItem(position - 1);
				
				// 进入好友个人详情页面
				if(!item.getNickname().equals("a~b~c")){
					// The detail screen class is chosen from the friend's type. The nickname is
					// passed as a fallback name.
					Class<?> jumpUserInfoClass = UserManager.jumpUserInfo(item.getType());
					
					Intent intent = new Intent(getActivity(), jumpUserInfoClass);
					intent.putExtra("String_id", ""+item.getUid());
					intent.putExtra("String_title", item.getNickname());	//用来显示后备名字
					startActivity(intent);
				}
			}
		});
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);
		typefaceManager.setTextViewTypeface(mClearEditText);
		// Filters again on every text change, with no delay.
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 根据输入框输入值的改变来过滤搜索
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * @Description: 从服务器获取好友列表
	 */
	private void getDataFromServer(){
    	// The request is signed with a truncated timestamp and a sign derived from it by MD5Tools,
    	// and carries the uid read from settings.
    	String subTimeStamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
		String sign = MD5Tools.getSign(subTimeStamp);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + UserManager.getUserID(mSetting));
		params.put("timestamp", subTimeStamp);
		params.put("apisign", sign);
		NetworkEngine instance = NetworkEngine.getInstance(getActivity(),NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/app.php?method=getFriends",
				params, new INetMethod.ICallback() {

					@Override
					public void onSuccess(String jsonStr) {
						LogUtil.v(TAG, "签名返回的数据----"+jsonStr);
						
						// Only return code 1 counts as success. Any other code is logged, and the
						// list stays untouched.
						switch (getReturnCode(jsonStr)) {
						case 1:
							List<AppUser> parserList = parserList(jsonStr, AppUser.class);
							// A null or empty parse adds nothing, but the current list is still
							// re-keyed, sorted and shown.
							if(parserList != null && parserList.size() > 0){
								appUsers.addAll(parserList);
							}
			
							// Reassigns appUsers to a new list that holds the same objects, now
							// with their sort letters set.
							appUsers = upperCaseLetter(appUsers);
							
							Collections.sort(appUsers, pinyinComparator);
							adapter = new SortAdapter(getActivity(), appUsers);
							listView.setAdapter(adapter);
							
							onReceiveNewFriendMessage();
							break;
						default:
							Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
							break;
						}
						
			    		// Success and error both stop the dialog and both swipe indicators.
			    		CustomDialog.closeProgressDialog();
						mSwipeLayout.setRefreshing(false);
						mSwipeLayout.setLoading(false);
					}

					@Override
					public void onError(Exception error) {
						error.printStackTrace();
						CustomDialog.closeProgressDialog();
						mSwipeLayout.setRefreshing(false);
						mSwipeLayout.setLoading(false);
					}
				});
	}
	
	/** 拼音名字转换成SortModel的list*/
	protected List<SortModel> filledData(List<PhoneContact> list){
		// The first pinyin character is uppercased. A to Z is kept, anything else becomes "#". For
		// example, pinyin "zhang" gives "Z", and a name that begins with "1" gives "#". getSelling
		// must return a non-empty string, or substring(0, 1) throws.
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < list.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(list.get(i).getName());
			String pinyin = characterParser.getSelling(list.get(i).getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			
			mSortList.add(sortModel);
		}
		
		return mSortList;
	}
	
	/** 根据拼音为好友设置首字母*/
	protected List<AppUser> upperCaseLetter(List<AppUser> list){
		// Sets sort letters on the given objects in place and returns a new list with the same
		// objects in the same order. The letter rule is the same as in filledData.
		List<AppUser> sortList = new ArrayList<AppUser>();
		
		for (int i = 0; i < list.size(); i++) {
			AppUser appUser = list.get(i);
			String pinyin = characterParser.getSelling(appUser.getNickname());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			if(sortString.matches("[A-Z]")){
				appUser.setSortLetters(sortString.toUpperCase());
			}else{
				appUser.setSortLetters("#");
			}
			
			sortList.add(appUser);
		}
		
		return sortList;
	}
	
	/** 拼音名字转换成SortModel的list*/
	protected List<SortModel> filledData(String[] date){
		// Same letter rule as the PhoneContact overload, applied to plain names.
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			
			mSortList.add(sortModel);
		}
		
		return mSortList;
	}
	
	/** 根据输入框中的值来过滤数据并更新ListView*/
	protected void filterData(String filterStr) {
		// With empty text the list is appUsers itself, not a copy, so the sort below reorders
		// appUsers in place. Otherwise it keeps friends whose nickname contains the text or whose
		// pinyin starts with it, for example "li" for a pinyin starting "li". The match is
		// case-sensitive, and nicknames equal to "a~b~c" are skipped.
		List<AppUser> filterDateList = new ArrayList<AppUser>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = appUsers;
		} else {
			filterDateList.clear();
			for (AppUser appUser : appUsers) {
				if(!appUser.getNickname().equals("a~b~c")){
					String name = appUser.getNickname();
					
					if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
						filterDateList.add(appUser);
					}
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		Log.e(TAG, "filterDateList >>> " + filterDateList.size() + "...." + filterDateList.toString());
		adapter = new SortAdapter(getActivity(), filterDateList);
		listView.setAdapter(adapter);
	}
	
	@Subscriber(tag="onDeleteFriendSuccess")
	private void onDeleteFriendSuccess(String uid){
		// The uid string and each friend's uid must parse as longs, or parseLong throws. Only the
		// first match is removed.
		long deletedUid = Long.parseLong(uid);
		
		int deleteIndex = -1;
		for (int i=0 ; i<appUsers.size() ; i++) {
			AppUser appUser = appUsers.get(i);
			if (Long.parseLong(appUser.getUid()) == deletedUid) {
				deleteIndex = i;
				break;
			}
		}
		
		Log.e(TAG, "onDeleteFriendSuccess..... deleteIndex = "+deleteIndex);
		
		if (deleteIndex == -1) {
			Log.e(TAG, "删除好友的uid有误，没有发现符合条件的uid");
		}else {
			appUsers.remove(deleteIndex);
			// A new adapter is built on the same appUsers list. The list is not re-sorted, since
			// removal keeps the order.
			adapter = new SortAdapter(getActivity(), appUsers);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	

	@Subscriber(tag="onAgreeFriend")
	private void onAgreeFriend(AppUser u){
		// Uids are compared as strings. The loop does not stop at a match, but a duplicate only
		// sets the flag again.
		boolean isExist = false;
		for (int i=0 ; i<appUsers.size() ; i++) {
			AppUser appUser = appUsers.get(i);
			if (TextUtils.equals(appUser.getUid(), u.getUid())) {
				isExist = true;
			}
		}
		
		// A new friend is added, re-keyed and re-sorted the same way as after a server load, then
		// shown through a new adapter.
		if (!isExist) {
			appUsers.add(u);
			appUsers = upperCaseLetter(appUsers);
			
			Collections.sort(appUsers, pinyinComparator);
			adapter = new SortAdapter(getActivity(), appUsers);
			listView.setAdapter(adapter);
		}
	}
	
	
	//对于menu的分为几种，普通的菜单，子菜单，和ContextMenu
	//普通的菜单和子菜单是再按手机上的option菜单键时出现，而ContextMenu是再长按某个View的时候出现，他们各自的回调方法如下
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates the items in home_mail into the given menu.
		inflater.inflate(R.menu.home_mail, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The new-friend item opens the same screen as the header shortcut. Other items go to the
		// superclass.
		switch (item.getItemId()) {
		case R.id.home_menu_mail_newFriend:
			startActivity(new Intent(getActivity(), MailNewFriendActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
	    }
	}
}
