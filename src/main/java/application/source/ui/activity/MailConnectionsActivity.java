/*
 * Shows the signed-in user which phone contacts are registered on the server, lets them search
 * users by keyword, and sends friend requests from either list. On start, bodyMethod asks for the
 * contacts permission where needed, reads the device contacts on a worker thread, and posts their
 * numbers to the server. The reply is merged with the local contact names and filtered into
 * dataList, which MyAdapter shows. A keyword search fills searchList and swaps the ListView to
 * MySearchAdapter, and showSearchResult records which of the two lists the current rows index
 * into. Item clicks, friend requests and the clear button all read that flag or the adapter in
 * place, so the three must change together.
 */
package application.source.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.PhoneContact;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.ui.service.LocationService;
import application.source.utils.ADKSystemUtils;
import application.source.utils.ContactUtils;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;
import application.ui.NearbyListActivity;
import application.view.PinnedSectionListView;
import application.view.sortlist.ClearEditText;
import application.view.sortlist.PinyinComparator4AppUser;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：通讯录——手机联系人
 */
public class MailConnectionsActivity extends BaseActivity {

    private static final String TAG = "MailNewFriendActivity";
    @ViewInject(R.id.country_lvcountry)
    private ListView listView; //listView显示的组件
    @ViewInject(R.id.filter_edit)
    protected ClearEditText mClearEditText;//搜索框
    protected PinyinComparator4AppUser pinyinComparator;//转化为拼音的类

