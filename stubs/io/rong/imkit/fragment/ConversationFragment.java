// 替身：融云 IMKit ConversationFragment，会话界面：消息列表、输入框、发送按钮和扩展栏
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private Conversation mConversation;
    private ArrayAdapter<Message> mAdapter;
    private LinearLayout mPluginBar;
    private InputProvider mPendingProvider;
    /** 在前台时收到本会话的消息，刷新显示它 */
    private final RongIMClient.OnReceiveMessageListener mReceiveListener = (message, left) -> {
        if (message.getConversationType() == mConversation.getConversationType() && message.getTargetId().equals(mConversation.getTargetId())) {
            refresh();
        }
        return false;
    };

    /** uri 形如 rong://<包名>/conversation/<private|group>?targetId=..，界面在 onResume 时和收到本会话的消息时刷新 */
    public void setUri(Uri uri) {
        mConversation = new Conversation();
        mConversation.setConversationType(Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US)));
        mConversation.setTargetId(uri.getQueryParameter("targetId"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        mAdapter = new ArrayAdapter<Message>(context, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return messageView(getItem(position));
            }
        };
        ListView listView = new ListView(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (RongIM.mConversationBehaviorListener != null) {
                RongIM.mConversationBehaviorListener.onMessageClick(getActivity(), view, mAdapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> RongIM.mConversationBehaviorListener != null
                && RongIM.mConversationBehaviorListener.onMessageLongClick(getActivity(), view, mAdapter.getItem(position)));

        EditText editText = ((TextInputProvider) RongContext.getInstance().getPrimaryInputProvider()).onCreateView(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = editText.getText().toString();
            if (!TextUtils.isEmpty(text.trim())) {
                RongIMClientWrapper.getInstance().send(Message.obtain(mConversation.getTargetId(), mConversation.getConversationType(), TextMessage.obtain(text)));
                editText.setText("");
                refresh();
            }
        });
        LinearLayout inputBar = new LinearLayout(context);
        inputBar.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(send);
        mPluginBar = new LinearLayout(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(inputBar);
        root.addView(mPluginBar);
        return root;
    }

    /** 一行：发送者名字（点击即点头像）和消息摘要 */
    private View messageView(Message message) {
        String senderId = message.getSenderUserId();
        UserInfo provided = RongIM.mUserInfoProvider == null ? null : RongIM.mUserInfoProvider.getUserInfo(senderId);
        UserInfo userInfo = provided != null ? provided : new UserInfo(senderId, senderId, null);
        TextView name = new TextView(getActivity());
        name.setText(userInfo.getName() + "：");
        name.setOnClickListener(v -> {
            if (RongIM.mConversationBehaviorListener != null) {
                RongIM.mConversationBehaviorListener.onUserPortraitClick(getActivity(), mConversation.getConversationType(), userInfo);
            }
        });
        MessageContent content = message.getContent();
        TextView text = new TextView(getActivity());
        // Non-text content shows as its object name in brackets. IMKit instead draws each message
        // type through its own item provider.
        text.setText(content instanceof TextMessage ? AndroidEmoji.ensure(((TextMessage) content).getContent()) : "[" + message.getObjectName() + "]");
        LinearLayout row = new LinearLayout(getActivity());
        row.addView(name);
        row.addView(text);
        return row;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mConversation != null) {
            refresh();
            RongIMClient.mConversationListener = mReceiveListener;
        }
    }

    @Override
    public void onPause() {
        if (RongIMClient.mConversationListener == mReceiveListener) {
            RongIMClient.mConversationListener = null;
        }
        super.onPause();
    }

    /** 重读消息、清除未读数并摆出此类会话的扩展栏按钮 */
    private void refresh() {
        Conversation.ConversationType type = mConversation.getConversationType();
        RongIMClientWrapper client = RongIMClientWrapper.getInstance();
        client.clearMessagesUnreadStatus(type, mConversation.getTargetId());
        mAdapter.clear();
        mAdapter.addAll(client.getMessages(type, mConversation.getTargetId()));
        mPluginBar.removeAllViews();
        InputProvider.ExtendProvider[] providers = RongIM.mExtendProviders.get(type);
        if (providers == null) {
            return;
        }
        for (InputProvider.ExtendProvider provider : providers) {
            provider.onAttached(this, mConversation);
            TextView plugin = new TextView(getActivity());
            plugin.setText(provider.obtainPluginTitle(getActivity()));
            plugin.setCompoundDrawablesWithIntrinsicBounds(null, provider.obtainPluginDrawable(getActivity()), null, null);
            plugin.setOnClickListener(provider::onPluginClick);
            mPluginBar.addView(plugin, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void startActivityForResult(InputProvider provider, Intent intent, int requestCode) {
        mPendingProvider = provider;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPendingProvider != null) {
            mPendingProvider.onActivityResult(requestCode, resultCode, data);
        }
        refresh();
    }
}
