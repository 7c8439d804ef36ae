package application.source.module.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.BaseFragment;
import application.source.bean.ChatSystemMessage;
import application.source.bean.DecorateNOBean;
import application.source.db.DbGroupHelper;
import application.source.db.DbManager;
import application.source.db.DbUserHelper;
import application.source.db.bean.AppUser;
import application.source.db.bean.ChatGroup;
import application.source.http.old.BaseAsyncTask;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.RongIMManager;
import application.source.manager.SwipeRefreshLayoutManager;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.module.chat.database.DBManager;
import application.source.module.chat.database.UserInfos;
import application.source.module.chat.database.UserInfosDao;
import application.source.ui.activity.AtMeActivity;
import application.source.ui.activity.ContactsMultiSelectActivity;
import application.source.ui.activity.DecorateNOListActivity;
import application.source.ui.activity.MailNewFriendActivity;
import application.source.ui.activity.PublicNumberNewsActivity;
import application.source.ui.service.RongIMService;
import application.source.utils.CustomDialog;
import application.source.utils.GroupChatTemplateUtils;
import application.source.utils.Logger;
import application.source.utils.MD5Tools;
import application.source.utils.TimeUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.rong.imkit.RongIM;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.Serializable;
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
 * 会话列表
 */

public class CustomChatListFragment extends BaseFragment {
    private static final String TAG = "CustomChatListFragment";
    public static final String Receiver_Action = "CustomChatListFragmentReceiver";
    @ViewInject(R.id.lv_fccl_listView)
    private ListView listView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;

    private MyAdapter adapter;
    private DbUserHelper appUserHelper;
    /**
     * 数据项。
     */
    private List<Conversation> dataList = new ArrayList<>();
    private List chatInfos = new ArrayList();
    private List<DecorateNOBean> parserDecorateList = new ArrayList<>();

    private MyPopupWindows popupWindows;
    private int unreadMessageCount;
    private int chatListGeneration;
    private UserInfosDao mUserInfosDao;


    @Override
    protected int setLayoutResource() {
        return R.layout.fm_custom_chat_list;
    }

    @Override
    protected void initView() {
        initHead(mRootView);
        initView(mRootView);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {

    }

    /**
     * 装修号的消息接口
     */
    private void getDecorateNODatas() {
        CustomDialog.showProgressDialog(getContext());
        parserDecorateList.clear();
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        NetworkEngine engine = NetworkEngine.getInstance(getContext(), NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyPost("http://api.example/app.php?method=dingNews", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e("result", "custom_top_url=====" + jsonStr);
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1://返回1表示请求成功
                        List<DecorateNOBean> list = parserList(jsonStr, DecorateNOBean.class, "list");
                        //保存获取到的数据
                        parserDecorateList.addAll(list);

                        //如果真的存在数据，那么就设置到会话列表中
                        if (list != null && list.size() > 0) {
                            DecorateNOBean data = list.get(0);
                            //会话ID   会话图片  会话标题 会话详情 最后一条消息时间
                            Conversation mConversation = new Conversation();
                            mConversation.setConversationType(Conversation.ConversationType.PUBLIC_SERVICE);
                            mConversation.setUnreadMessageCount(data.getNo_read_num());
                            mConversation.setReceivedTime(data.getNews_time());//接收时间
                            mConversation.setSentTime(data.getNews_time());//发送时间
                            //加入会话列表的第一条
                            dataList.add(0, mConversation);
                            //加入对应的实体类数据
                            chatInfos.add(0, data);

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
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fm_custom_chat_list, null);
        ViewUtils.inject(this, root);

        // 初始化头布局
        initHead(root);
        // 初始化视图
        initView(root);
        getActivity().registerReceiver(receiver, new IntentFilter(Receiver_Action));
        appUserHelper = DbManager.getUserHelper(getActivity().getApplicationContext());

        // 下拉刷新，上拉加载控件初始化
        SwipeRefreshLayoutManager.initSwipeRefreshLayout(mSwipeLayout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新列表
                dataList.clear();
                chatInfos.clear();

                RongIMManager rongIMManager = new RongIMManager(getActivity());
                if (rongIMManager.isConn()) {
                    getChatList();
                } else {
                    getActivity().startService(new Intent(getActivity(), RongIMService.class));
                }

            }
        });

        return root;
    }

    @Subscriber(tag = "rong_connect")
    private void onChatList(boolean isconn) {
        if (isconn) {
            connRong();
        }
    }

    /**
     * 连接融云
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
        /**
         * 启动的时候，获取一次会话列表
         */
        RongIMManager rongIMManager = new RongIMManager(getActivity());
        if (rongIMManager.isConn()) {
            getChatList();
        }
    }

