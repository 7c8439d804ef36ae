/*
 * Connects the app to the RongIM chat SDK. It is a single shared instance that registers itself as
 * the SDK's provider for user info, group info and location, and as its listener for conversation
 * clicks, sent and received messages, push messages and connection status. User and group lookups
 * read the local database first. On a miss they start an asynchronous server request that stores
 * the result, and return null for the current call. Message callbacks log the content and send
 * package-scoped broadcasts, mostly with the action "CustomChatListFragmentReceiver", so that
 * chat-list screens can refresh. init must run before getInstance returns a usable object, and
 * setOtherListener then registers the remaining listeners and the input extension bars.
 */
package application.source.module.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import application.source.bean.ChatSystemMessage;
import application.source.db.DbGroupHelper;
import application.source.db.DbManager;
import application.source.db.DbUserHelper;
import application.source.db.bean.AppUser;
import application.source.db.bean.ChatGroup;
import application.source.http.ApiFactory;
import application.source.http.response.GroupChatInfoResponse;
import application.source.http.response.UserInfoResponse;
import application.source.manager.UserManager;
import application.source.model.UserModel;
import application.source.module.chat.activity.PhotoActivity;
import application.source.module.chat.activity.RealTimeLocationActivity;
import application.source.module.chat.activity.SOSOLocationActivity;
import application.source.module.chat.database.UserInfos;
import application.source.module.chat.database.UserInfosDao;
import application.source.module.chat.message.DeAgreedFriendRequestMessage;
import application.source.module.chat.model.User;
import application.source.module.chat.photo.PhotoCollectionsProvider;
import application.source.module.chat.provider.GroupChatTemplateProvider;
import application.source.module.chat.provider.RealTimeLocationInputProvider;
import application.source.utils.Logger;
import application.source.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 融云SDK事件监听处理<br>
 * 把事件统一处理，开发者直接相应需要的事件
 *
 */
