/*
 * Lets the user tick friends in a list grouped by first letter, then open a private chat, create a
 * group, or add them to the group passed in the intent. bodyMethod loads the friend list, drops
 * existing group members in add-members mode, sorts it by pinyin and inserts a header row before
 * each new initial letter. The adapter keeps a list of check flags with the same indices as its
 * rows. The confirm button reads both lists, and the selection count plus the presence of group
 * members in the intent pick the action. A successful group change starts a group sync and posts
 * an EventBus event before the screen closes.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.SortListBaseActivity;
import application.source.db.DbGroupHelper;
import application.source.db.DbManager;
import application.source.db.bean.AppUser;
import application.source.db.bean.ChatGroup;
import application.source.http.old.BaseAsyncTask;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.http.response.BaseResponse;
import application.source.manager.RongIMManager;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.ui.service.RongIMService;
import application.source.utils.CustomDialog;
import application.source.utils.LogUtil;
import application.source.utils.MD5Tools;
import application.source.utils.ToastUtil;
import application.view.PinnedSectionListView;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description： 联系人多选
 */
public class ContactsMultiSelectActivity extends SortListBaseActivity {
    private String TAG = "ContactsMultiselect";
    @ViewInject(R.id.lv_afm_listView)
    private ListView listView;
    private MyAdapter adapter;

