// 替身：融云 Conversation（会话），由 RongIMClient 替身在内存中维护
package io.rong.imlib.model;

public class Conversation {
    private ConversationType mConversationType;
    private String mTargetId;
    private String mSenderUserId;
    private MessageContent mLatestMessage;
    private int mUnreadMessageCount;
    private long mReceivedTime;
    private long mSentTime;
    private boolean mTop;

    public enum ConversationType {
        /**
         * The SDK's enum also has types such as DISCUSSION and CHATROOM. So the numbers from
         * getValue here, for example 2 for GROUP, need not match the SDK's.
         */
        PRIVATE, GROUP, SYSTEM, PUBLIC_SERVICE;

        public int getValue() {
            return ordinal() + 1;
        }

        public String getName() {
            return name().toLowerCase();
        }
    }

    public ConversationType getConversationType() {
        return mConversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        mConversationType = conversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }

    public String getSenderUserId() {
        return mSenderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        mSenderUserId = senderUserId;
    }

    /** 替身不保存会话标题 */
    public String getConversationTitle() {
        return "";
    }

    public MessageContent getLatestMessage() {
        return mLatestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        mLatestMessage = latestMessage;
    }

    public int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        mUnreadMessageCount = unreadMessageCount;
    }

    public long getReceivedTime() {
        return mReceivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        mReceivedTime = receivedTime;
    }

    public long getSentTime() {
        return mSentTime;
    }

    public void setSentTime(long sentTime) {
        mSentTime = sentTime;
    }

    public boolean isTop() {
        return mTop;
    }

    public void setTop(boolean top) {
        mTop = top;
    }
}
