// 替身：融云 IMKit ImageInputProvider，扩展栏“图片”：选一张图片发出
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ImageInputProvider extends InputProvider.ExtendProvider {
    /** 拍照时的输出文件；选图时为 null，图片在结果的 data 里 */
    protected Uri mPhotoUri;

    public ImageInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_gallery);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "图片";
    }

    @Override
    public void onPluginClick(View view) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = mPhotoUri != null ? mPhotoUri : data.getData();
            Conversation conversation = getCurrentConversation();
            RongIMClientWrapper.getInstance().send(Message.obtain(conversation.getTargetId(), conversation.getConversationType(),
                    ImageMessage.obtain(uri, uri, false)));
        }
    }
}
