package application.source.constant;

/**
 * The const key of receiver.
 */
public interface ReceiverConstant
{
    /** 添加好友的消息 */
    public static final String RECEIVE_NEW_FRIEND_MESSAGE = "receive_add_new_friend_message";
}
