// 替身：融云 IMKit RongIMClientWrapper，在 RongIMClient 替身上发送消息，并通知 RongIM 的发送监听
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClientWrapper extends RongIMClient {
    private static final RongIMClientWrapper mInstance = new RongIMClientWrapper();

    public static RongIMClientWrapper getInstance() {
        return mInstance;
    }

    /** 以当前用户身份发出，存入自己和收件人的会话；未连接时发送失败（SentStatus.FAILED），不存 */
    public Message send(Message message) {
        RongIM.OnSendMessageListener listener = RongIM.getInstance().mSendMessageListener;
        message.setSenderUserId(mUserId);
        if (listener != null) {
            message = listener.onSend(message);
        }
        boolean connected = getCurrentConnectionStatus() == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        message.setSentStatus(connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        if (connected) {
            deliver(message);
        }
        if (listener != null) {
            listener.onSent(message, null);
        }
        return message;
    }

    /**
     * Callbacks run before this returns, where RongIMClient reports later, after the server
     * answers; pushContent and pushData are ignored.
     */
    public void sendMessage(Message message, String pushContent, String pushData, SendMessageCallback callback) {
        message = send(message);
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            callback.onError(message.getMessageId(), ErrorCode.NOT_CONNECTED);
        } else {
            callback.onSuccess(message.getMessageId());
        }
    }

    /**
     * resultCallback is never called, unlike RongIMClient, which passes it the stored message.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData,
                            SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, SendImageMessageCallback callback) {
        message = send(message);
        callback.onAttached(message);
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            callback.onError(message, ErrorCode.NOT_CONNECTED);
        } else {
            callback.onProgress(message, 100);
            callback.onSuccess(message);
        }
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData,
                                 SendImageMessageCallback callback) {
        sendImageMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }
}
