/*
 * Adds a gallery entry to the RongIM extension bar. A click opens the system content picker for
 * images, with multiple selection allowed. The result comes back to onActivityResult, which sends
 * each chosen image as its own image message to the conversation open at that moment. Send
 * failures are only logged with their error code.
 */
package application.source.module.chat.photo;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * 扩展栏“相册”：从相册选一张或多张图片，逐张作为图片消息发到当前会话
 */
public class PhotoCollectionsProvider extends InputProvider.ExtendProvider {
    private static final String TAG = "PhotoCollectionsProvider";

    public PhotoCollectionsProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_gallery);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "相册";
    }

    @Override
    public void onPluginClick(View view) {
        // Passes request code 1 to the picker. onActivityResult checks only the result code and
        // the data, not the request code.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an empty result sends nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A multi-image pick arrives as ClipData, while a single pick may come only through
        // getData. For example, choosing three images gives three items and three sends, in the
        // order picked.
        ClipData clipData = data.getClipData();
        if (clipData == null) {
            sendImage(data.getData());
        } else {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                sendImage(clipData.getItemAt(i).getUri());
            }
        }
    }

    private void sendImage(Uri uri) {
        // The conversation is read for each image, so every image goes to the conversation that is
        // current when the result arrives.
        Conversation conversation = getCurrentConversation();
        // The same uri is given to ImageMessage.obtain for both of its uri arguments.
        RongIM.getInstance().getRongIMClient().sendImageMessage(conversation.getConversationType(), conversation.getTargetId(),
                ImageMessage.obtain(uri, uri, true), null, null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.e(TAG, "发送图片失败, errorCode=" + errorCode.getValue());
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }
                });
    }
}
