/*
 * Adds a location-sharing entry to the RongIM extension bar. A click starts real-time location for
 * the current conversation through the RongIM client. It then opens RealTimeLocationActivity with
 * the conversation type, as its int value, and the target id as extras.
 */
package application.source.module.chat.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import application.source.module.chat.activity.RealTimeLocationActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

/**
 * 扩展栏“位置共享”：发起当前会话的位置共享并打开位置共享界面
 */
public class RealTimeLocationInputProvider extends InputProvider.ExtendProvider {

    public RealTimeLocationInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_mylocation);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "位置共享";
    }

    @Override
    public void onPluginClick(View view) {
        Conversation conversation = getCurrentConversation();
        // The activity opens right after this request, without waiting for any result from it.
        RongIM.getInstance().getRongIMClient().startRealTimeLocation(conversation.getConversationType(), conversation.getTargetId());
        Intent intent = new Intent(view.getContext(), RealTimeLocationActivity.class);
        // Passed as an int, so the receiving side has to map it back to a ConversationType.
        intent.putExtra("conversationType", conversation.getConversationType().getValue());
        intent.putExtra("targetId", conversation.getTargetId());
        view.getContext().startActivity(intent);
    }
}