    /**
     * 初始化头布局
     */
    private void initHead(View root) {
        popupWindows = new MyPopupWindows(getActivity());
        popupWindows.init();

        TypefaceManager typefaceManager = TypefaceManager.getInstance(getActivity());
        typefaceManager.setTextViewTypeface((TextView) root
                .findViewById(R.id.txt_fccl_headTitle));
        TextView txtTitle = (TextView) root.findViewById(R.id.txt_fccl_headTitle);
        txtTitle.setText("消息");
        final View right = root.findViewById(R.id.img_fcml_headRight);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindows.show(right);
            }
        });
    }

    /**
     * 初始化视图
     *
     * @param root
     */
    private void initView(View root) {
        adapter = new MyAdapter();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIMManager rongIMManager = new RongIMManager(getActivity());
                if (rongIMManager.isConn()) {
                    String uid = UserManager.getUser(mSetting).getUid();
                    Conversation conversation = dataList.get(position);
                    int unreadCount = conversation.getUnreadMessageCount();
                    unreadMessageCount = unreadMessageCount - unreadCount;
                    EventBus.getDefault().post(unreadMessageCount, "unreadMessageCount");
                    Conversation.ConversationType conversationType = conversation.getConversationType();
                    switch (conversationType) {
                        case PRIVATE:
                            String senderUserId = conversation.getSenderUserId();
                            String targetId = conversation.getTargetId();
                            App.getInstance().setCache("ConversationType", 1);
                            if (uid.equals(senderUserId)) {
                                RongIM.getInstance().startPrivateChat(getActivity(), targetId, "聊天详情");
                            } else {
                                RongIM.getInstance().startPrivateChat(getActivity(), senderUserId, "聊天详情");
                            }
                            dataList.get
                                    (position).setUnreadMessageCount(0);
                            adapter.notifyDataSetChanged();
                            break;
                        case GROUP:
                            App.getInstance().setCache("ConversationType", 2);

                            Object o = chatInfos.get(position);
                            if (o instanceof ChatGroup) {
                                ChatGroup chatGroup = (ChatGroup) o;
                                boolean isShow = GroupChatTemplateUtils.showTemplateInGroupChat(chatGroup.getProgress_id(), mSetting);
                                if (isShow) {
                                    App.getInstance().setCache("progressID", chatGroup.getProgress_id());
                                }
                            }
                            String groupID = conversation.getTargetId();
                            String title = conversation.getConversationTitle();
                            if ("".equals(title)) {
                                title = "聊天详情";
                            }
                            RongIM.getInstance().startGroupChat(getActivity(), groupID, title);
                            dataList.get
                                    (position).setUnreadMessageCount(0);
                            adapter.notifyDataSetChanged();
                            break;
                        case SYSTEM:
                            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, dataList.get
                                    (position).getTargetId());
                            ChatSystemMessage chatSysMsg = (ChatSystemMessage) chatInfos.get(position);
                            dataList.get
                                    (position).setUnreadMessageCount(0);
                            Intent intent = new Intent(getActivity(), PublicNumberNewsActivity.class);
                            intent.putExtra("decorate_no_key", chatSysMsg.getNickname());
                            intent.putExtra("String_id", dataList.get
                                    (position).getSenderUserId());
                            startActivity(intent);
                            adapter.notifyDataSetChanged();
                            break;
                        case PUBLIC_SERVICE:
                            DecorateNOBean data = (DecorateNOBean) chatInfos.get(position);
                            UserManager.saveDecorateNO(mSetting, data.getUid() + "_" + data.getNews_id());
                            dataList.get
                                    (position).setUnreadMessageCount(0);
                            Intent intent2 = new Intent(getActivity(), DecorateNOListActivity.class);
                            intent2.putExtra("decorateList", (Serializable) parserDecorateList);
                            startActivity(intent2);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                } else {
                    getActivity().startService(new Intent(getActivity(), RongIMService.class));
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                RongIMManager rongIMManager = new RongIMManager(getActivity());
                if (!rongIMManager.isConn()) {
                    getActivity().startService(new Intent(getActivity(), RongIMService.class));
                } else {
                    final Conversation.ConversationType type = dataList.get
                            (position).getConversationType();
                    if (Conversation.ConversationType.PUBLIC_SERVICE != type) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        final String[] options = new String[]{"删除"};
                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0://删除会话
                                        Conversation c = dataList.get
                                                (position);
                                        RongIM.getInstance().getRongIMClient().removeConversation(c.getConversationType(), c.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {

                                                dataList.remove(position);
                                                chatInfos.remove(position);
                                                adapter.notifyDataSetChanged();
                                                EventBus.getDefault().post(true, "unreadMessageCount2");

                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {

                                            }
                                        });
                                        dialog.dismiss();

                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                }
                return true;
            }
        });

    }


    private class MyPopupWindows extends PopupWindow {
        private View popupRoot;

        public MyPopupWindows(Context mContext) {
            this.popupRoot = View.inflate(mContext, R.layout.popup_chat_list_plus, null);
            // 设置宽度
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            // 设置高度
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // 设置弹出窗体可点击
            setBackgroundDrawable(new BitmapDrawable());
            setTouchable(true);
            setFocusable(true);
            setOutsideTouchable(true);
            setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // 设置背景显示
            setContentView(popupRoot);
            popupRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });

            // 设置取消监听
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        public void init() {
            TextView txtCreateGroupChat = (TextView) popupRoot.findViewById(R.id.txt_pop_createGroupChat);
            typefaceManager.setTextViewTypeface(txtCreateGroupChat);
            txtCreateGroupChat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ContactsMultiSelectActivity.class));
                    dismiss();
                }
            });

            TextView txtGoAddNewFriend = (TextView) popupRoot.findViewById(R.id.txt_pop_goAddNewFriend);
            typefaceManager.setTextViewTypeface(txtGoAddNewFriend);
            txtGoAddNewFriend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), MailNewFriendActivity.class));
                    dismiss();
                }
            });

            TextView txtAtMe = (TextView) popupRoot.findViewById(R.id.txt_pop_atMe);
            typefaceManager.setTextViewTypeface(txtAtMe);
            txtAtMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), AtMeActivity.class));
                    dismiss();
                }
            });
        }

        // 显示
        public void show(View view) {
            showAsDropDown(view, 0, 0);
            // 重新更新
            update();
        }
    }


    private class MyAdapter extends BaseAdapter {
        class ViewHolder {
            @ViewInject(R.id.img_iccl_portrait)
            ImageView imgPortrait;
            @ViewInject(R.id.txt_iccl_name)
            TextView txtName;
            @ViewInject(R.id.txt_iccl_identity)
            TextView txtIdentity;
            @ViewInject(R.id.txt_iccl_unreadMessage)
            TextView txtUnreadMessage;
            @ViewInject(R.id.txt_iccl_content)
            TextView txtContent;
            @ViewInject(R.id.txt_iccl_time)
            TextView txtTime;
            @ViewInject(R.id.txt_iccl_isUnread)
            TextView txtIsUnread;
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_custom_chat_list, null);
                convertView.setTag(holder);
                ViewUtils.inject(holder, convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TypefaceManager typefaceManager = TypefaceManager.getInstance(getActivity());
            typefaceManager.setTextViewTypeface(holder.txtContent);
            typefaceManager.setTextViewTypeface(holder.txtName);
            typefaceManager.setTextViewTypeface(holder.txtTime);
            typefaceManager.setTextViewTypeface(holder.txtIdentity);
            Conversation c = dataList.get
                    (position);
            Conversation.ConversationType conversationType = c.getConversationType();
            int unreadMessageCount = c.getUnreadMessageCount();
            holder.txtUnreadMessage.setText(unreadMessageCount + "");
            switch (conversationType) {
                case PRIVATE:
                    AppUser appUser = (AppUser) chatInfos.get(position);
                    holder.txtName.setText(appUser.getNickname());
                    holder.txtIdentity.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(appUser.getAvatar(), holder.imgPortrait, optionsPortrait);
                    if (unreadMessageCount == 0) {
                        holder.txtUnreadMessage.setVisibility(View.INVISIBLE);
                    } else {
                        holder.txtUnreadMessage.setVisibility(View.VISIBLE);
                    }
                    setLastMessageContent(holder, c);
                    break;
                case GROUP:
                    ChatGroup chatGroup = (ChatGroup) chatInfos.get(position);
                    holder.txtName.setText(chatGroup.getName());
                    holder.txtIdentity.setVisibility(View.GONE);
                    imageLoader.displayImage(chatGroup.getAvatar(), holder.imgPortrait, optionsPortrait);
                    if (unreadMessageCount == 0) {
                        holder.txtUnreadMessage.setVisibility(View.INVISIBLE);
                    } else {
                        holder.txtUnreadMessage.setVisibility(View.VISIBLE);
                    }
                    setLastMessageContent(holder, c);
                    break;
                case SYSTEM:
                    ChatSystemMessage chatSysMsg = (ChatSystemMessage) chatInfos.get(position);
                    holder.txtName.setText(chatSysMsg.getNickname());
                    //系统消息没有身份？
                    holder.txtIdentity.setVisibility(View.GONE);
                    holder.txtContent.setText(chatSysMsg.getTitle());

                    if (unreadMessageCount == 0) {
                        holder.txtUnreadMessage.setVisibility(View.INVISIBLE);
                    } else {
                        holder.txtUnreadMessage.setVisibility(View.VISIBLE);
                    }
                    imageLoader.displayImage(chatSysMsg.getAvatar(), holder.imgPortrait, optionsPortrait);
                    break;
                case PUBLIC_SERVICE://装修号
                    holder.txtIdentity.setVisibility(View.GONE);
                    DecorateNOBean data = (DecorateNOBean) chatInfos.get(position);
                    holder.txtName.setText("装修号");
                    holder.txtContent.setText(data.getNews_title());
                    imageLoader.displayImage("drawable://" + R.drawable.logo_decorate, holder.imgPortrait);
                    String decorateNO = UserManager.getDecorateNO(mSetting);
                    if (decorateNO.equals(data.getUid() + "_" + data.getNews_id())) {
                        holder.txtUnreadMessage.setVisibility(View.INVISIBLE);
                        holder.txtIsUnread.setVisibility(View.INVISIBLE);
                    } else {
                        holder.txtUnreadMessage.setVisibility(View.INVISIBLE);
                        holder.txtIsUnread.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            try {
                int day = TimeUtil.isYeaterday(new Date(c.getReceivedTime()), new Date(System.currentTimeMillis()));
                if (day == 0) {
                    holder.txtTime.setText(new SimpleDateFormat("HH:mm").format(new Date(c.getReceivedTime())));
                } else if (day == -1) {
                    holder.txtTime.setText("昨天" + "\t" + new SimpleDateFormat("HH:mm").format(new Date(c.getReceivedTime())));
                } else {
                    holder.txtTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(c.getReceivedTime())));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private void setLastMessageContent(ViewHolder holder, Conversation c) {
            MessageContent messageContent = c.getLatestMessage();
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                String extra = textMessage.getExtra();
                holder.txtContent.setText(getContentSummary(textMessage));
            } else if (messageContent instanceof ImageMessage) {
                holder.txtContent.setText("[图片]");
            } else if (messageContent instanceof VoiceMessage) {
                holder.txtContent.setText("[语音]");
            } else if (messageContent instanceof RichContentMessage) {
                holder.txtContent.setText("[图文]");
            } else if (messageContent instanceof LocationMessage) {
                holder.txtContent.setText("[位置]");
            } else {
                //其他消息，自己来判断处理
                Log.e(TAG, "onSent-其他消息，自己来判断处理");
            }
        }

        private Spannable getContentSummary(TextMessage data) {
            if (data == null || data.getContent() == null) {
                return null;
            }
            String content = data.getContent();
            return new SpannableString(AndroidEmoji.ensure(content));
        }
    }

    /**
     * 获取融云会话列表
     */

    private void getChatList() {
        Logger.e(TAG, "开始请求会话列表..");
        dataList.clear();
        chatInfos.clear();
        unreadMessageCount = 0;
        chatListGeneration++;

        List<Conversation> chatList = RongIM.getInstance().getRongIMClient().getConversationList();
        if (chatList == null) {
            Log.e("SYSTEM", "RongIM.getInstance().getRongIMClient().getConversationList() == null");
            mSwipeLayout.setRefreshing(false);
        } else {
            Log.e("SYSTEM", "RongIM.getInstance().getRongIMClient().getConversationList() == " + chatList.size());
        }
        if (chatList != null) {
            Collections.sort(chatList, new Comparator<Conversation>() {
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
                    } else {
                        return 0;
                    }
                }
            });
            int len = chatList.size();
            for (int i = 0; i < len; i++) {
                Conversation c = chatList.get(i);
                Conversation.ConversationType conversationType = c.getConversationType();
                //这里不想显示融云官方的消息，所以过滤掉了
                if (!c.getSenderUserId().equals("rong")) {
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
                    }
                    if ((c.getConversationType() == Conversation.ConversationType.GROUP || c.getConversationType() == Conversation.ConversationType.PRIVATE) && !c.getSenderUserId().equals("rong")) {
                        unreadMessageCount = unreadMessageCount + c.getUnreadMessageCount();
                    }
                    EventBus.getDefault().post(unreadMessageCount, "unreadMessageCount");

                }
            }
        }
        if ("非常装".equals("几米家")) {
            getDecorateNODatas();
        }
        mSwipeLayout.setRefreshing(false);
    }


    private void SystemChat(Conversation c) {
        Log.e("SYSTEM", "SYSTEM - 这条是系统消息!!!...SystemChat");
        String targetId = c.getTargetId();
        String senderUserId = c.getSenderUserId();
        MessageContent messageContent = c.getLatestMessage();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            String content = textMessage.getContent();
            String extra = textMessage.getExtra();
            Log.v("SYSTEM", "SystemChat() >>> targetId = " + targetId + ", senderUserId = " + senderUserId);
            Log.v("SYSTEM", "SystemChat() >>> content = " + content);
            Log.v("SYSTEM", "SystemChat() >>> extra = " + extra);
            ChatSystemMessage systemMessage = JSON.parseObject(extra, ChatSystemMessage.class);
            if (systemMessage != null) {
                if (!systemMessage.getMsgType().equals("addFriend")) {
                    dataList.add(c);
                    chatInfos.add(systemMessage);
                    adapter.notifyDataSetChanged();
                }
            }

        } else {
            Log.e("SYSTEM", "SYSTEM - 这条是系统消息，但不是TextMessage类型。!!!");
        }
    }


    private void privateChat(Conversation c) {
        String serverID;
        String mimeID;
        String userID = UserManager.getUserID(mSetting);
        if (c.getTargetId().equals(userID)) {
            serverID = c.getSenderUserId();
            mimeID = c.getTargetId();
        } else {
            serverID = c.getTargetId();
            mimeID = c.getSenderUserId();
        }
        if (!TextUtils.isEmpty(mimeID)) {
            try {
                AppUser appuser = appUserHelper.findById(mimeID);
                if (appuser == null) {
                    Log.e(TAG, "TextUtils.isEmpty(mimeID) , 请求网络");
                    RongCloudEvent.getInstance().getUserInfosFromServer(mimeID);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        mUserInfosDao = DBManager.getInstance(getActivity().getApplicationContext()).getDaoSession().getUserInfosDao();

        UserInfos unique = mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(serverID)).unique();
        AppUser appUser1 = appUserHelper.findById(serverID);
        if (unique == null) {  //如果用户信息等于空就去服务器上查询
            String subTimeStamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
            String sign = MD5Tools.getSign(subTimeStamp);
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("uid", serverID);
            requestParams.put("timestamp", subTimeStamp);
            requestParams.put("apisign", sign);
            final int generation = chatListGeneration;
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(getActivity(), requestParams, "", true) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    Log.v(TAG, "请求用户信息 json >>签名返回的数据>> " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int returnCode = jsonObject.getInt("ReturnCode");
                        switch (returnCode) {
                            case 1:
                                String dataStr = jsonObject.getString("user");
                                if (!dataStr.startsWith("[")) {//对象
                                    AppUser appUser = JSON.parseObject(dataStr, AppUser.class);
                                    List<AppUser> parseArray = new ArrayList<AppUser>();
                                    parseArray.add(appUser);
                                    UserInfos userInfos = AppUser.AppUser2RongIMUserInfos(appUser);
                                    mUserInfosDao.insertOrReplace(userInfos);
                                    if (generation != chatListGeneration) {
                                        break;
                                    }
                                    synchronized (CustomChatListFragment.this) {
                                        dataList.add(c);
                                        chatInfos.add(appUser);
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
            baseAsyncTask.execute("http://api.example/app.php?method=getUserInfo");
        } else {
            AppUser appUser = new AppUser();
            appUser.setUid(unique.getUserid());
            appUser.setNickname(unique.getUsername());
            appUser.setAvatar(unique.getPortrait());
            dataList.add(c);
            chatInfos.add(appUser);
            adapter.notifyDataSetChanged();
        }

    }


    private void groupChat(final Conversation c) {
        final String groupID = c.getTargetId();
        final DbGroupHelper groupHelper = DbManager.getGroupHelper(getActivity().getApplicationContext());

        final ChatGroup chatGroup = groupHelper.findById(groupID);

        if (chatGroup == null) {//群信息不存在，去服务器上查询
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("groupId", groupID);
            final int generation = chatListGeneration;
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(getActivity(), requestParams, "", true) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    int returnCode = getReturnCode(result);
                    switch (returnCode) {
                        case 1:
                            String group = parserJsonField(result, "group");
                            if (!group.startsWith("[")) {//对象
                                ChatGroup chatGroup = JSON.parseObject(group, ChatGroup.class);
                                groupHelper.insertAll(chatGroup);
                                if (generation != chatListGeneration) {
                                    break;
                                }
                                synchronized (CustomChatListFragment.this) {
                                    dataList.add(c);
                                    chatInfos.add(chatGroup);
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
            baseAsyncTask.execute("http://api.example/app.php?method=getGroup");
        } else {
            Log.v(TAG, "本地获取到了群组" + groupID + "信息");
            synchronized (getActivity()) {
                dataList.add(c);
                chatInfos.add(chatGroup);
                adapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * 接收广播，刷新会话列表
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "收到了广播,刷新adapter");
            //刷新列表
            chatInfos.clear();
            dataList.clear();
            RongIMManager rongIMManager = new RongIMManager(getActivity());
            if (!rongIMManager.isConn()) {
                getActivity().startService(new Intent(getActivity(), RongIMService.class));
            } else {
                getChatList();
            }
        }
    };


    @Override
    public void onDestroyView() {
        getContext().unregisterReceiver(receiver);
        super.onDestroyView();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_chat, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.home_menu_chat_startGroupChat:
                break;
            case R.id.home_menu_chat_addNewFriend:
                break;
            case R.id.home_menu_chat_atMe:
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
