/*
 * Shows the device's phone contacts and which of them are registered with the app's server. A
 * background thread reads the contacts and joins their normalized numbers into one comma list,
 * which is posted to the server. The returned records get contact names merged in and are split
 * into registered (non-empty uid) and unregistered users. Registered users all go under a "☆"
 * section; the others go under their pinyin initial or "#". Each group is sorted and registered
 * users are listed first, in a pinned-section ListView with a side letter bar and a text filter.
 * Each adapter row offers add-friend or SMS-invite actions.
 */
package application.source.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.PhoneContact;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.utils.ContactUtils;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;
import application.view.PinnedSectionListView;
import application.view.sortlist.CharacterParser;
import application.view.sortlist.ClearEditText;
import application.view.sortlist.PinyinComparator4AppUser;
import application.view.sortlist.SideBar;
import application.view.sortlist.SortModel;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsPhoneActivity extends BaseActivity {

	/**
	 * Injected by annotation; initSortViews later assigns it the same instance passed in from
	 * initView.
	 */
	@ViewInject(R.id.country_lvcountry) private ListView listView;
	/**
	 * Written on the background thread in bodyMethod and read by mergedData in the server
	 * callback, so it must be filled before the request's reply is handled.
	 */
	private List<PhoneContact> phoneContacts;
	protected MySortAdapter mAdapter;
	protected ClearEditText mClearEditText;
	/** 转化汉字为拼音工具	 */
	protected CharacterParser characterParser;
	protected List<SortModel> SourceDateList;
	/**
	 * Full source list: sorted registered users followed by sorted unregistered users. The side
	 * bar ignores touches while it is empty, and an empty filter shows it directly.
	 */
	protected List<AppUser> appUsers = new ArrayList<AppUser>();
	/** 根据拼音来排列ListView里面的数据类	 */
	protected PinyinComparator4AppUser pinyinComparator;
	/** ListView右侧字目导航控件	 */
	protected SideBar sideBar;
	/**
	 * Passed to the side bar through setTextView.
	 */
	protected TextView dialog;

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_contacts_phone;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("手机通讯录");
		findViewById(R.id.img_head_right).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initView() {
		// Must run before the typeface call, because mClearEditText is only assigned inside
		// initSortViews.
		initSortViews(listView);
		typefaceManager.setTextViewTypeface(mClearEditText);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void bodyMethod() {

		// The contacts query runs off the main thread; the result check and the network request
		// are posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				phoneContacts = ContactUtils.getPhoneContacts(mContext);
				final String phones = appendPhone(phoneContacts);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An empty string means no numbers were collected (no contacts, or only
						// the user's own number), so a toast is shown instead of a request.
						if (!TextUtils.isEmpty(phones))
							getDataFromServer(phones);
						else
							ToastUtil.showShort(mContext, "获取手机联系人失败!");
					}
				});
			}
		}).start();

	}

	protected void initSortViews(ListView lv) {
		listView = lv;

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator4AppUser();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);


		/** 设置右侧触摸监听	 */
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (appUsers.size()==0)
					return;
				/** 该字母首次出现的位置	 */
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include the inserted header rows, which carry the marker nickname
				// "a~b~c" and are skipped here.
				AppUser item = (AppUser) mAdapter.getItem(position);
				String name = item.getNickname();

				if (!name.equals("a~b~c")) {
					ToastUtil.showShort(mContext, name);
				}
			}
		});
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		/**
		 * 根据输入框输入值的改变来过滤搜索
		 */
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				/**当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表	*/
				Log.e(TAG, " ------>   onTextChanged().... ");
				// Every keystroke rebuilds the adapter through filterData.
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
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	protected void filterData(String filterStr) {
		List<AppUser> filterDateList = new ArrayList<>();

		if (TextUtils.isEmpty(filterStr)) {
			// With no filter text the source list itself is used, so the sort below reorders
			// appUsers in place.
			filterDateList = appUsers;
		} else {
			filterDateList.clear();
			for (AppUser data : appUsers) {
				// Header-marker rows are skipped. A user matches when the username contains the
				// filter text or the username's pinyin starts with it; both checks are plain
				// case-sensitive string comparisons.
				if (!"a~b~c".equals(data.getNickname())) {
					String name = data.getUsername();
					if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
						filterDateList.add(data);
					}
				}
			}
		}

		/** 根据a-z进行排序	 */
		Collections.sort(filterDateList, pinyinComparator);
		Log.e(TAG, "filterDateList >>> " + filterDateList.size() + "...." + filterDateList.toString());
		// Built with the two-argument constructor, so isShowPhoneContact is false; the adapter
		// inserts its own section headers into the filtered list.
		mAdapter = new MySortAdapter(mContext, filterDateList);
		listView.setAdapter(mAdapter);
	}


	private String appendPhone(List<PhoneContact> list) {
		// The user's own account number is left out of the request.
		String myPhone = UserManager.getAccount(mSetting);//得到自己的手机号码

		StringBuffer buffer = new StringBuffer();
		for (PhoneContact mobile : list) {
			// Spaces are removed and every "+86" is stripped, e.g. "+86 139 1234 5678" becomes
			// "13912345678"; mergedData applies the same normalization so numbers compare equal.
			String info = mobile.getPhone().replaceAll(" ", "").replaceAll("\\+86", "");//去掉空格和+86
			if (info.equals(myPhone))//得到自己的手机号码，不添加到通讯录进行搜索
				continue;
			// Each number is followed by a comma, so a non-empty result always ends with one, e.g.
			// "111,222,".
			buffer.append(info).append(",");
		}
		return buffer.toString();
	}

	private void getDataFromServer(String phones) {

		CustomDialog.showProgressDialog(mContext, "正在加载");
		Map<String, String> params = new HashMap<>();
		params.put("uid", "" + UserManager.getUserID(mSetting));
		// Drops the trailing comma; phones must be non-empty (checked in bodyMethod), otherwise
		// substring(0, -1) would throw.
		params.put("mobiles", phones.substring(0, phones.length() - 1));
		NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/jimi.php?method=getRegister", params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				// Only return code 1 builds the list; any other code just closes the progress
				// dialog.
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
					case 1:
						List<AppUser> parserList = parserList(jsonStr, AppUser.class, "dataList");
						// Steps run in order: merge names, split by registration, assign section
						// letters, sort each group, then append registered before unregistered.
						List<AppUser> mergedData = mergedData(parserList);//把通讯录姓名补充到username中
						filterRegist(mergedData);
						// Both helpers return new lists holding the same AppUser objects with
						// sortLetters set.
						appUsersRegister = upperCaseLetter4star(appUsersRegister);
						appUsersNotRegister = upperCaseLetter(appUsersNotRegister);
						/** 根据a-z进行排序源数据	 */
						Collections.sort(appUsersRegister, pinyinComparator);
						Collections.sort(appUsersNotRegister, pinyinComparator);
						appUsers.addAll(appUsersRegister);
						appUsers.addAll(appUsersNotRegister);
						// The constructor and updateListView each rebuild the adapter's own
						// header-interleaved copy from appUsers; the adapter never holds the
						// activity list itself.
						mAdapter = new MySortAdapter(mContext, appUsers, true);
						mAdapter.updateListView(appUsers);

						listView.setAdapter(mAdapter);

						CustomDialog.closeProgressDialog();
						break;
					default:
						CustomDialog.closeProgressDialog();
						break;
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
				ToastUtil.showShort(mContext, "请求失败");
			}
		});

	}

	/**
	 * Filled only by filterRegist, which appends to these lists and never clears them.
	 */
	private List<AppUser> appUsersRegister = new ArrayList<AppUser>();
	private List<AppUser> appUsersNotRegister = new ArrayList<AppUser>();

	private void filterRegist(List<AppUser> parserList) {
		for (int i = 0, len = parserList.size(); i < len; i++) {
			AppUser appUser = parserList.get(i);
			// Registration is judged solely by a non-empty uid from the server.
			if (!TextUtils.isEmpty(appUser.getUid())) {
				appUsersRegister.add(appUser);
			} else {
				appUsersNotRegister.add(appUser);
			}
		}
	}

	/**
	 * Every server record is compared with every contact. Each match sets the record's username to
	 * the contact name and adds the record. A record matching two contacts is added twice and
	 * keeps the later name; records matching no contact are dropped.
	 */
	private List<AppUser> mergedData(List<AppUser> parserList) {
		List<AppUser> list = new ArrayList<AppUser>();
		for (AppUser parserUser : parserList) {
			for (PhoneContact sourceUser : phoneContacts) {
				String phone = sourceUser.getPhone().replaceAll(" ", "").replaceAll("\\+86", "");
				if (parserUser.getMobile().equals(phone)) {
					parserUser.setUsername(sourceUser.getName());
					list.add(parserUser);
				}
			}
		}

		return list;
	}

	/**
	 * 为ListView填充数据
	 * @return
	 */
	protected List<AppUser> upperCaseLetter(List<AppUser> list) {
		List<AppUser> sortList = new ArrayList<AppUser>();
		for (int i = 0; i < list.size(); i++) {
			AppUser appUser = list.get(i);
			/**汉字转换成拼音	 */
			String pinyin = characterParser.getSelling(appUser.getUsername());
			// Uses the first pinyin character uppercased; anything outside A–Z falls into "#". The
			// pinyin must be non-empty for substring(0, 1).
			String sortString = pinyin.substring(0, 1).toUpperCase();
			/**正则表达式，判断首字母是否是英文字母	 */
			if (sortString.matches("[A-Z]")) {
				appUser.setSortLetters(sortString.toUpperCase());
			} else {
				appUser.setSortLetters("#");
			}
			sortList.add(appUser);
		}
		return sortList;
	}
	/**
	 * All registered users share the single section "☆", so they appear under one header.
	 */
	protected List<AppUser> upperCaseLetter4star(List<AppUser> list) {
		List<AppUser> sortList = new ArrayList<AppUser>();
		for (int i = 0; i < list.size(); i++) {
			AppUser appUser = list.get(i);
			appUser.setSortLetters("☆");
			sortList.add(appUser);
		}
		return sortList;
	}

	/**
	 *  adapter
	 */
	private class MySortAdapter extends BaseAdapter implements SectionIndexer, PinnedSectionListView.PinnedSectionListAdapter {

		/**
		 * Used only in the log call of updateListView.
		 */
		private static final String TAG = "SortAdapter";
		/**
		 * The adapter's own list with header rows interleaved; it shadows the activity's appUsers
		 * field of the same name.
		 */
		private List<AppUser> appUsers = null;
		private Context mContext;

		protected ImageLoader imageLoader;
		protected DisplayImageOptions optionsPortrait;

		/**
		 * Matters only for state-1 rows: when false, the "已添加" label is made invisible.
		 */
		private boolean isShowPhoneContact;
		private TypefaceManager typefaceManager;


		public MySortAdapter(Context mContext, List<AppUser> list) {
			this.mContext = mContext;
			this.appUsers = addLetterInList(list);
			initUIL();
			typefaceManager = TypefaceManager.getInstance(mContext);
		}
		public MySortAdapter(Context mContext, List<AppUser> list, boolean isShowPhoneContact) {
			this.mContext = mContext;
			this.appUsers = addLetterInList(list);
			this.isShowPhoneContact = isShowPhoneContact;
			initUIL();
			typefaceManager = TypefaceManager.getInstance(mContext);
		}

		private void initUIL() {
			imageLoader = ImageLoader.getInstance();
			// Uses the launcher icon while loading, for an empty URI and on failure, with memory
			// and disk caching, corner radius 10 and RGB_565 bitmaps.
			optionsPortrait = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_launcher)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.cacheInMemory()
					.cacheOnDisc()
					.displayer(new RoundedBitmapDisplayer(10))
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		/**
		 * 当ListView数据发生变化时,调用此方法来更新ListView
		 * @param newList
		 */
		public void updateListView(List<AppUser> newList) {
			// The old list is cleared, then replaced by a freshly header-interleaved copy of
			// newList.
			appUsers.clear();
			appUsers = addLetterInList(newList);
			Log.e(TAG, "newList >>> " + appUsers.size() + "......" + appUsers.toString());
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.appUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return appUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			View view = null;

			ViewHolder holder = null;
			ViewHolderPinned holderPinned = null;

			// Type 0 is a header row and type 1 a contact row. Because getViewTypeCount returns 2,
			// a recycled convertView always matches the row's type and its tag cast is valid.
			final int itemViewType = getItemViewType(position);
			switch (itemViewType) {
				case 0: {
					if (convertView == null) {
						view = View.inflate(mContext, R.layout.item_sortlist_pinned_letter, null);
						holderPinned = new ViewHolderPinned();
						ViewUtils.inject(holderPinned, view);
						view.setTag(holderPinned);
						typefaceManager.setTextViewTypeface(holderPinned.txtLetter);
					} else {
						view = convertView;
						holderPinned = (ViewHolderPinned) view.getTag();
					}
					break;
				}
				case 1: {
					if (convertView == null) {
						view = View.inflate(mContext, R.layout.item_sortlist_phone_contact, null);
						holder = new ViewHolder();
						ViewUtils.inject(holder, view);
						view.setTag(holder);
						typefaceManager.setTextViewTypeface(holder.txtName);
						typefaceManager.setTextViewTypeface(holder.txtMenu);
						typefaceManager.setTextViewTypeface(holder.txtNickname);
						typefaceManager.setTextViewTypeface(holder.txtAlreadyAdd);
					} else {
						view = convertView;
						holder = (ViewHolder) view.getTag();
					}
					break;
				}
			}

			/**得到position位置上的对象item	 */
			final AppUser appUser = appUsers.get(position);

			switch (itemViewType) {
				case 0: {
					String uid = appUser.getUid();
					// A header shows "☆" when its uid is non-empty, otherwise its own sort
					// letters.
					if (!TextUtils.isEmpty(uid))
						holderPinned.txtLetter.setText("☆");
					else
						holderPinned.txtLetter.setText(appUser.getSortLetters());
					break;
				}
				case 1: {
					// State 2 shows an invite button, state 1 an "已添加" label with no button, and
					// any other state an add button. The button text set here later decides what a
					// click does.
					if (appUser.getState() == 2) {
						holder.txtAlreadyAdd.setText("");
						holder.txtMenu.setText("邀请");
						holder.txtMenu.setTextColor(mContext.getResources().getColor(R.color.app_txt_blue_light));
						holder.txtMenu.setBackgroundResource(R.drawable.corners_add_friend);
						holder.txtMenu.setVisibility(View.VISIBLE);
					} else if (appUser.getState() == 1) {
						if (!isShowPhoneContact)
							holder.txtAlreadyAdd.setVisibility(View.INVISIBLE);
						holder.txtAlreadyAdd.setText("已添加");
						holder.txtAlreadyAdd.setTextColor(mContext.getResources().getColor(R.color.appBaseColor));
						holder.txtAlreadyAdd.setBackgroundColor(Color.parseColor("#00000000"));
						holder.txtMenu.setVisibility(View.GONE);
					} else {
						holder.txtAlreadyAdd.setText("");
						holder.txtMenu.setVisibility(View.VISIBLE);
						holder.txtMenu.setText("添加");
						holder.txtMenu.setTextColor(Color.parseColor("#FFFFFF"));
						holder.txtMenu.setBackgroundResource(R.drawable.corners_igreen_ogreen_sgreen);
					}

					// Only registered users get the second line with the app name and their
					// nickname.
					if (!TextUtils.isEmpty(appUser.getUid())) {
						holder.txtName.setText(appUser.getUsername());
						holder.txtNickname.setText(getResources().getString(R.string.app_name) + ":" + appUser.getNickname());
						holder.txtNickname.setVisibility(View.VISIBLE);
					} else {
						holder.txtName.setText(appUser.getUsername());
						holder.txtNickname.setVisibility(View.GONE);
					}
					imageLoader.displayImage(appUser.getAvatar(), holder.imgPortrait, optionsPortrait);
					// The listener is set on every bind so it captures this row's appUser. A click
					// on "添加" sends a friend request by uid; a click on "邀请" opens an SMS draft
					// and also posts an invite.
					holder.txtMenu.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView txt = (TextView)v;
							String content = txt.getText().toString().trim();
							if (content.equals("添加")) {
								addFriend("" + appUser.getUid());
							} else if (content.equals("邀请")) {
								doSendSMSTo(appUser.getMobile());//发送短信
								invite(appUser.getMobile());//邀请注册
							}
						}
					});
					break;
				}
			}

			return view;
		}

		/**
		 * Posts the current uid and the target as friendId; the progress dialog is closed in both
		 * the success and error callbacks.
		 */
		private void addFriend(String targetID) {
			CustomDialog.showProgressDialog(mContext, "正在发送验证消息，请稍等...");
			Map<String, String> params = new HashMap<>();
			params.put("uid", "" + UserManager.getUserID(mSetting));
			params.put("friendId", targetID);
			NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
			instance.getData4VolleyPost("http://appserver.example/jimi.php?method=addFriend", params, new INetMethod.ICallback() {
				@Override
				public void onSuccess(String jsonStr) {
					int returnCode = getReturnCode(jsonStr);
					switch (returnCode) {
						case 1:
							ToastUtil.showShort(mContext, "好友申请已发送，请等待对方同意");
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

		private void invite(String mobile) {
			Map<String, String> params = new HashMap<>();
			params.put("uid", "" + UserManager.getUserID(mSetting));
			params.put("mobile", mobile);
			NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
			// Apart from parsing the return code, the invite reply is not acted on.
			instance.getData4VolleyPost("http://appserver.example/jimi.php?method=invite", params, new INetMethod.ICallback() {
				@Override
				public void onSuccess(String jsonStr) {
					int parserJsonCode = getReturnCode(jsonStr);
					switch (parserJsonCode) {
						default:
							break;
					}
				}

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
				}
			});
		}

		private void doSendSMSTo(String phoneNumber) {
			String content = "%s邀请您使用工地管理APP，装修前补充知识！主材控教你买放心的建材！设计中完善装修方案！施工中监督装修质量！装修后保驾护航！让您的装修之旅不再孤独无助！";
			// The %s placeholder becomes the current user's nickname, and the share link string
			// resource is appended after the message.
			content = String.format(content, UserManager.getUser(mSetting).getNickname());
			content += getResources().getString(R.string.share_url);
			// ACTION_SENDTO with an smsto URI opens a messaging app with the body prefilled; the
			// message is not sent automatically.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));//phoneNumber为联系人号码
			intent.putExtra("sms_body", content); //sms_body为短信内容
			startActivity(intent);
			if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
			}
		}


		@Override
		public int getSectionForPosition(int position) {
			// The section index is the char code of the row's first sort letter, e.g. "A" gives
			// 65, which is the same value getPositionForSection receives.
			return appUsers.get(position).getSortLetters().charAt(0);
		}

		@Override
		public int getPositionForSection(int sectionIndex) {

			for (int i = 0; i < getCount(); i++) {
				AppUser appUser = appUsers.get(i);
				String sortStr = appUser.getSortLetters();
				// The first matching index is returned, which is the group's header because
				// addLetterInList places each header before its members. For [header ☆, u1, header
				// A, u2], the index for 'A' is 2.
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		private List<AppUser> addLetterInList(List<AppUser> sourceDateList) {

			List<AppUser> newList = new ArrayList<AppUser>();

			// Because preSortLetter starts empty, the first item always gets a header. Afterwards
			// a header is added whenever the letters differ from the previous item: ☆, ☆, A, B
			// becomes [h☆, ☆, ☆, hA, A, hB, B]. Input must be grouped, or one letter gets several
			// headers.
			String preSortLetter = "";
			for (AppUser sm : sourceDateList) {
				String sortLetters = sm.getSortLetters();
				if (!sortLetters.equals(preSortLetter)) {
					newList.add(new AppUser("a~b~c", sortLetters));
					newList.add(sm);
					preSortLetter = sortLetters;
				} else {
					newList.add(sm);
				}
			}

			return newList;
		}

		/**
		 * Fields are bound from the inflated layout by ViewUtils.inject in getView.
		 */
		class ViewHolder {
			@ViewInject(R.id.img_isc_portrait)
			ImageView imgPortrait;
			@ViewInject(R.id.txt_isc_type)
			TextView txtType;
			@ViewInject(R.id.txt_isc_name)
			TextView txtName;
			@ViewInject(R.id.txt_isc_menu)
			TextView txtMenu;
			@ViewInject(R.id.txt_isc_nickname)
			TextView txtNickname;
			@ViewInject(R.id.txt_isc_alreadyAdd)
			TextView txtAlreadyAdd;
		}

		class ViewHolderPinned {
			/** 分组首字母的 item 的 TextView	 */
			@ViewInject(R.id.txt_isl_letter)
			TextView txtLetter;
		}


		// 其类型数与getViewTypeCount()一致
		@Override
		public int getItemViewType(int position) {
			// Rows carrying the "a~b~c" nickname marker are headers (type 0); every other row, and
			// any position past the end, is type 1.
			return position < appUsers.size() && appUsers.get(position).getNickname().equals("a~b~c") ? 0 : 1;
		}

		// 代表列表项的类型数
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Header rows stay pinned at the top of the list while their section scrolls.
			return viewType == 0;
		}

	}
}
