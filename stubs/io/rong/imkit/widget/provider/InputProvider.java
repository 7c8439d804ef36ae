// 替身：融云 IMKit InputProvider（会话输入区的部件）及扩展栏按钮 ExtendProvider
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {
    private ConversationFragment mFragment;
    private Conversation mConversation;

    public InputProvider(RongContext context) {
    }

    /** 会话界面显示本部件时调用 */
    public void onAttached(ConversationFragment fragment, Conversation conversation) {
        mFragment = fragment;
        mConversation = conversation;
    }

    public Conversation getCurrentConversation() {
        return mConversation;
    }

    /** 结果回到本部件的 onActivityResult */
    public void startActivityForResult(Intent intent, int requestCode) {
        mFragment.startActivityForResult(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
