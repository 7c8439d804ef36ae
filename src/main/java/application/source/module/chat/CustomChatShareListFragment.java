/*
 * Lists the user's chat conversations from the RongIM client so that a shared item, read from the
 * host activity's intent extras, can be sent into one of them. getChatList sorts the conversations
 * and hands each one by type to groupChat, privateChat or SystemChat. Each of these appends the
 * Conversation to dataList and a matching info object to chatInfos, and the adapter reads both
 * lists by row position. Group and private info comes from local databases, or from a server
 * request whose result is appended later unless a newer reload has started, as tracked by
 * chatListGeneration. Reloads come from onResume, pull-to-refresh, the "rong_connect" event and a
 * broadcast, and all but onResume start RongIMService instead when the client is not connected.
 */
package application.source.module.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import application.source.base.BaseFragment;
import application.source.bean.ChatSystemMessage;
import application.source.bean.DecorateNOBean;
import application.source.bean.SharedialogBean;
import application.source.db.DbGroupHelper;
import application.source.db.DbManager;
import application.source.db.DbUserHelper;
import application.source.db.bean.AppUser;
import application.source.db.bean.ChatGroup;
import application.source.http.old.BaseAsyncTask;
import application.source.manager.RongIMManager;
import application.source.manager.SwipeRefreshLayoutManager;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.module.chat.database.DBManager;
import application.source.module.chat.database.UserInfos;
import application.source.module.chat.database.UserInfosDao;
import application.source.ui.activity.ShareSelectMemberActivity;
import application.source.ui.service.RongIMService;
import application.source.utils.LogUtil;
import application.source.utils.Logger;
import application.source.utils.MD5Tools;
import application.source.utils.TimeUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.rong.imkit.RongIM;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 自定义列表
 */
public class CustomChatShareListFragment extends BaseFragment {

    /** 收听广播的Action */
    public static final String Receiver_Action = "CustomChatListFragmentReceiver";

    private static final String TAG = "CustomChatShareListFragment";

    /**
     * Bound by ViewUtils.inject in onCreateView, as is listView below, so neither field may be
     * touched before that call.
     */
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;

    @ViewInject(R.id.lv_fccl_listView)
    private ListView listView;

    private MyAdapter adapter;

    /**
     * dataList and chatInfos are parallel lists: the info at index i belongs to the conversation
     * at index i. Every append adds to both together, and every clear empties both, because the
     * adapter and the click handler read them by the same index.
     */
    private List<Conversation> dataList = new ArrayList<Conversation>();// 使用Conversation类代表聊天会话
    /**
     * Holds AppUser, ChatGroup or ChatSystemMessage objects; the adapter picks the cast from the
     * conversation type at the same index.
     */
    private List chatInfos = new ArrayList();// 每个会话对应的用户、群组或系统消息信息

    /**
     * Sum of unread counts over group and private conversations. getChatList resets and rebuilds
     * it, a row tap lowers it, and each change is posted on EventBus under the tag
     * "unreadMessageCount".
     */
    private int unreadMessageCount;

    /** Incremented on every list reload; lookups started for an earlier reload add no rows. */
    private int chatListGeneration;

