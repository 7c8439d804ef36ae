// 替身：融云 IMKit RongIM，连接、各类监听和打开会话界面的入口
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class RongIM {
    private static final RongIM mInstance = new RongIM();
    /** 以下由会话界面 ConversationFragment 读取 */
    public static UserInfoProvider mUserInfoProvider;
    public static ConversationBehaviorListener mConversationBehaviorListener;
    public static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> mExtendProviders = new HashMap<>();
    OnSendMessageListener mSendMessageListener;

    /** 在 Application 中调用一次 */
    public static void init(Context context) {
        RongContext.init(context);
        RongIMClient.init();
    }

    public static RongIM getInstance() {
        return mInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored, while RongIM caches provided user info when it is true.
        mUserInfoProvider = provider;
    }

    /** 替身的会话不显示群信息，不调用它 */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        mConversationBehaviorListener = listener;
    }

    /** 替身的输入栏没有位置按钮，不调用它 */
    public static void setLocationProvider(LocationProvider provider) {
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    /** 替身不收推送 */
    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        mExtendProviders.put(type, providers);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        mSendMessageListener = listener;
    }

    public RongIMClientWrapper getRongIMClient() {
        return RongIMClientWrapper.getInstance();
    }

    public void disconnect() {
        getRongIMClient().disconnect();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    /** 隐式 Intent：rong://<包名>/conversation/<private|group>?targetId=..&title=.. */
    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
    }

    public enum SentMessageErrorCode {
        REJECTED_BY_BLACKLIST
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String url);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);
        }
    }
}
