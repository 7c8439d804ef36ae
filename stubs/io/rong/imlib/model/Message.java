// 替身：融云 Message（一条消息）；只在进程内传递，不写入 Parcel
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

public class Message implements Parcelable {
    private static int mLastId;
    private int mMessageId;
    private String mTargetId;
    private Conversation.ConversationType mConversationType;
    private MessageContent mContent;
    private String mSenderUserId;
    private SentStatus mSentStatus;

    public enum SentStatus {
        SENT, FAILED
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.mMessageId = ++mLastId;
        message.mTargetId = targetId;
        message.mConversationType = type;
        message.mContent = content;
        return message;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public MessageContent getContent() {
        return mContent;
    }

    /** 内容类 @MessageTag 的值，没有注解时为类名 */
    public String getObjectName() {
        MessageTag tag = mContent.getClass().getAnnotation(MessageTag.class);
        return tag == null ? mContent.getClass().getSimpleName() : tag.value();
    }

    public String getSenderUserId() {
        return mSenderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        mSenderUserId = senderUserId;
    }

    public SentStatus getSentStatus() {
        return mSentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        mSentStatus = sentStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