    /**
     * Set in onCreateView; privateChat uses it, so a reload must not run before the view is
     * created.
     */
    private DbUserHelper appUserHelper;
    /**
     * Reassigned on every privateChat call and kept as a field so the async user lookup can write
     * its result into the same table.
     */
    private UserInfosDao mUserInfosDao;
    /**
     * Null when the intent carries no "shareDialog" extra; showCustomizeDialog then returns
     * without building a dialog.
     */
    private SharedialogBean bean;

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_custom_chat_share_list;
    }

    @Override
    protected void initView() {
        // Reads the shared item from the host activity's extras, then builds the header and list
        // on the base class's root view.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            bean = (SharedialogBean)extras.getSerializable("shareDialog");
        }
        initHead(mRootView);
        initView(mRootView);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and the injection must come before initHead and
        // initView because initView calls methods on listView.
        View view = inflater.inflate(R.layout.fm_custom_chat_share_list, null);
        ViewUtils.inject(this, view);
        initHead(view);// 头部
        initView(view);
        // 接收服务的广播
        getActivity().registerReceiver(receiver, new IntentFilter(Receiver_Action));
        // Helper for the local AppUser table, used by privateChat to look up users by id.
        appUserHelper = DbManager.getUserHelper(getActivity().getApplicationContext());

        SwipeRefreshLayoutManager.initSwipeRefreshLayout(mSwipeLayout);
        // Empties both lists and redraws first, so stale rows vanish at once. When the client is
        // not connected it stops the spinner and starts RongIMService instead of reloading.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataList.clear();
                chatInfos.clear();
                adapter.notifyDataSetChanged();
                RongIMManager rongIMManager = new RongIMManager(getActivity());
                if (!rongIMManager.isConn()) {
                    mSwipeLayout.setRefreshing(false);
                    getActivity().startService(new Intent(getActivity(), RongIMService.class));
                } else {
                    getChatList();
                }
            }
        });
        return view;
    }

    /**
     * 获取消息列表
     *
     * @param isconn
     */
    @Subscriber(tag = "rong_connect")
    private void onChatList(boolean isconn) {
        // Only a true value leads on to connRong; a false one is ignored.
        if (isconn) { // 连接成功，获取成功
            connRong();
        }
    }

    /**
     * The connection state is checked again because the event may arrive after it has changed.
     * When disconnected this starts the service; otherwise it reloads the list.
     */
    private void connRong() {
        RongIMManager rongIMManager = new RongIMManager(getActivity());
        if (!rongIMManager.isConn()) {
            getActivity().startService(new Intent(getActivity(), RongIMService.class));
        } else {
            getChatList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, but only when already connected; unlike the other triggers,
        // this one never starts the service.
        RongIMManager rongIMManager = new RongIMManager(getActivity());
        if (rongIMManager.isConn()) {
            getChatList();
        }
    }

    /**
     * 初始化头部
     *
     * @param view
     */
    private void initHead(View view) {
    	/*
    	 * 设置字体
    	 */
        TypefaceManager manager = TypefaceManager.getInstance(getActivity());
        // The typeface is applied before the fixed title text is set; the left header image closes
        // the host activity.
        manager.setTextViewTypeface((TextView) view.findViewById(R.id.txt_fccl_headTitle));
        ((TextView) view.findViewById(R.id.txt_fccl_headTitle)).setText("选择一个聊天");
        view.findViewById(R.id.img_fcml_headleft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        // This header adds two entries, one opening member selection and one opening the group
        // share list. Because it becomes list position 0, every data row sits one position below
        // its index in dataList.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.share_head_part,null);
        headView.findViewById(R.id.line_select_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ShareSelectMemberActivity.class);
                startActivity(intent);
            }
        });
        headView.findViewById(R.id.line_select_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), GroupShareListActivity.class);
                startActivity(intent);
            }
        });
        // On older platform versions a ListView only accepts header views added before setAdapter,
        // so this order is kept.
        listView.addHeaderView(headView);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // 设置点击事件，弹出分享对话框
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // Undoes the header offset. For example, tapping position 0, the header, gives -1
                // and returns; position 3 maps to dataList index 2.
                int realPos = position - 1;
                if (realPos < 0) {
                    return;
                }
                RongIMManager rongIMManager = new RongIMManager(getActivity());
                if (rongIMManager.isConn()) {
                    UserManager.getUser(mSetting).getUid();
                    Conversation conversation = dataList.get(realPos);
                    // The tapped conversation's count is read before it is zeroed below, so the
                    // running total drops by exactly this amount once.
                    int unreadMsgCount = conversation.getUnreadMessageCount();
                    // Opening a group or private conversation subtracts its unread count from the
                    // running total once, and the new total is posted to the same
                    // "unreadMessageCount" tag that getChatList uses.
                    if (conversation.getConversationType() == Conversation.ConversationType.GROUP
                            || conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                        unreadMessageCount = unreadMessageCount - unreadMsgCount;
                        conversation.setUnreadMessageCount(0);
                    }
                    EventBus.getDefault().post(unreadMessageCount, "unreadMessageCount");
                    Conversation.ConversationType type = conversation.getConversationType();
                    // Only a private conversation opens the share dialog; group and system rows
                    // just clear their unread count.
                    switch (type) {
                        case PRIVATE:
                            // The cast holds because privateChat always pairs a PRIVATE
                            // conversation with an AppUser at the same index.
                            AppUser appUser = (AppUser) chatInfos.get(realPos);
                            showCustomizeDialog(appUser, conversation);
                            break;
                        default:
                            break;
                    }

                } else {
                    // While disconnected a tap starts RongIMService and does nothing else.
                    getActivity().startService(new Intent(getActivity(), RongIMService.class));
                }
            }
        });
    }

    /**
     * Builds a dialog showing the user's nickname and an editable text made of the shared title,
     * description and share image value on separate lines. Both buttons dismiss it.
     */
    private void showCustomizeDialog(final AppUser appUser, Conversation conversation) {
        if (bean == null){
            Toast.makeText(getContext(), "=======", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder customizeDialog =
                new AlertDialog.Builder(getContext());
        final View dialogView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_customize_share, null);
        ImageView header = (ImageView) dialogView.findViewById(R.id.img_portrait);
        TextView name = (TextView) dialogView.findViewById(R.id.txt_name);
        EditText title = (EditText) dialogView.findViewById(R.id.edit_title);
        typefaceManager.setTextViewTypeface(title);
        ImageView shareHeader = (ImageView) dialogView.findViewById(R.id.img_content);
        name.setText(appUser.getNickname());
        title.setText(bean.getTitle() + "\n" + bean.getDescription() + "\n" + "更多请点击:" + bean.getShareImg());
        // Moves the cursor to the end of the prefilled text so the user can append to it.
        title.setSelection(title.getText().length());
        customizeDialog.setView(dialogView);
        // Back presses and outside taps do not close the dialog; only its two buttons do.
        customizeDialog.setCancelable(false);
        customizeDialog.setPositiveButton("发送",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getContext(), "=======", Toast.LENGTH_SHORT).show();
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

    /**
     * 获取聊天列表
     */
    private void getChatList() {
        // The reload is synchronous for conversations whose info is cached locally. Rows needing a
        // server lookup are appended later, when each request completes.
        Logger.e(TAG, "开始请求会话列表..");
        dataList.clear();
        chatInfos.clear();
        // Clears the lists and the total, and bumps the generation, so responses from lookups
        // started by an earlier reload are not appended to this one.
        unreadMessageCount = 0;
        chatListGeneration++;
        List<Conversation> conversationtList = RongIM.getInstance().getRongIMClient()
                .getConversationList();
        // A null list only stops the spinner; the null check below then skips all the work.
        if (conversationtList == null) {
            Log.e("SYSTEM", "RongIM.getInstance().getRongIMClient().getConversationList() == null");
            mSwipeLayout.setRefreshing(false);
        }else{
            Log.e("SYSTEM", "RongIM.getInstance().getRongIMClient().getConversationList() == " + conversationtList.size());
        }
        final List<Conversation> finalList = conversationtList;
        //请求融云之后 对会话集合排序
        if (finalList != null) {
            // Pinned conversations come first, then newer sent times first. For example, a pinned
            // conversation sent at 100 sorts before an unpinned one sent at 500, because
            // lhs.isTop() gives -1. Two unpinned ones sent at 500 and 100 sort 500 first.
            Collections.sort(finalList,new Comparator<Conversation>() {
                @Override
                public int compare(Conversation lhs, Conversation rhs) {
                    int result = 0;
                    if (lhs.isTop() == rhs.isTop()){
                        if (lhs.getSentTime() > rhs.getSentTime()) {
                            result = -1;
                        }else if (lhs.getSentTime() < rhs.getSentTime()) {
                            result = 1;
                        }else{
                            result = 0;
                        }
                    }else{
                        if (lhs.isTop() || rhs.isTop()) {
                            result = lhs.isTop() ? -1 : 1;
                        }else{
                            result = 0;
                        }
                    }
                    return result;
                }
            });
            int chatListLen = finalList.size();
            for (int i = 0; i < chatListLen; i++) {
                Conversation c = finalList.get(i);
                Conversation.ConversationType type = c.getConversationType();
                // Conversations whose sender id is "rong" are left out of both the list and the
                // unread total.
                if (c.getSenderUserId().equals("rong")){
                    continue;
                }
                // Types other than GROUP, PRIVATE and SYSTEM add no row.
                switch (type) {
                    case GROUP:
                        groupChat(c);
                        break;
                    case PRIVATE:
                        privateChat(c);
                        break;
                    case SYSTEM:
                        SystemChat(c);
                        break;
                }
                if ((c.getConversationType() == Conversation.ConversationType.GROUP ||
                        c.getConversationType() == Conversation.ConversationType.PRIVATE) &&
                        !c.getSenderUserId().equals("rong")) {
                    // Only group and private conversations count toward the total; system messages
                    // do not.
                    unreadMessageCount += c.getUnreadMessageCount();
                }
                // The running total is posted after each conversation, so subscribers see it grow.
                // Unread counts of 2, 0 and 3 post 2, 2 and then 5. An empty list posts nothing.
                EventBus.getDefault().post(unreadMessageCount, "unreadMessageCount");
            }
        }
        // The spinner stops here even though server lookups started in the loop may still add rows
        // afterwards.
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * 系统消息
     *
     * @param c
     */
    private void SystemChat(Conversation c) {
        Log.e("SYSTEM", "SYSTEM - 这条是系统消息!!!...SystemChat");
        String targetId = c.getTargetId();
        String senderUserId = c.getSenderUserId();
        // A system conversation is shown only when its latest message is a TextMessage. Its extra
        // field is parsed as JSON into a ChatSystemMessage.
        MessageContent msgContent = c.getLatestMessage();
        if (msgContent instanceof TextMessage) {
            TextMessage textMsg = (TextMessage) msgContent;
            String content = textMsg.getContent();
            // 解析消息content
            String extra = textMsg.getExtra();
            Log.v("SYSTEM", "SystemChat() >>> targetId = " + targetId + ", senderUserId = " + senderUserId);
            Log.v("SYSTEM", "SystemChat() >>> content = " + content);
            Log.v("SYSTEM", "SystemChat() >>> extra = " + extra);
            ChatSystemMessage csMsg = JSON.parseObject(extra, ChatSystemMessage.class);
            // 加好友的系统消息不显示
            if (csMsg != null && !csMsg.getMsgType().equals("addFriend")) {
                dataList.add(c);
                chatInfos.add(csMsg);
                adapter.notifyDataSetChanged();
            }

        } else {
            Log.e("SYSTEM", "SYSTEM - 这条是系统消息，但不是TextMessage类型。!!!");
        }
    }

    /**
     * 单聊
     */
    private void privateChat(Conversation c) {

        // 区分发送者和接收者
        String serverID = "";
        String mimeID = "";
        String currUserID = UserManager.getUserID(mSetting);
        // Picks the other party of the chat. With current user u1, target u1 and sender u2,
        // serverID is u2 and mimeID is u1. With target u2, serverID is u2 and mimeID is the
        // sender.
        if (c.getTargetId().equals(currUserID)) {
            serverID = c.getSenderUserId();
            mimeID = c.getTargetId();
        } else {
            serverID = c.getTargetId();
            mimeID = c.getSenderUserId();
        }

        /*
         * 查询本地appUser内的数据
         */
        try {
            // When mimeID has no local AppUser row, RongCloudEvent is asked to fetch it from the
            // server. A NumberFormatException from the lookup is logged and the method carries on.
            if (!TextUtils.isEmpty(mimeID)) {
                AppUser appuser = appUserHelper.findById(mimeID);
                if (appuser == null) {
                    Log.e(TAG, "TextUtils.isEmpty(mimeID) , 请求网络");
                    RongCloudEvent.getInstance().getUserInfosFromServer(mimeID);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        mUserInfosDao = DBManager.getInstance(getActivity().getApplicationContext()).getDaoSession().getUserInfosDao();
        // The cached row for the peer is null when none exists, which sends the method down the
        // server path.
        UserInfos userInfos = mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(serverID)).unique();
        appUserHelper.findById(serverID);
        // With no cached row the peer's info is requested from the server. The row is appended
        // only when the response arrives, so it can land after rows that sorted below it.
        if (userInfos == null) {
            final Conversation conv = c;
            // Captures the reload generation this lookup belongs to, for comparison in the
            // callback.
            final int generation = chatListGeneration;
            // The timestamp and its signature are built by MD5Tools and sent along with the uid.
            String timestamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
            String apisign = MD5Tools.getSign(timestamp);
            Map<String, String> params = new HashMap<>();
            params.put("uid", serverID);
            params.put("timestamp", timestamp);
            params.put("apisign", apisign);
            BaseAsyncTask userTask = new BaseAsyncTask(getActivity(), params, "", true) {

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    LogUtil.v(TAG, "请求用户信息 json >>签名返回的数据>> " + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only ReturnCode 1 is handled; any other code adds no row.
                        int returnCode = json.getInt("ReturnCode");
                        switch (returnCode) {
                            case 1:
                                String userStr = json.getString("user");
                                // Only an object-shaped user value is parsed; a value starting
                                // with "[" is ignored.
                                if (!userStr.startsWith("[")) {
                                    AppUser appUser = JSON.parseObject(userStr, AppUser.class);
                                    List chatInfos = new ArrayList<>();
                                    chatInfos.add(appUser);
                                    UserInfos userInfos = AppUser.AppUser2RongIMUserInfos(appUser);
                                    // The cache is written before the generation check, so even a
                                    // stale response fills the table for the next reload.
                                    mUserInfosDao.insertOrReplace(userInfos);
                                    // Leaves the switch without adding a row when a newer reload
                                    // has started since this request was sent.
                                    if (generation != chatListGeneration) {
                                        break;
                                    }
                                    synchronized (CustomChatShareListFragment.this) {
                                        dataList.add(conv);
                                        // Qualified because a local list named chatInfos shadows
                                        // the field inside this callback.
                                        CustomChatShareListFragment.this.chatInfos.add(appUser);
                                        adapter.notifyDataSetChanged();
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
            };
            userTask.execute("http://appserver.example/api.php?method=getUserInfo");
        } else {
            AppUser appuser = new AppUser();
            appuser.setUid(userInfos.getUserid());
            appuser.setNickname(userInfos.getUsername());
            appuser.setAvatar(userInfos.getPortrait());
            dataList.add(c);
            chatInfos.add(appuser);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 群组聊
     */
    private void groupChat(Conversation c) {
        String groupID = c.getTargetId();
        final DbGroupHelper groupHelper = DbManager.getGroupHelper(getActivity().getApplicationContext());
        // A group found in the local table is appended at once; otherwise it is fetched from the
        // server.
        final ChatGroup chatGroup = groupHelper.findById(groupID);
        if (chatGroup == null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("groupId", groupID);
            final Conversation conv = c;
            final int generation = chatListGeneration;
            BaseAsyncTask groupTask = new BaseAsyncTask(getActivity(), params, "", true) {

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    int returnCode = getReturnCode(result);
                    switch (returnCode) {
                        case 1: // 获取数据成功
                            String groupStr = parserJsonField(result, "group");
                            // As with users, only an object-shaped group value is used; one
                            // starting with "[" is skipped.
                            if (!groupStr.startsWith("[")) {
                                ChatGroup cGroup = JSON.parseObject(groupStr, ChatGroup.class);
                                // The group is cached before the generation check, so a stale
                                // response still fills the local table.
                                groupHelper.insertAll(cGroup);
                                // Drops the row when a newer reload has begun since the request
                                // started.
                                if (generation != chatListGeneration) {
                                    break;
                                }
                                synchronized (CustomChatShareListFragment.this) {
                                    dataList.add(conv);
                                    CustomChatShareListFragment.this.chatInfos.add(cGroup);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        default:
                            Log.v(TAG, "获取群信息时，返回的code不为1");
                            break;
                    }
                }

            };
            groupTask.execute("http://appserver.example/api.php?method=getGroup");
        } else {
            Log.v(TAG, "本地获取到了群组" + groupID + "信息");
            synchronized (getActivity()) {
                dataList.add(c);
                CustomChatShareListFragment.this.chatInfos.add(chatGroup);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Balances the registerReceiver in onCreateView, so each view creation registers the
        // receiver exactly once.
        getContext().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles Receiver_Action broadcasts. It empties the list, then starts the service
            // when disconnected or reloads when connected, without touching the refresh spinner.
            Log.e(TAG, "收到了广播,刷新adapter");
            chatInfos.clear();
            dataList.clear();
            adapter.notifyDataSetChanged();
            RongIMManager rongIMManager = new RongIMManager(getActivity());
            if (!rongIMManager.isConn()) {
                getActivity().startService(new Intent(getActivity(), RongIMService.class));
            } else {
                getChatList();
            }
        }
    };

    /**
     * The row count comes from chatInfos while getView reads dataList at the same position, which
     * relies on the parallel-list rule. getItem and getItemId are not used for lookups; the click
     * handler indexes dataList directly.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            ViewHolder holder = null;
            // A new row inflates the layout, stores its holder in the view tag and binds the
            // holder's fields by id. A recycled row reuses the holder from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_custom_chat_list, null);
                convertView.setTag(holder);
                ViewUtils.inject(holder, convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TypefaceManager manager = TypefaceManager.getInstance(getActivity());

            manager.setTextViewTypeface(holder.txtContent);
            manager.setTextViewTypeface(holder.txtName);
            manager.setTextViewTypeface(holder.txtTime);
            manager.setTextViewTypeface(holder.txtIdentity);

            Conversation c = dataList.get(position);
            // 判断是什么会话
            Conversation.ConversationType type = c.getConversationType();
            int UnreadMessageCount = c.getUnreadMessageCount();

            // The badge text is set for every type, but whether it shows is decided per type
            // below.
            holder.txtUnreadMessage.setText(UnreadMessageCount + "");

            switch (type) {
                case GROUP: // 群聊
                    ChatGroup group = (ChatGroup) chatInfos.get(position);
                    holder.txtName.setText(group.getName());
                    holder.txtIdentity.setVisibility(View.GONE);
                    imageLoader.displayImage(group.getAvatar(), holder.imgPortrait, optionsPortrait);
                    // INVISIBLE rather than GONE keeps the badge's space, so row layouts stay
                    // aligned.
                    if (UnreadMessageCount == 0) {
                        holder.txtUnreadMessage.setVisibility(View.INVISIBLE);
                    } else {
                        holder.txtUnreadMessage.setVisibility(View.VISIBLE);
                    }
                    setLastMessageContent(holder, c);
                    break;
                case PRIVATE: // 私聊
                    AppUser appUser = (AppUser) chatInfos.get(position);
                    holder.txtName.setText(appUser.getNickname());
                    holder.txtIdentity.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(appUser.getAvatar(), holder.imgPortrait, optionsPortrait);
                    if (UnreadMessageCount == 0) {
                        holder.txtUnreadMessage.setVisibility(View.INVISIBLE);
                    } else {
                        holder.txtUnreadMessage.setVisibility(View.VISIBLE);
                    }
                    setLastMessageContent(holder, c);
                    break;
                case SYSTEM: // 系统消息
                    // System rows show the parsed message's title instead of a latest-message
                    // summary.
                    ChatSystemMessage chatSysMsg = (ChatSystemMessage) chatInfos.get(position);
                    holder.txtName.setText(chatSysMsg.getNickname());
                    holder.txtIdentity.setVisibility(View.GONE);
                    holder.txtContent.setText(chatSysMsg.getTitle());
                    if (UnreadMessageCount == 0) {
                        holder.txtUnreadMessage.setVisibility(View.INVISIBLE);
                    } else {
                        holder.txtUnreadMessage.setVisibility(View.VISIBLE);
                    }
                    imageLoader.displayImage(chatSysMsg.getAvatar(), holder.imgPortrait, optionsPortrait);
                    break;
                case PUBLIC_SERVICE: // 装修号
                    holder.txtIdentity.setVisibility(View.GONE);
                    DecorateNOBean decorateNOBean = (DecorateNOBean) chatInfos.get(position);
                    holder.txtName.setText("装修号");
                    holder.txtContent.setText(decorateNOBean.getNews_title());
                    imageLoader.displayImage("drawable://" + R.drawable.logo_decorate, holder.imgPortrait);
                    // The stored value and the one built from the bean both have the form
                    // uid_newsId. For example, local "7_42" against a bean with uid 7 and news id
                    // 42 match, so the unread dot stays hidden; any mismatch shows txtIsUnread.
                    String decorateNO_local = UserManager.getDecorateNO(mSetting); // uid_newsId
                    String decorateNO_server = decorateNOBean.getUid() + "_"
                            + decorateNOBean.getNews_id();
                    if (decorateNO_local.equals(decorateNO_server)) {
                        holder.txtUnreadMessage.setVisibility(View.INVISIBLE);
                        holder.txtIsUnread.setVisibility(View.INVISIBLE);
                    } else {
                        holder.txtUnreadMessage.setVisibility(View.INVISIBLE);
                        holder.txtIsUnread.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // 显示最后一条消息的时间
            try {
                // TimeUtil.isYeaterday compares the received time with now. 0 shows "HH:mm", -1
                // prefixes 昨天 and a tab, and any other value uses "MM-dd HH:mm".
                int model = TimeUtil.isYeaterday(new Date(c.getReceivedTime()), new Date(System.currentTimeMillis()));
                if (model == 0) { // 今天发送的消息
                    holder.txtTime.setText(new SimpleDateFormat("HH:mm").format(new Date(c.getReceivedTime())));
                } else if (model == -1) { // 昨天发送的消息
                    holder.txtTime.setText("昨天" + "\t" + new SimpleDateFormat("HH:mm").format(new Date(c.getReceivedTime())));
                } else { // 更早的消息
                    holder.txtTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(c.getReceivedTime())));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private void setLastMessageContent(ViewHolder holder, Conversation c) {

            // Maps the latest message type to a summary; the media types get fixed bracket labels.
            // Any other type leaves txtContent unchanged, so a recycled row keeps its old text.
            MessageContent msgContent = c.getLatestMessage();
            if (msgContent instanceof TextMessage) { // 文本
                TextMessage textMsg = (TextMessage) msgContent;
                textMsg.getExtra();
                holder.txtContent.setText(getContentSummary(textMsg));

            } else if (msgContent instanceof ImageMessage) { // 图片
                holder.txtContent.setText("[图片]");

            } else if (msgContent instanceof VoiceMessage) { // 语音
                holder.txtContent.setText("[语音]");

            } else if (msgContent instanceof RichContentMessage) { // 图文
                holder.txtContent.setText("[图文]");

            } else if (msgContent instanceof LocationMessage) { // 位置
                holder.txtContent.setText("[位置]");

            } else {
                Log.e(TAG, "onSent-其他消息，自己来判断处理");
            }

        }

        /**
         * Returns null for a missing message or content, which TextView shows as empty text.
         * Otherwise it wraps the content after RongIM's AndroidEmoji.ensure has processed its
         * emoji.
         */
        private Spannable getContentSummary(TextMessage data) {
            if (data == null || data.getContent() == null) {
                return null;
            }

            return new SpannableString(AndroidEmoji.ensure(data.getContent()));
        }

        /**
         * Each field is filled by ViewUtils.inject from the id in its annotation when a row is
         * first inflated.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_iccl_identity)
            TextView txtIdentity; // 身份标识

            @ViewInject(R.id.txt_iccl_isUnread)
            TextView txtIsUnread; // 是否未读

            @ViewInject(R.id.txt_iccl_unreadMessage)
            TextView txtUnreadMessage; // 未读消息数量

            @ViewInject(R.id.txt_iccl_name)
            TextView txtName; // 名字

            @ViewInject(R.id.txt_iccl_time)
            TextView txtTime; // 时间

            @ViewInject(R.id.txt_iccl_content)
            TextView txtContent; // 内容

            @ViewInject(R.id.img_iccl_portrait)
            ImageView imgPortrait; // 头像

        }
    }
}