    private MyAdapter adapter;//适配器
    /**
     * Created anew on each search that returns rows, so it stays null until the first such search.
     */
    private MySearchAdapter searchAdapter;
    /**
     * True only while the ListView is showing searchAdapter; the item-click handler uses it to
     * pick between searchList and dataList for the tapped position.
     */
    private boolean showSearchResult;
    /**
     * Written by the worker thread in getPhoneContacts and read later by mergedData on the UI
     * thread, to copy contact names onto server users.
     */
    private List<PhoneContact> phoneContacts;
    /**
     * Registered contacts shown by MyAdapter; entries are only appended by filterRegist, never
     * cleared here.
     */
    private List<AppUser> dataList = new ArrayList<>();
    /**
     * Results of the last keyword search, cleared before each new search and appended to on
     * success.
     */
    private List<AppUser> searchList = new ArrayList<>();
    /**
     * Request code matched in onRequestPermissionsResult to recognise the contacts permission
     * request.
     */
    private int request_permission_code = 1;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_mail_connections;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("装修人脉");
        findViewById(R.id.img_head_right).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView() {
        // Opens the user-info screen chosen by UserManager.jumpUserInfo for the user's type,
        // passing the uid as a string extra; the row comes from whichever list backs the adapter
        // now on screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showSearchResult) { //搜索的结果
                    AppUser appUser = searchList.get(position);
                    Class<?> goName = UserManager.jumpUserInfo(appUser.getType());
                    Intent intent = new Intent(mContext, goName);
                    intent.putExtra("String_id", appUser.getUid() + "");
                    startActivity(intent);
                } else {
                    AppUser u = dataList.get(position);
                    Class<?> goName = UserManager.jumpUserInfo(u.getType());
                    Intent intent = new Intent(mContext, goName);
                    intent.putExtra("String_id", u.getUid() + "");
                    startActivity(intent);
                }
            }
        });
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_fml_txt01));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_fml_txt02));

        typefaceManager.setTextViewTypeface(mClearEditText);
        // On the keyboard's search action with a non-blank key, the old results are dropped and
        // the flag reset before the request, so a failed or empty search leaves clicks indexing
        // dataList.
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String searchKey = v.getText().toString().trim();
                        if (!TextUtils.isEmpty(searchKey)) {
                            showSearchResult = false;
                            searchList.clear();
                            if (searchAdapter != null) {
                                searchAdapter.notifyDataSetChanged();
                            }
                            ADKSystemUtils.hideKeyboard(thisActivity);
                            searchUser(searchKey);
                        }
                        break;
                    default:
                        break;
                }
                // Returning true for every action consumes it, so the editor gets no default IME
                // handling.
                return true;
            }
        });
        // Clearing the box puts back the contacts adapter; dataList itself is untouched, so the
        // earlier results reappear without a new request.
        mClearEditText.setOnTextClearListener(new ClearEditText.OnTextClearListener() {
            @Override
            public void onTextClear() {
                showSearchResult = false;
                listView.setAdapter(adapter);
                ADKSystemUtils.hideKeyboard(thisActivity);
            }
        });
        // The adapter reads dataList directly, so it can be attached before any data arrives and
        // refreshed later with notifyDataSetChanged.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);


    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        } else {
            getPhoneContacts();
        }
    }

    /**
     * When the permission is already held, contacts are loaded straight away and LocationService
     * is not started here; it is started only from a granted permission result.
     */
    private void requestPermission() { //申请权限
        List<String> permissions = new ArrayList<>();
        // 判断有没有访问联系人的权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        // The list holds at most one entry, so it is non-empty exactly when READ_CONTACTS is
        // missing.
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), request_permission_code);
        } else {
            getPhoneContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == request_permission_code) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("权限提示");
                    builder.setMessage("权限不足将会导致部分功能无法使用，严重影响体验效果，是否重新授予权限?");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestPermission();
                        }
                    });
                    builder.create().show();
                    return;
                }
            }
            // Reached only when every requested permission was granted.
            startService(new Intent(mContext, LocationService.class));//启动定位服务
            getPhoneContacts();
        }
    }

    /**
     * Reads contacts off the UI thread, then hops back to it so the network call and any toast run
     * on the main thread; an empty number string (no contacts, or only the user's own number)
     * shows a failure toast instead of calling the server.
     */
    private void getPhoneContacts() { //获取手机联系人
        new Thread(new Runnable() {
            @Override
            public void run() {
                phoneContacts = ContactUtils.getPhoneContacts(mContext);
                final String phones = appendPhone(phoneContacts);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(phones)) {
                            getDataFromServer(phones);
                        } else {
                            ToastUtil.showShort(mContext, "获取手机联系人失败!");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Joins normalised numbers into one comma-terminated string, skipping the user's own account
     * number; e.g. contacts "138 0000 1111" and "+8613900002222" give "13800001111,13900002222,".
     */
    private String appendPhone(List<PhoneContact> list) {
        String mimeAccount = UserManager.getAccount(mSetting);
        StringBuffer buffer = new StringBuffer();
        for (PhoneContact phoneContact : list) {
            // Spaces are removed and every "+86" occurrence is stripped, so numbers compare with
            // the account and with the server's mobile field in the same bare form.
            String phone = phoneContact.getPhone().replaceAll(" ", "").replaceAll("\\+86", "");
            if (!phone.equals(mimeAccount)) {
                buffer.append(phone).append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * Posts the user id and keyword; on return code 1 with at least one user the results are
     * appended to searchList and a new MySearchAdapter replaces the list's adapter, otherwise the
     * list is left as it was. The progress dialog is closed on every outcome.
     */
    private void searchUser(String searchKey) { //根据关键词搜索
        CustomDialog.showProgressDialog(mContext, "正在搜索");
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("keyWord", searchKey);
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.decor-app.example/jimi.php?method=findUserList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        List<AppUser> parserList = parserList(jsonStr, AppUser.class, "dataList");
                        if (parserList != null && parserList.size() > 0) {
                            searchList.addAll(parserList);
                            showSearchResult = true;
                            searchAdapter = new MySearchAdapter();
                            listView.setAdapter(searchAdapter);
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

    @OnClick(R.id.txt_fml_txt01)
    public void goPhoneContactsClick(View v) {
        startActivity(new Intent(mContext, ContactsPhoneActivity.class));
    }

    @OnClick(R.id.ll_find_friend_txt02)
    public void goCompanyContactsClick(View v) {
        Intent intent = new Intent(mContext, NearbyListActivity.class);
        intent.putExtra("String_title", "附近的装修人脉");
        intent.putExtra("String_content", "-1"); //那个模块的附近联系人
        startActivity(intent);
    }

    /**
     * Asks the server which of the given numbers belong to registered users; on return code 1 the
     * reply is merged with local names, filtered into dataList and the list refreshed, and on any
     * other code the dialog simply closes.
     */
    private void getDataFromServer(String phones) {
        CustomDialog.showProgressDialog(mContext, "正在加载");
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        // Drops the trailing comma that appendPhone always adds; the caller guarantees phones is
        // non-empty, so the length is at least one. For "111,222," the sent value is "111,222".
        params.put("mobiles", phones.substring(0, phones.length() - 1));
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.decor-app.example/jimi.php?method=getRegister", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                int parserJsonCode = getReturnCode(jsonStr);
                switch (parserJsonCode) {
                    case 1:
                        List<AppUser> parserList = parserList(jsonStr, AppUser.class, "dataList"); //从服务器获取到的数据
                        // Merging must run before filtering because filterRegist only appends what
                        // mergedData returns.
                        List<AppUser> mergedData = mergedData(parserList);
                        filterRegist(mergedData);
                        adapter.notifyDataSetChanged();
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
     * Keeps only server users whose mobile equals a local contact number, after the same space and
     * "+86" stripping as appendPhone, and sets each one's username to the contact name. A server
     * user matching two contact entries is added once per match, with the later contact's name
     * left on the shared object.
     */
    private List<AppUser> mergedData(List<AppUser> parserList) { //合并用户名
        List<AppUser> list = new ArrayList<>();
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
     * Appends to dataList only users with a non-empty uid and state 0, so rows shown from this
     * path always take the add-friend branch of MyAdapter.getView.
     */
    private void filterRegist(List<AppUser> parserList) {
        int len = parserList.size();
        for (int i = 0; i < len; i++) { //在这里去掉空的用户
            AppUser appUser = parserList.get(i);
            if (!TextUtils.isEmpty(appUser.getUid()) &&
                    appUser.getState() == 0) {
                dataList.add(appUser);
            }
        }
    }

    /**
     * Sends a friend request for the user; isSearch selects which list is updated and which
     * adapter refreshed on success.
     */
    private void applyAddFriend(final AppUser appUser, final boolean isSearch) { //申请添加好友
        CustomDialog.showProgressDialog(mContext, "正在发送验证消息，请稍等...");
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("friendId", appUser.getUid() + "");
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.decor-app.example/jimi.php?method=addFriend", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        // Every row with the same uid is marked as applied, then the adapter is
                        // refreshed so its button shows the waiting label and further taps on it
                        // are ignored.
                        String uid = appUser.getUid();
                        if (isSearch) {
                            for (int i = 0; i < searchList.size(); i++) {
                                if (searchList.get(i).getUid().equals(uid)) {
                                    searchList.get(i).setApplyFriend(true);
                                }
                            }
                            searchAdapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i).getUid().equals(uid)) {
                                    dataList.get(i).setApplyFriend(true);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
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

    /**
     * Binds dataList rows; getItem returns null, so callers read dataList by position instead.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_sortlist_newfriend_apply,
                        null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);

                typefaceManager.setTextViewTypeface(holder.txtName);
                typefaceManager.setTextViewTypeface(holder.txtAdd);
                typefaceManager.setTextViewTypeface(holder.txtAlreadyAdd);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final AppUser appUser = dataList.get(position);
            holder.txtName.setText(appUser.getNickname());

            // State 2 shows an invite label, state 1 a friend label, and any other state shows the
            // add button whose text depends on whether a request was already sent.
            if (appUser.getState() == 2) {
                holder.txtAlreadyAdd.setText("邀请");
                holder.txtAdd.setVisibility(View.GONE);
            } else if (appUser.getState() == 1) {
                holder.txtAlreadyAdd.setText("好友");
                holder.txtAdd.setVisibility(View.GONE);
            } else {
                holder.txtAlreadyAdd.setText("");
                holder.txtAdd.setVisibility(View.VISIBLE);
                if (appUser.isApplyFriend()) {
                    holder.txtAdd.setText("等待验证");
                } else {
                    holder.txtAdd.setText("添加");
                }
            }
            // The button text doubles as the sent flag: a tap while it reads "等待验证" does nothing,
            // any other text sends a request for the row.
            holder.txtAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((TextView) v).getText().equals("等待验证")) {
                        // The user is looked up again by position at tap time rather than
                        // captured, so it follows dataList as it is when clicked.
                        AppUser u = dataList.get(position);
                        applyAddFriend(u, false);
                    }
                }
            });


            // Avatar loading goes through the shared imageLoader with optionsPortrait, which also
            // replaces the image left on a recycled view.
            imageLoader.displayImage(appUser.getAvatar(), holder.imgPortrait,
                    optionsPortrait);
            return convertView;
        }

        /**
         * Fields are filled by ViewUtils.inject from the ViewInject ids in the row layout.
         */
        class ViewHolder {
            @ViewInject(R.id.ll_isc_nofriend)
            LinearLayout ViewLinearNofriend;
            @ViewInject(R.id.img_isc_portrait)
            ImageView imgPortrait;
            @ViewInject(R.id.txt_isc_name)
            TextView txtName;
            @ViewInject(R.id.txt_isc_add)
            TextView txtAdd;
            @ViewInject(R.id.txt_isc_alreadyAdd)
            TextView txtAlreadyAdd;
            @ViewInject(R.id.txt_isc_yesAddFriend)
            TextView txtYesAddFriend;
        }

    }

    /**
     * Same row layout and state rules as MyAdapter but over searchList; it implements the
     * pinned-section interface with nothing pinned, so PinnedSectionListView treats it as a plain
     * list.
     */
    private class MySearchAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        @Override
        public int getCount() {
            return searchList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_sortlist_newfriend_apply,
                        null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);

                typefaceManager.setTextViewTypeface(holder.txtName);
                typefaceManager.setTextViewTypeface(holder.txtAdd);
                typefaceManager.setTextViewTypeface(holder.txtAlreadyAdd);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final AppUser appUser = searchList.get(position);

            holder.txtName.setText(appUser.getNickname());

            if (appUser.getState() == 2) {
                holder.txtAlreadyAdd.setText("邀请");
                holder.txtAdd.setVisibility(View.GONE);
            } else if (appUser.getState() == 1) {
                holder.txtAlreadyAdd.setText("好友");
                holder.txtAdd.setVisibility(View.GONE);
            } else {
                holder.txtAlreadyAdd.setText("");
                holder.txtAdd.setVisibility(View.VISIBLE);
                if (appUser.isApplyFriend()) {
                    holder.txtAdd.setText("等待验证");
                } else {
                    holder.txtAdd.setText("添加");
                }
            }
            holder.txtAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((TextView) v).getText().equals("等待验证")) {
                        applyAddFriend(appUser, true);
                    }
                }
            });


            imageLoader.displayImage(appUser.getAvatar(), holder.imgPortrait,
                    optionsPortrait);
            return convertView;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return false;
        }

        /**
         * Every row reports view type 0, so getViewTypeCount's value only sizes the recycler's
         * pools.
         */
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        class ViewHolder {
            @ViewInject(R.id.ll_isc_nofriend)
            LinearLayout ViewLinearNofriend;
            @ViewInject(R.id.img_isc_portrait)
            ImageView imgPortrait;
            @ViewInject(R.id.txt_isc_name)
            TextView txtName;
            @ViewInject(R.id.txt_isc_add)
            TextView txtAdd;
            @ViewInject(R.id.txt_isc_alreadyAdd)
            TextView txtAlreadyAdd;
            @ViewInject(R.id.txt_isc_yesAddFriend)
            TextView txtYesAddFriend;
        }

    }

}
