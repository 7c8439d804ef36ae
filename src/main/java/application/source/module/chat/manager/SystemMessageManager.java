/*
 * Moves system messages between the RongIM system conversation list and the local
 * ChatSystemMessage table. Local reads, saves and deletes go through DbManager's helper for the
 * given context. Remote conversations are read from the RongIM client, and a message's JSON extra
 * is turned into a local record tagged with its target id.
 */
package application.source.module.chat.manager;

import android.content.Context;

import application.source.db.DbManager;
import application.source.db.bean.ChatSystemMessage;

import com.alibaba.fastjson.JSON;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 系统消息（好友请求等）：融云系统会话与本地数据库之间的读写
 */
public class SystemMessageManager {

    /** 本地数据库中的系统消息 */
    public List<ChatSystemMessage> getSystemMessageListInLocalDB(Context context) {
        return DbManager.getChatSystemMessageHelper(context).findAll();
    }

    /** 本地系统消息数 */
    public int getSystemMessagesCount(Context context) {
        List<ChatSystemMessage> list = getSystemMessageListInLocalDB(context);
        // A null list from the helper counts as zero messages.
        return list == null ? 0 : list.size();
    }

    public void saveSystemMessage(Context context, List<ChatSystemMessage> list) {
        DbManager.getChatSystemMessageHelper(context).insertAll(list);
    }

    public void removeSystemMessage(Context context, List<ChatSystemMessage> list) {
        // A null list is ignored. Otherwise messages are deleted one by one, with a helper lookup
        // for each.
        if (list == null) {
            return;
        }
        for (ChatSystemMessage message : list) {
            DbManager.getChatSystemMessageHelper(context).delete(message);
        }
    }

    /** 融云中的系统会话 */
    public List<Conversation> getSystemMessagesFromRongIM() {
        // Returns null instead of throwing when RongIM or its client is not available.
        RongIMClientWrapper client = RongIM.getInstance() == null ? null : RongIM.getInstance().getRongIMClient();
        return client == null ? null : client.getConversationList(Conversation.ConversationType.SYSTEM);
    }

    /** 系统消息的extra（JSON）转为本地系统消息 */
    public ChatSystemMessage messageContent2ChatSystemMessage(String targetId, String extra) {
        // fastjson returns null for null or empty text, which falls back to an empty message
        // below. Malformed JSON throws.
        ChatSystemMessage message = JSON.parseObject(extra, ChatSystemMessage.class);
        if (message == null) {
            message = new ChatSystemMessage();
        }
        // The target id always overrides any value parsed from the JSON.
        message.setTargetId(targetId);
        return message;
    }
}