@SuppressLint("NewApi")
public final class RongCloudEvent implements
        RongIMClient.OnReceiveMessageListener,
        RongIM.OnSendMessageListener,
        RongIM.UserInfoProvider,
        RongIM.GroupInfoProvider,
        RongIM.ConversationBehaviorListener,
        RongIMClient.ConnectionStatusListener,
        RongIM.LocationProvider,
        RongIMClient.OnReceivePushMessageListener,
        ApiCallback,
        Handler.Callback {

    private static final String TAG = "RongCloudEvent";
    /**
     * The single instance. It is created by the first init call and stays null until then.
     */
    private static RongCloudEvent mRongCloudInstance;
    /**
     * The context passed to the first init. It is used for preferences, database helpers, toasts
     * and every broadcast sent here.
     */
    private Context mContext;
    /**
     * The group conversation extension bar. setOtherListener sets it on each call: three entries,
     * or four when the "msg_template" preference is "1".
     */
    private InputProvider.ExtendProvider[] groupProviders;

    /**
     * The handler onComplete posts the friend-info update onto, so that DemoContext is changed on
     * that handler's thread rather than in the HTTP callback.
     */
    private Handler mHandler;

    /**
     * onComplete compares the finished request against this field with equals() to recognise an
     * add-friend lookup response.
     */
    private AbstractHttpRequest<User> getFriendByUserIdHttpRequest;
    /**
     * onComplete compares against this field with equals() to recognise a plain user-info
     * response, whose user is then stored through mUserInfosDao.
     */
    private AbstractHttpRequest<User> getUserInfoByUserIdHttpRequest;

    /**
     * The DAO that onComplete writes fetched users into with insertOrReplace, so a repeated uid
     * overwrites its row.
     */
    private UserInfosDao mUserInfosDao;

    /**
     * Only the first call builds the instance and registers the default listeners; later calls
     * ignore their context. The outer check skips the lock once the instance exists.
     */
    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                // The second check stops a thread that passed the outer check while another thread
                // held the lock from creating a second instance.
                if (mRongCloudInstance == null)
                    mRongCloudInstance = new RongCloudEvent(context);
            }
        }
    }

    /**
     * 初始化 RongCloud.
     *
     * @param context 上下文。
     */
    private RongCloudEvent(Context context) {
        mContext = context;
        // Registering here means the user-info, behaviour and location listeners are active as
        // soon as init returns, before setOtherListener is called.
        initDefaultListener();     //RongIM事件的监听设置
    }

    /**
     * 获取RongCloud 实例。
     *
     * @return RongCloud。
     */
    public static RongCloudEvent getInstance() {

        // Returns null if init has not been called yet.
        return mRongCloudInstance;
    }

    /**
     * RongIM事件的监听设置，把事件统一处理，开发者直接相应需要的事件
     */
    private void initDefaultListener() {
        //设置用户信息的监听
        RongIM.setUserInfoProvider(this, true);
        //设置会话界面操作的监听
        RongIM.setConversationBehaviorListener(this);
        //地理位置提供者
        RongIM.setLocationProvider(this);  //融云SDK中内置了预览位置和发送地理位置消息的功能
    }

    /**
     * 设置发送、接收、群组信息、推送和连接状态的监听，并设置会话输入扩展栏
     *
     * @param special 为 true 时群聊使用群组专用的扩展栏
     */
    public void setOtherListener(boolean special) {

        //设置发送消息的监听
        RongIM.getInstance().setSendMessageListener(this);

        //设置接收消息的监听
        RongIM.setOnReceiveMessageListener(this);

        // Registers this object as group-info provider, which routes SDK group lookups to
        // getGroupInfo below.
        RongIM.setGroupInfoProvider(this, true);//群信息

        //设置接收自定义消息推送的监听
        RongIM.setOnReceivePushMessageListener(this);

        RongIM.getInstance().getRongIMClient();

        RongIMClientWrapper.getInstance();
        //设置连接状态监听
        RongIMClient.setConnectionStatusListener(this);

        //是否启用消息模板按钮
        SharedPreferences sp = mContext.getSharedPreferences("data_store", Context.MODE_PRIVATE);
        // The "" default keeps the equals call below from failing when the key was never written.
        String msgTemplate = sp.getString("msg_template", "");


        // The private-chat bar holds the SDK image picker, the SDK camera and the real-time
        // location button.
        InputProvider.ExtendProvider[] privateProvider = {
                new ImageInputProvider(RongContext.getInstance()),// 图片选择按钮
                new CameraInputProvider(RongContext.getInstance()),// 相机按钮
                new RealTimeLocationInputProvider(RongContext.getInstance())
        };

        // Only the exact string "1" adds the template button. A missing key, "0" or "true" all
        // give the three-entry bar.
        if (msgTemplate.equals("1")) {
            groupProviders = new InputProvider.ExtendProvider[]{
                    new PhotoCollectionsProvider(RongContext.getInstance()),// 自定义的图片选择按钮
                    new CameraInputProvider(RongContext.getInstance()), // 相机按钮
                    new RealTimeLocationInputProvider(RongContext.getInstance()),
                    new GroupChatTemplateProvider(RongContext.getInstance())//消息模板按钮
            };
        } else {
            groupProviders = new InputProvider.ExtendProvider[]{
                    new PhotoCollectionsProvider(RongContext.getInstance()),// 自定义的图片选择按钮
                    new CameraInputProvider(RongContext.getInstance()), // 相机按钮
                    new RealTimeLocationInputProvider(RongContext.getInstance())
            };
        }


        InputProvider.ExtendProvider[] serviceProvider = {
                new PhotoCollectionsProvider(RongContext.getInstance()),// 自定义的图片选择按钮
                new CameraInputProvider(RongContext.getInstance()) // 相机按钮
        };

        // With special true, group chats get groupProviders. With false, both private and group
        // chats get the same privateProvider array, so groupProviders is built but not applied.
        if (special) {
            RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, privateProvider);
            RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, groupProviders);
        } else {
            RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, privateProvider);
            RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, privateProvider);
        }
    }

    /**
     * 当前用户在会话界面刷新获取对方用户信息时调用
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // The SDK lookup is delegated unchanged, so its null-on-miss behaviour applies here too.
        return myGetUserInfoMethod(userId);
    }

    /**
     * 自定义加载用户信息方法
     *
     * @param userId
     */
    private UserInfo myGetUserInfoMethod(String userId) {
        // Returns a UserInfo built from the local row when one exists. Otherwise it starts a
        // server fetch and returns null, so the caller gets nothing this time and a later lookup
        // finds the row once the fetch has inserted it.
        UserInfo userInfo = null;

        // xUtils 的 DbUtils 的数据库实现扩展功能 SQLite数据库
        DbUserHelper userHelper = DbManager.getUserHelper(mContext);
        AppUser appuser = null;

        try {
            //查询用户信息表
            appuser = userHelper.findById(userId);
            if (appuser != null) {
                Logger.e(TAG, "xutils查询到了用户 !!!");
                // The numeric uid is turned into a String by concatenation. The avatar string is
                // parsed into a Uri for the SDK.
                userInfo = new UserInfo(appuser.getUid() + "", appuser.getNickname(), Uri.parse(appuser.getAvatar()));
                return userInfo;
            } else {
                Logger.e(TAG, "db查询到的用户是null");
                //从服务器查询,并且存入本地数据库
                getUserInfosFromServer(userId);
                // The server fetch runs asynchronously, so its result cannot be returned from this
                // call.
                return null;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取头像的时候,服务器上查询,查到了存到本地,确定和服务器同步
     */
    public void getUserInfosFromServer(String uid) {
        // Starts from the shared parameter map produced by ApiFactory and adds the uid the server
        // is asked about.
        Map<String, String> httpParams = ApiFactory.getHttpParamMap();
        httpParams.put("uid", uid);

        UserModel userModel = new UserModel(mContext);
        // The success lambda stores the user only when ReturnCode is 1 and a user object is
        // present. Any other response is logged with the uid. Each call sends its own request, so
        // repeated misses for one uid each reach the server until the row exists.
        userModel.getUserInfo(httpParams, (UserInfoResponse userInfoResponse) -> {
                    if (userInfoResponse.ReturnCode == 1 && userInfoResponse.user != null) {
                        DbUserHelper userHelper = DbManager.getUserHelper(mContext);
                        userHelper.insertAll(userInfoResponse.user);
                    } else {
                        Logger.e(TAG, MessageFormat.format("获取用户信息失败,uid={0}", uid));
                    }
                }, throwable -> {
                    // The error lambda prints the stack trace and returns true to UserModel.
                    throwable.printStackTrace();
                    return true;
                }

        );
    }


    /**
     * 当前用户在会话界面刷新获取对方群组信息时调用
     * 本地没有时从服务器获取并返回 null
     */
    @Override
    public Group getGroupInfo(String id) {
        // Mirrors myGetUserInfoMethod: a local hit returns a Group built from the row, and a miss
        // starts getGroupInfoFromServer and returns null.
        Group groupInfo = null;

        //使用DbUtils数据库实现扩展功能
        DbGroupHelper groupHelper = DbManager.getGroupHelper(mContext);
        ChatGroup chatGroup = groupHelper.findById(id);
        if (chatGroup == null) {
            //重新获取GroupInfo
            getGroupInfoFromServer(id);
        } else {
            groupInfo = new Group(chatGroup.getId(), chatGroup.getName(), Uri.parse(chatGroup.getAvatar()));
        }
        return groupInfo;
    }

    /**
     * 服务器上查询群组信息,查到了存到本地,确定和服务器同步
     */
    private void getGroupInfoFromServer(String groupID) {

        // Uses the same ApiFactory map as the user fetch, with the id sent under the "groupId"
        // key.
        Map<String, String> httpParams = ApiFactory.getHttpParamMap();
        httpParams.put("groupId", groupID);

        UserModel userModel = new UserModel(mContext);
        // Inserts the group only when ReturnCode is 1 and a group is present; any other response
        // is just logged.
        userModel.getGroupInfo(httpParams, (GroupChatInfoResponse groupChatInfoResponse) -> {
                    if (groupChatInfoResponse.ReturnCode == 1 && groupChatInfoResponse.group != null) {
                        DbGroupHelper groupHelper = DbManager.getGroupHelper(mContext);
                        groupHelper.insertAll(groupChatInfoResponse.group);
                    } else {
                        Logger.e(TAG, MessageFormat.format("获取群信息失败,uid={0}", groupID));
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    return true;
                }

        );
    }


    /**
     * Handles no Handler messages; returning false lets any other handler processing continue.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    /**
     * 当点击会话界面消息时执行
     * 用于自定义跳转动作
     */
    @Override
    public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {

        // Returns true for the three cases this method opens or starts something for: real-time
        // location, location and image. Every other type, including rich content, returns false
        // after logging.
        Log.e(TAG, "----onMessageClick");

        MessageContent messageContent = message.getContent();
        if (messageContent instanceof RealTimeLocationStartMessage) {
            Toast.makeText(mContext, "RealTimeLocationStartMessage", Toast.LENGTH_SHORT).show();
            // The current sharing state of this conversation decides the action. IDLE starts a new
            // share, INCOMING joins the pending one, and any other state does nothing but still
            // returns true.
            RealTimeLocationConstant.RealTimeLocationStatus status = RongIM.getInstance().getRongIMClient().getRealTimeLocationCurrentState(message.getConversationType(), message.getTargetId());
            if (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) { //空闲时发起共享
                startRealTimeLocation(context, message.getConversationType(), message.getTargetId());
            } else if (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING) { //有共享邀请时加入
                joinRealTimeLocation(context, message.getConversationType(), message.getTargetId());
            }
            return true;
        }

        if (messageContent instanceof LocationMessage) {
            // A location message opens SOSOLocationActivity with the message content itself as the
            // "location" extra.
            Intent intent = new Intent(context, SOSOLocationActivity.class);
            intent.putExtra("location", messageContent);
            context.startActivity(intent);
            return true;
        } else if (messageContent instanceof RichContentMessage) {
            // Rich content only has its extra logged. It then falls through to the generic log and
            // returns false.
            RichContentMessage mRichContentMessage = (RichContentMessage) messageContent;
            Log.d("Begavior", "extra:" + mRichContentMessage.getExtra());
        } else if (messageContent instanceof ImageMessage) {
            Log.e(TAG, "message.getContent() instanceof ImageMessage");

            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Intent intent = new Intent(context, PhotoActivity.class);
            // Prefers the local file URI and falls back to the remote one. For example, a received
            // image not yet downloaded has a null local URI, so the remote URI is what
            // PhotoActivity gets as "photo".
            Log.e(TAG, "photo >>> " + (imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri()));
            intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());
            // The "thumbnail" extra is added only when a thumbnail URI exists, so PhotoActivity
            // must cope with it being absent.
            if (imageMessage.getThumUri() != null) {
                intent.putExtra("thumbnail", imageMessage.getThumUri());
                Log.e(TAG, "thumbnail" + imageMessage.getThumUri());
            }
            context.startActivity(intent);
            return true;
        }

        Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());

        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String url) {
        Log.e(TAG, "----onMessageLongClick:" + url);
        return false;
    }


    /**
     * 长按消息时执行
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
        // Only logs and returns false; no custom long-press action is done.
        Log.e(TAG, "----onMessageLongClick");
        return false;
    }

    /**
     * 当点击用户头像后执行
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Log.e(TAG, "----onUserPortraitClick");

        // UserManager.jumpUserInfo(0) chooses the profile activity class. The clicked user's id
        // and name are passed as "String_id" and "String_title".
        Class<?> aClass = UserManager.jumpUserInfo(0);
        Intent intent = new Intent(context, aClass);
        intent.putExtra("String_id", userInfo.getUserId());
        intent.putExtra("String_title", userInfo.getName());
        context.startActivity(intent);
        // Returns false even though a profile screen has just been started.
        return false;
    }


    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }


    /**
     * 点击消息发送前执行
     */
    @Override
    public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
        // Returns the message unchanged, so every message is sent as composed.
        return message;
    }

    /**
     * 消息发送成功或者失败时执行
     */
    @Override
    public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode code) {
        Log.e(TAG, " --->>> onSent()");

        // Of all send failures, only a blacklist rejection shows a toast. Failed and successful
        // sends both go on to the logging and broadcast below.
        if (message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED) {
            //你在对方的黑名单中
            if (code == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                ToastUtil.showShort(mContext, "你在对方的黑名单中");
            }
        }

        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) { //文本消息

            TextMessage textMessage = (TextMessage) messageContent;
            Log.e(TAG, "onSent-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) { //图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;

            Log.e(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) { //语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;

            // Only the message type is inspected here; each branch just logs one field of it.
            Log.e(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) { //图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;

            Log.e(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else if (messageContent instanceof LocationMessage) { //位置消息
            LocationMessage locationMessage = (LocationMessage) messageContent;

            Log.e(TAG, "onSent-LocationMessage:" + locationMessage.getImgUri());
        } else {
            Log.e(TAG, "onSent-其他消息，自己来判断处理");
        }

        //发送广播,更新会话列表
        Intent intent = new Intent("CustomChatListFragmentReceiver");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("chat_message_broadcastReceiver_type", 0);
        intent.putExtra("chat_message_broadcastReceiver_domain", message);

        mContext.sendBroadcast(intent);


        // Sent messages are never consumed here; false is returned on every path.
        return false;
    }

    /**
     * 接收消息的监听
     */
    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {

        //消息的类型
        MessageContent messageContent = message.getContent();

        //文本消息
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            textMessage.getExtra();

            Logger.e(TAG, "文本消息 onReceived-TextMessage: textMessage.getContent() = " + textMessage.getContent());
            Logger.e(TAG, "文本消息 onReceived-TextMessage: textMessage.getExtra() = " + textMessage.getExtra());

            //发送广播增加好友
            if (textMessage.getContent().trim().equals("添加好友")) {
                Intent intent = new Intent("receive_add_new_friend_message");
                intent.setPackage(mContext.getPackageName());
                intent.putExtra("String_content", textMessage.getExtra());
                intent.putExtra("int_type", 0);
                mContext.sendBroadcast(intent);
                return true;
            } else if (textMessage.getContent().trim().startsWith("{")) {

                String content = textMessage.getContent().trim();

                JSONObject jsonObject = null;
                String extra = null;
                // If the body is not valid JSON or has no "extra" string, the exception is printed
                // and extra stays null.
                try {
                    jsonObject = new JSONObject(content);
                    extra = jsonObject.getString("extra");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //获取到了对象,判断返回类型
                ChatSystemMessage chatSystemMessage = JSON.parseObject(extra, ChatSystemMessage.class);

                // Only msgType "DingYueHao" is forwarded, as a type-1 broadcast on the chat-list
                // action with the raw extra and the parsed object. Anything else, including a null
                // parse result, is logged and then gets the normal type-0 broadcast. For example,
                // {"extra":"..."} whose extra parses to msgType "DingYueHao" returns true here.
                if (chatSystemMessage != null && "DingYueHao".equals(chatSystemMessage.getMsgType())) {
                    Intent intent = new Intent("CustomChatListFragmentReceiver");
                    intent.setPackage(mContext.getPackageName());
                    intent.putExtra("String_content", extra);
                    intent.putExtra("Domain_ChatSystemMessage", chatSystemMessage);
                    // Type-1 broadcasts use the key "int_type", while message-refresh broadcasts
                    // use "chat_message_broadcastReceiver_type". The receiver has to read the key
                    // matching the case it handles.
                    intent.putExtra("int_type", 1);
                    mContext.sendBroadcast(intent);

                    return true;
                } else {
                    Log.e(TAG, "........获取到了系统推送的消息，MsgType不是添加好友和装修号.......");
                }
            }
        } else if (messageContent instanceof ImageMessage) { //图片消息
            // Image, voice, rich-content, grey-bar and custom friend-request messages are only
            // logged before the common broadcast.
            ImageMessage imageMessage = (ImageMessage) messageContent;

            Log.d(TAG, "图片消息 onReceived-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) { //语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;

            Log.d(TAG, "语音消息 onReceived-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) { //图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;

            Log.d(TAG, "图文消息 onReceived-RichContentMessage:" + richContentMessage.getContent());
        } else if (messageContent instanceof InformationNotificationMessage) {//小灰条消息
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;

            Log.d(TAG, "小灰条消息 onReceived-informationNotificationMessage:" + informationNotificationMessage.getMessage());
        } else if (messageContent instanceof DeAgreedFriendRequestMessage) { //自己定义的消息类型


            DeAgreedFriendRequestMessage deAgreedFriendRequestMessage = (DeAgreedFriendRequestMessage) messageContent;

            Log.d(TAG, "onReceived-deAgreedFriendRequestMessage:" + deAgreedFriendRequestMessage.getMessage());
        } else if (messageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactContentMessage = (ContactNotificationMessage) messageContent;

            Log.d(TAG, "onReceived-ContactNotificationMessage:getExtra;" + contactContentMessage.getExtra());
            Log.d(TAG, "onReceived-ContactNotificationMessage:+getmessage:" + contactContentMessage.getMessage().toString());

            // The contact notification is broadcast without an action, limited only by package,
            // with the message under "rongCloud" and the flag "has_message".
            Intent in = new Intent();
            in.setPackage(mContext.getPackageName());
            in.putExtra("rongCloud", contactContentMessage);
            in.putExtra("has_message", true);
            mContext.sendBroadcast(in);   //没有处理逻辑
        } else {

            Log.d(TAG, "onReceived-其他消息，自己来判断处理");
        }


        // The target and sender ids are read only for the log line.
        String targetId = message.getTargetId();
        String senderUserId = message.getSenderUserId();
        Log.e(TAG, "RongCloudEvent....TargetId=" + targetId + ",,SenderUserId=" + senderUserId);


        //发送广播,更新会话列表
        Intent intent = new Intent("CustomChatListFragmentReceiver");
        intent.setPackage(mContext.getPackageName());

        intent.putExtra("chat_message_broadcastReceiver_type", 0);
        intent.putExtra("chat_message_broadcastReceiver_domain", message);

        mContext.sendBroadcast(intent);
        // Returns false on this common path; only the add-friend and "DingYueHao" branches return
        // true.
        return false;
    }


    /**
     * 开发者自行处理地理位置路由跳转
     * 保存位置回调并打开位置界面
     */
    @Override
    public void onStartLocation(Context context, LocationCallback locationCallback) {
        // The SDK callback is kept in DemoContext rather than in the Intent, and the location
        // screen is then opened without extras.
        DemoContext.getInstance().setLastLocationCallback(locationCallback);
        context.startActivity(new Intent(context, SOSOLocationActivity.class));
    }

    /**
     * 开始位置共享
     */
    private void startRealTimeLocation(Context context, Conversation.ConversationType conversationType, String targetId) {
        // Asks the SDK to start sharing before opening the screen. The cast requires context to be
        // a FragmentActivity; any other Context type throws ClassCastException.
        RongIM.getInstance().getRongIMClient().startRealTimeLocation(conversationType, targetId);
        Intent intent = new Intent((FragmentActivity) context, RealTimeLocationActivity.class);
        // The conversation type is passed as its int value, with the target id, so
        // RealTimeLocationActivity can identify the conversation.
        intent.putExtra("conversationType", conversationType.getValue());
        intent.putExtra("targetId", targetId);

        context.startActivity(intent);
    }

    /**
     * 加入位置共享
     */
    private void joinRealTimeLocation(Context context, Conversation.ConversationType conversationType, String targetId) {
        // Same as startRealTimeLocation except that it joins the existing share instead of
        // starting one. It has the same FragmentActivity requirement.
        RongIM.getInstance().getRongIMClient().joinRealTimeLocation(conversationType, targetId);
        Intent intent = new Intent((FragmentActivity) context, RealTimeLocationActivity.class);
        intent.putExtra("conversationType", conversationType.getValue());
        intent.putExtra("targetId", targetId);

        context.startActivity(intent);
    }

    @Override
    public void onComplete(AbstractHttpRequest abstractHttpRequest, Object o) {


        // Requests are matched against the two stored request fields. A response for neither
        // request, or a result that is not a User, is ignored.
        if (getUserInfoByUserIdHttpRequest != null && getUserInfoByUserIdHttpRequest.equals(abstractHttpRequest)) {
            //回调处理获取到的用户数据
            if (o instanceof User) {
                User user = (User) o;
                Log.v(TAG, "rongIM onComplete() 获取到的用户数据 >>> " + user.getResult().getName());

                // Only code 200 is stored. The new row gets status "0" and replaces any existing
                // row for that user.
                if (user.getCode() == 200) {
                    UserInfos addFriend = new UserInfos();

                    addFriend.setUsername(user.getResult().getUsername());
                    addFriend.setUserid(user.getResult().getId());
                    addFriend.setPortrait(user.getResult().getPortrait());
                    addFriend.setStatus("0");

                    //数据库的 id,name 字段保存
                    mUserInfosDao.insertOrReplace(addFriend);   //直接replace而不是先查询该条数据
                }
            }


            //添加好友事件信息
        } else if (getFriendByUserIdHttpRequest != null && getFriendByUserIdHttpRequest.equals(abstractHttpRequest)) {
            // A successful add-friend lookup marks the user with status "1" in DemoContext.
            if (o instanceof User) {
                final User user = (User) o;
                if (user.getCode() == 200) {

                    // The update runs later on mHandler's thread, so user is final for the
                    // Runnable to capture.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (DemoContext.getInstance() != null) {
                                // A known id only has its status updated to "1". An unknown id is
                                // inserted as a new UserInfo with that status.
                                if (DemoContext.getInstance().hasUserId(user.getResult().getId())) {
                                    DemoContext.getInstance().updateUserInfos(user.getResult().getId(), "1");
                                } else {
                                    UserInfo info = new UserInfo(user.getResult().getId(), user.getResult().getUsername(), Uri.parse(user.getResult().getPortrait()));
                                    DemoContext.getInstance().insertOrReplaceUserInfo(info, "1");
                                }

                            }
                        }
                    });
                }

            }
        }
    }

    @Override
    public void onFailure(AbstractHttpRequest abstractHttpRequest, BaseException e) {
        // Failures are only printed and logged; no retry or user message follows.
        e.printStackTrace();

        Log.e(TAG, "...................... ApiCallback onFailure()");
    }

    @Override
    public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
        //收到融云IM服务器推送过来的消息时的回调方法
        Log.e(TAG, "onReceivePushMessage() 收到系统推送消息...");


        // Push messages are only logged, and false is returned.
        return false;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        Log.e("repeat", "ConnectionStatus错误：  " + connectionStatus);
        // When another client logs in with this account, "onRepeatLogin" is posted on EventBus
        // with true, and the SDK connection is then dropped.
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            EventBus.getDefault().post(true, "onRepeatLogin");
            RongIM.getInstance().disconnect();
        }

        // While CONNECTING, a broadcast with the chat-list action but without the type or message
        // extras is sent, which the receiver can tell apart from the message broadcasts.
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {

            Intent intent = new Intent("CustomChatListFragmentReceiver");
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }
}
