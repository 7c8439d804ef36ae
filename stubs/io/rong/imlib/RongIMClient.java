// 替身：融云 IMLib RongIMClient，进程内的消息服务，各用户的会话和消息存在内存里
package io.rong.imlib;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class RongIMClient {
    private static final RongIMClient mInstance = new RongIMClient();
    private static ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    protected static String mUserId;
    private static ConnectionStatusListener mStatusListener;
    private static OnReceiveMessageListener mReceiveListener;
    /** 替身 IMKit 的会话界面在前台时登记在这里，收到消息时由它显示 */
    public static OnReceiveMessageListener mConversationListener;
    /** 各用户的会话和消息（键以用户 id 开头），如同存在 IM 服务器上：连接、断开都不清除 */
    private static final Map<String, Conversation> mConversations = new LinkedHashMap<>();
    private static final Map<String, List<Message>> mMessages = new HashMap<>();
    private static final Map<String, RealTimeLocationStatus> mLocationStatus = new HashMap<>();

    public static RongIMClient getInstance() {
        return mInstance;
    }

    /** 应用启动时由 RongIM.init 调用：清空连接状态；各用户的会话和消息在本 JVM 里一直保留 */
    public static void init() {
        mConversationListener = null;
        mLocationStatus.clear();
        mUserId = null;
        mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    /**
     * 后台替身发的 token 形如 "token-<userId>"，userId 即 token 去掉前缀；其他 token 回调 onTokenIncorrect。
     * 连上后读到的是这个用户的会话和消息。
     */
    public static void connect(String token, ConnectCallback callback) {
        // The SDK checks the token with the server and reports back later. Here the only check is
        // the prefix, and the callback runs at once on the calling thread, before connect returns.
        if (token == null || !token.startsWith("token-")) {
            callback.onTokenIncorrect();
            return;
        }
        String userId = token.substring("token-".length());
        mUserId = userId;
        mInstance.setConnectionStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(userId);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        mStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        mReceiveListener = listener;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mStatus;
    }

    /** 改变连接状态并通知监听，例如报告 KICKED_OFFLINE_BY_OTHER_CLIENT（被别的设备挤下线） */
    public void setConnectionStatus(ConnectionStatusListener.ConnectionStatus status) {
        mStatus = status;
        if (mStatusListener != null) {
            mStatusListener.onChanged(status);
        }
    }

    public void disconnect() {
        setConnectionStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** 收到一条消息（由对方或后台发来）：存入会话、未读数加一并通知接收监听；私聊的 targetId 是对方 id */
    public void receiveMessage(Message message) {
        save(mUserId, message, true);
        if (message.getContent() instanceof RealTimeLocationStartMessage) {
            mLocationStatus.put(key(message.getConversationType(), message.getTargetId()), RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING);
        }
        if (mConversationListener != null) {
            // The left argument is always 0 here. The SDK passes how many messages are still
            // waiting to be received.
            mConversationListener.onReceived(message, 0);
        }
        if (mReceiveListener != null) {
            mReceiveListener.onReceived(message, 0);
        }
    }

    /**
     * 当前用户发出的消息：发送者留一份，并像 IM 服务器那样送进收件人的会话（未读数加一），收件人下次连上时看到；
     * 私聊的收件人是对方（在对方那里 targetId 是发送者），群聊是其余每个成员。
     */
    protected static void deliver(Message message) {
        save(mUserId, message, false);
        boolean group = message.getConversationType() == Conversation.ConversationType.GROUP;
        List<String> recipients = group ? groupMembers(message.getTargetId())
                : message.getConversationType() == Conversation.ConversationType.PRIVATE ? Arrays.asList(message.getTargetId()) : new ArrayList<>();
        for (String userId : recipients) {
            if (!userId.equals(mUserId)) {
                Message copy = Message.obtain(group ? message.getTargetId() : mUserId, message.getConversationType(), message.getContent());
                copy.setSenderUserId(message.getSenderUserId());
                copy.setSentStatus(Message.SentStatus.SENT);
                save(userId, copy, true);
            }
        }
    }

    /** 群成员的 uid：如同 IM 服务器与应用服务器同步群成员，向后台替身要群成员表（getGroupUserList，以发送者身份） */
    private static List<String> groupMembers(String groupId) {
        List<String> members = new ArrayList<>();
        try (InputStream in = new URL("http://appserver.example/app.php?method=getGroupUserList&groupId=" + groupId + "&uid=" + mUserId).openStream()) {
            JSONArray users = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONArray("dataList");
            for (int i = 0; users != null && i < users.length(); i++) {
                members.add(users.getJSONObject(i).getString("uid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return members;
    }

    private static void save(String userId, Message message, boolean received) {
        String key = key(userId, message.getConversationType(), message.getTargetId());
        Conversation conversation = mConversations.get(key);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setConversationType(message.getConversationType());
            conversation.setTargetId(message.getTargetId());
            mConversations.put(key, conversation);
            mMessages.put(key, new ArrayList<>());
        }
        long now = System.currentTimeMillis();
        conversation.setSenderUserId(message.getSenderUserId());
        conversation.setLatestMessage(message.getContent());
        conversation.setSentTime(now);
        conversation.setReceivedTime(now);
        if (received) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        mMessages.get(key).add(message);
    }

    /** 当前用户的会话的键 */
    private static String key(Conversation.ConversationType type, String targetId) {
        return key(mUserId, type, targetId);
    }

    private static String key(String userId, Conversation.ConversationType type, String targetId) {
        return userId + ":" + type + "/" + targetId;
    }

    /** 当前用户的会话，不给类型时为全部 */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        for (Map.Entry<String, Conversation> entry : mConversations.entrySet()) {
            Conversation conversation = entry.getValue();
            if (entry.getKey().startsWith(mUserId + ":") && (types.length == 0 || Arrays.asList(types).contains(conversation.getConversationType()))) {
                list.add(conversation);
            }
        }
        return list;
    }

    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return mConversations.get(key(type, targetId));
    }

    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = mMessages.get(key(type, targetId));
        return messages == null ? new ArrayList<>() : messages;
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        mConversations.remove(key(type, targetId));
        mMessages.remove(key(type, targetId));
        callback.onSuccess(true);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        Conversation conversation = getConversation(type, targetId);
        if (conversation != null) {
            conversation.setTop(isTop);
        }
        callback.onSuccess(conversation != null);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        getMessages(type, targetId).clear();
        callback.onSuccess(true);
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = getConversation(type, targetId);
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
        }
        return true;
    }

    public int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation conversation : getConversationList(types)) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    public RealTimeLocationStatus getRealTimeLocationCurrentState(Conversation.ConversationType type, String targetId) {
        RealTimeLocationStatus status = mLocationStatus.get(key(type, targetId));
        return status == null ? RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE : status;
    }

    public void startRealTimeLocation(Conversation.ConversationType type, String targetId) {
        mLocationStatus.put(key(type, targetId), RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING);
    }

    public void joinRealTimeLocation(Conversation.ConversationType type, String targetId) {
        mLocationStatus.put(key(type, targetId), RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_CONNECTED);
    }

    public enum ErrorCode {
        /**
         * There is just one constant here, while the SDK's ErrorCode lists many error codes.
         */
        NOT_CONNECTED(30001, "未连接");

        private final int mValue;
        private final String mMessage;

        ErrorCode(int value, String message) {
            mValue = value;
            mMessage = message;
        }

        public int getValue() {
            return mValue;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    public interface ResultCallback<T> {
        void onSuccess(T t);

        void onError(ErrorCode errorCode);
    }

    public interface ConnectCallback extends ResultCallback<String> {
        void onTokenIncorrect();
    }

    public interface SendMessageCallback {
        void onError(Integer messageId, ErrorCode errorCode);

        void onSuccess(Integer messageId);
    }

    public interface SendImageMessageCallback {
        void onAttached(Message message);

        void onError(Message message, ErrorCode errorCode);

        void onSuccess(Message message);

        void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE
        }
    }
}
