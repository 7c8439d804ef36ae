// 替身：融云 IMLib RongIMClient，进程内的消息服务，会话和消息存在内存里
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {
    private static final RongIMClient mInstance = new RongIMClient();
    private static ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    protected static String mUserId;
    private static ConnectionStatusListener mStatusListener;
    private static OnReceiveMessageListener mReceiveListener;
    private static final Map<String, Conversation> mConversations = new LinkedHashMap<>();
    private static final Map<String, List<Message>> mMessages = new HashMap<>();
    private static final Map<String, RealTimeLocationStatus> mLocationStatus = new HashMap<>();

    public static RongIMClient getInstance() {
        return mInstance;
    }

    /** 应用启动时由 RongIM.init 调用：会话和消息只存在于本进程，清空它们和连接状态 */
    public static void init() {
        mConversations.clear();
        mMessages.clear();
        mLocationStatus.clear();
        mUserId = null;
        mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    /**
     * 后台替身发的 token 形如 "token-<userId>"，userId 即 token 去掉前缀；其他 token 回调 onTokenIncorrect。
     * 换了用户时清空会话和消息。
     */
    public static void connect(String token, ConnectCallback callback) {
        if (token == null || !token.startsWith("token-")) {
            callback.onTokenIncorrect();
            return;
        }
        String userId = token.substring("token-".length());
        if (!userId.equals(mUserId)) {
            mConversations.clear();
            mMessages.clear();
        }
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
        save(message, true);
        if (message.getContent() instanceof RealTimeLocationStartMessage) {
            mLocationStatus.put(key(message.getConversationType(), message.getTargetId()), RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING);
        }
        if (mReceiveListener != null) {
            mReceiveListener.onReceived(message, 0);
        }
    }

    protected static void save(Message message, boolean received) {
        String key = key(message.getConversationType(), message.getTargetId());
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

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    /** 不给类型时为全部会话 */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : mConversations.values()) {
            if (types.length == 0 || Arrays.asList(types).contains(conversation.getConversationType())) {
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
