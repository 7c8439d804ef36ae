/*
 * Adds an entry to the Rong input bar's extension panel, with its icon and title taken from app
 * resources. Clicking it posts true under the tag "showGroupChatTemplate" on the default EventBus.
 * Any subscriber to that tag is then told to show the group chat template; nothing else happens on
 * click.
 */
package application.source.module.chat.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import cn.fcz.jimi.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

import org.simple.eventbus.EventBus;

public class GroupChatTemplateProvider extends InputProvider.ExtendProvider {
    private String TAG = "ChatTemplateProvider";
    private Context mContext;

    public GroupChatTemplateProvider(RongContext mContext) {
        super(mContext);
        this.mContext = mContext;
    }



    @Override
    public Drawable obtainPluginDrawable(Context context) {
        // The drawable is resolved from the context passed in on each call, not from the one
        // stored in the constructor.
        return context.getResources().getDrawable(R.drawable.de_template);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getString(R.string.add_template);

    }

    @Override
    public void onPluginClick(View view) {
        Log.e(TAG, "点击了消息模板");

        // 通知显示群聊模板
        EventBus.getDefault().post(true, "showGroupChatTemplate");

    }

}