    private List<AppUser> dataList    = new ArrayList<>();
    /**
     * Uid of a user to pre-select. It comes from the optional "uid" extra and stays empty when the
     * extra is absent. The row with this uid is forced checked in update and again on every
     * getView.
     */
    private String        uid         = "";
    //新加成员入口
    private List<AppUser> intentGroupChatUsers ;   // 群成员
    /**
     * Target group for joinGroup, which reads its id. It is read from the intent together with
     * intentGroupChatUsers.
     */
    private ChatGroup     intentChatGroup;        // 要加入的群组

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_friend_multiselect;
    }

    @Override
    protected void initHeadView() {
        if (getIntent().hasExtra("uid")) uid = getIntent().getStringExtra("uid");
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("选择联系人");
        ((TextView) findViewById(R.id.txt_head_right)).setText("确定");
        // The action depends on how many rows are checked: none shows a toast; exactly one outside
        // add-members mode opens a private chat; anything else creates a group or joins the
        // existing one.
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Boolean> booList = adapter.getBooList();
                List<AppUser> list = adapter.getList();
                List<AppUser> paramList = new ArrayList<>();

                // Flags and rows share indices. Header rows cannot be toggled by a tap, so only
                // friend rows end up in paramList, unless a header happens to carry the
                // pre-selected uid.
                for (int i = 0; i < booList.size(); i++) {
                    if (booList.get(i)) {
                        AppUser appUser = list.get(i);
                        paramList.add(appUser);
                    }
                }
                if (paramList.size() == 0) {
                    ToastUtil.showShort(mContext, "请选择群组人员");
                } else if (paramList.size() == 1 && intentGroupChatUsers == null) {
                    if (uid.equals(paramList.get(0).getUid())) {
                        EventBus.getDefault().post(true, "isCreated");
                        ContactsMultiSelectActivity.this.finish();
                    } else {
                        RongIMManager rongIM = new RongIMManager(ContactsMultiSelectActivity.this);
                        // When not connected, only the chat service is started and the screen
                        // stays open, so the user has to press confirm again.
                        if (!rongIM.isConn()) {
                            startService(new Intent(ContactsMultiSelectActivity.this, RongIMService.class));
                        } else {
                            EventBus.getDefault().post(true, "isCreated");
                            // ConversationType is cached as 1 for private chats; the group path
                            // stores 2.
                            App.getInstance().setCache("ConversationType", 1);
                            RongIM.getInstance().startPrivateChat(mContext, paramList.get(0).getUid() + "", "聊天详情");
                            ContactsMultiSelectActivity.this.finish();
                        }
                    }

                } else {
                    // Reached with two or more ticked users, or with one or more in add-members
                    // mode.
                    if (intentGroupChatUsers != null) {
                        //新加成员入口
                        joinGroup(paramList);
                    } else {
                        createGroup(paramList);
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        initSingle();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows (type 0) are section letters, not people, so taps on them are
                // ignored.
                if (adapter.getItemViewType(position) == 0) return;
                List<Boolean> booList = adapter.getBooList();
                // The flag is toggled by removing it and inserting the negation at the same index.
                // This keeps the size and the alignment with the rows unchanged.
                Boolean boo = booList.remove(position);
                boolean newBoo = !boo;
                booList.add(position, newBoo);

                adapter.notifyDataSetChanged();
            }
        });

        // These extras drive the filter in getDataFromServer and the branch in the confirm
        // handler.
        Intent intent = getIntent();
        //新加成员入口
        intentGroupChatUsers = (List<AppUser>) intent.getSerializableExtra("List_group_char_users");
        intentChatGroup = (ChatGroup) intent.getSerializableExtra("Domain_ChatGroup");
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
        getDataFromServer();
    }

    /**
     * 创建群组
     *
     * @param paramList
     */
    private void createGroup(List<AppUser> paramList) {
        // Each uid is followed by a comma, and the last comma is cut off when the parameter is
        // built. For example, uids 5 and 9 give "5,9," and then "5,9". paramList has at least two
        // entries here.
        StringBuffer uidBuffer = new StringBuffer();
        for (int i = 0; i < paramList.size(); i++)
            uidBuffer.append(paramList.get(i).getUid()).append(",");
        // The group name is the current user's nickname followed by each selected nickname, for
        // example "Me,Ann,Bob".
        StringBuffer nameBuffer = new StringBuffer();
        nameBuffer.append(UserManager.getUserNickname(mSetting));
        for (int i = 0; i < paramList.size(); i++)
            nameBuffer.append(",").append(paramList.get(i).getNickname());

        CustomDialog.showProgressDialog(mContext, "创建群组中...");

        Map<String, String> params = new HashMap<>();
        params.put("creator", "" + UserManager.getUserID(mSetting));
        params.put("userIds", uidBuffer.toString().substring(0, uidBuffer.toString().length() - 1));
        params.put("groupName", nameBuffer.toString());

        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://server.example/app.php?method=groupCreate", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                // Only return code 1 counts as success. Any other code is logged, and the server's
                // info text is still shown below.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        try {
                            // The "group" object in the response is parsed with fastjson and
                            // stored locally before the sync request and the chat start.
                            JSONObject json = new JSONObject(jsonStr);
                            String group = json.getString("group");
                            final ChatGroup chatGroup = JSON.parseObject(group, ChatGroup.class);
                            List<ChatGroup> list = new ArrayList<ChatGroup>();
                            DbGroupHelper groupHelper = DbManager.getGroupHelper(getApplicationContext());
                            groupHelper.insertAll(chatGroup);

                            syncGroup();
                            RongIMManager rongIM = new RongIMManager(ContactsMultiSelectActivity.this);
                            // As with private chats, a missing connection only starts the service;
                            // the group already exists on the server at this point.
                            if (!rongIM.isConn()) {
                                startService(new Intent(ContactsMultiSelectActivity.this, RongIMService.class));
                            } else {
                                EventBus.getDefault().post(true, "isCreated");
                                App.getInstance().setCache("ConversationType", 2);
                                RongIM.getInstance().startGroupChat(mContext, "" + chatGroup.getId(), chatGroup.getName());
                                ContactsMultiSelectActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                // The toast and the dialog close run after both switch branches and after a
                // JSONException, so the progress dialog is closed in every success callback.
                ToastUtil.showShort(mContext, getReturnInfo(jsonStr));
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception ex) {
                // Network errors are only printed; the user just sees the dialog disappear.
                ex.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * 新加成员入口
     * @param paramList
     */
    private void joinGroup(List<AppUser> paramList) {
        StringBuffer uidBuffer = new StringBuffer();
        for (int i = 0; i < paramList.size(); i++) {
            uidBuffer.append(paramList.get(i).getUid()).append(",");
        }

        // paramList is never empty here because the confirm handler handles zero selections first,
        // so the trailing-comma trim always has a character to remove.
        final String uids = uidBuffer.toString().substring(0, uidBuffer.toString().length() - 1);
        Api.groupJoin(uids, "" + intentChatGroup.getId(), new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                // Retrofit gives a null body for unsuccessful HTTP responses, and that case ends
                // silently.
                if (baseResponse == null) return;
                if (baseResponse.ReturnCode == 1) {
                    ToastUtil.showShort(mContext, "添加新成员成功");
                    syncGroup();
                    // The "isSetting" extra decides which screen is told to refresh: "isCreated"
                    // when set, otherwise "refreshGroupChatInfo".
                    if(getIntent().getBooleanExtra("isSetting",false)){
                        EventBus.getDefault().post(true, "isCreated");
                    }else{
                        EventBus.getDefault().post(true, "refreshGroupChatInfo");
                    }
                    ContactsMultiSelectActivity.this.finish();
                } else ToastUtil.showShort(mContext, baseResponse.ReturnMsg);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Failure is only printed, and the screen stays open.
                t.printStackTrace();
            }
        });
    }

    /**
     * 同步群组
     */
    private void syncGroup() {
        // The group sync sends just the current user id. Its result is only logged, and callers
        // continue without waiting for it.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", UserManager.getUserID(mSetting) + "");

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mContext, requestParams, "", true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Log.v(TAG, "请求用户信息 json >> " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int ReturnCode = jsonObject.getInt("ReturnCode");
                    if (ReturnCode == 1) {
                        Log.v(TAG, "!!!!!!..群同步成功..!!!!!!");
                    } else {
                        Log.v(TAG, "!!!!!!..群同步失败..!!!!!!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        baseAsyncTask.execute("http://server.example/app.php?method=groupSync");
    }

    private void getDataFromServer() {
        CustomDialog.showProgressDialog(mContext);

        // The signature is derived from a shortened timestamp, and both are sent so the request
        // can be checked against each other.
        String subTimeStamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
        String sign = MD5Tools.getSign(subTimeStamp);

        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("timestamp", subTimeStamp);
        params.put("apisign", sign);

        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://server.example/app.php?method=getFriends", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                LogUtil.v(TAG, "签名返回的数据----" + jsonStr);
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        // Friends are read from the response's "dataList" array.
                        List<AppUser> parserList = parserList(jsonStr, AppUser.class, "dataList");

                        // A null or empty result leaves the adapter without a list, so getCount
                        // reports zero rows.
                        if (parserList != null && parserList.size() > 0) {
                            //新加成员入口
                            if (intentGroupChatUsers != null) {
                                // Filtering happens before sorting and before headers are added,
                                // so removed users never leave empty sections.
                                parserList = removeAlreadyAddedUser(parserList);
                            }

                            parserList = upperCaseLetter(parserList);
                            dataList.addAll(parserList);

                            // Sorting must come before addLetterInList. That method adds a header
                            // only when the letter differs from the previous row, so unsorted
                            // input would repeat headers.
                            Collections.sort(dataList, pinyinComparator);

                            //把用户名称分首字母，放进集合
                            List<AppUser> list = adapter.addLetterInList(dataList);
                            adapter.setList(list);
                            // update rebuilds the flags for the new row list. It must follow
                            // setList, because it iterates over that list.
                            adapter.update();
                        }
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    //新加成员入口
    private List<AppUser> removeAlreadyAddedUser(List<AppUser> list) {
        // Keeps the friends whose uid matches no member passed in the intent. For example, friend
        // uids 1, 2 and 3 with member 2 give 1 and 3. Each friend is checked against every member.
        List<AppUser> users ;
        if(intentGroupChatUsers==null) {
            users = null;
        }else{
            users = new ArrayList<>();
            for(int i=0;i<list.size();i++){
                AppUser appUser = list.get(i);
                boolean isSame = false ;
                for(int j=0;j<intentGroupChatUsers.size();j++){
                    AppUser u = intentGroupChatUsers.get(j);
                    if(appUser.getUid().equals(u.getUid())){
                        isSame = true ;
                    }
                }
                if(!isSame){
                    users.add(appUser);
                }
            }
        }
        return users ;
    }

    /**
     * Rows are AppUser objects. A row whose nickname is the marker "a~b~c" is a type 0 letter
     * header pinned by PinnedSectionListView; every other row is a selectable friend of type 1.
     */
    private class MyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        private List<AppUser>  list;
        /**
         * One flag per row in list, at the same index, including header rows.
         */
        private List<Boolean> booList = new ArrayList<>();

        public void setList(List<AppUser> list) {
            this.list = list;
        }

        public List<Boolean> getBooList() {
            return booList;
        }

        public void setBooList(List<Boolean> booList) {
            this.booList = booList;
        }

        public List<AppUser> getList() {
            return list;
        }

        /**
         * Clears and refills the flags so there is exactly one per row, pre-checking the row whose
         * uid equals the screen's uid.
         */
        public void update() {
            booList.clear();
            for (int i = 0; i < list.size(); i++) {
                if (uid.equals(list.get(i).getUid())) {
                    booList.add(true);
                } else {
                    booList.add(false);
                }

            }

            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // list is null until the first successful load, so the list view shows nothing before
            // then.
            return list == null ? 0 : list.size();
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
            ViewHolder holder = null;
            ViewHolderPinned holderPinned = null;
            // getViewTypeCount returns 2, so a recycled convertView always belongs to the same
            // type, and the tag cast matches the holder class.
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case 0:
                    if (convertView == null) {
                        convertView = View.inflate(mContext, R.layout.item_sortlist_pinned_letter, null);
                        holderPinned = new ViewHolderPinned();
                        ViewUtils.inject(holderPinned, convertView);
                        convertView.setTag(holderPinned);
                    } else {
                        holderPinned = (ViewHolderPinned) convertView.getTag();
                    }
                    break;
                case 1:
                    if (convertView == null) {
                        convertView = View.inflate(mContext, R.layout.item_multiselect_contact, null);
                        holder = new ViewHolder();
                        ViewUtils.inject(holder, convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    break;
            }

            AppUser appUser = list.get(position);

            // Setting the flag to true on every bind means a tap that clears it is undone at the
            // next notifyDataSetChanged, so the intent's user stays selected.
            if (uid.equals(appUser.getUid())) {
                booList.remove(position);
                booList.add(position, true);
            }

            switch (itemViewType) {
                case 0:
                    holderPinned.txtLetter.setText(appUser.getSortLetters());
                    break;
                case 1:
                    TypefaceManager typefaceManager = TypefaceManager.getInstance(mContext);
                    typefaceManager.setTextViewTypeface(holder.txtName);
                    holder.txtName.setText(appUser.getNickname());
                    imageLoader.displayImage(appUser.getAvatar(), holder.imgPortrait, optionsPortrait);
                    // The checkbox image mirrors the flag at the same index, which the item click
                    // listener toggles.
                    if (booList.get(position)) {
                        holder.imgCheckbox.setImageResource(R.drawable.ic_select);
                    } else {
                        holder.imgCheckbox.setImageResource(R.drawable.ic_unselect);
                    }
                    break;
            }
            return convertView;
        }

        class ViewHolderPinned {
            @ViewInject(R.id.txt_isl_letter)  // 字母
                    TextView txtLetter;
        }

        class ViewHolder {
            @ViewInject(R.id.img_imc_portrait) // 头像
                    ImageView imgPortrait;
            @ViewInject(R.id.txt_imc_name)     // 姓名
                    TextView txtName;
            @ViewInject(R.id.img_imc_checkbox) // 选择框
                    ImageView imgCheckbox;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the end of the list, and any row without the marker nickname, count
            // as friend rows.
            int type = 1;
            if (position < list.size()) {
                AppUser sourceDataEntity = list.get(position);
                String nickname = sourceDataEntity.getNickname();
                // A header is recognized only by this exact nickname. A real user with that
                // nickname would render as a header.
                if (nickname.equals("a~b~c")) {
                    type = 0;
                }
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only header rows stick to the top while scrolling.
            return viewType == 0;
        }

        /**
         * 用户名称首字母不同时，添加一个昵称为“a~b~c”的首字母分类（假数据）
         */
        private List<AppUser> addLetterInList(List<AppUser> sourceDateList) {
            // Walks the sorted list and emits a header row whenever the sort letter changes. For
            // example, letters A, A, B give [header A, A1, A2, header B, B1].
            List<AppUser> newList = new ArrayList<>();
            String preSortLetter = "";
            for (AppUser sm : sourceDateList) {
                String sortLetters = sm.getSortLetters();
                if (!sortLetters.equals(preSortLetter)) {
                    // The header is built with the marker nickname and the current sort letter,
                    // which getView shows through getSortLetters.
                    newList.add(new AppUser("a~b~c", sortLetters));
                    newList.add(sm);
                    preSortLetter = sortLetters;
                } else {
                    newList.add(sm);
                }
            }
            return newList;
        }
    }
}
