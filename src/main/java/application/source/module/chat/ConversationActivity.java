/*
 * Hosts a chat screen that reads the conversation type, target id and title from the launching
 * intent's URI, then points the conversation fragment from the layout at a rebuilt conversation
 * URI. The header shows a single-chat or group-chat icon based on a cached type, and it opens chat
 * settings for the current target. Event-bus subscribers fetch a message template and show it in a
 * popup, let the user edit template text into the input box, and close the screen on certain
 * events. Images picked in the template popup come back through onSendImage and are sent as image
 * messages to the current target.
 */
package application.source.module.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.BaseActivity;
import application.source.bean.Template;
import application.source.http.response.TemplateNewResponse;
import application.source.manager.RongIMManager;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.ui.service.RongIMService;
import application.source.ui.service.RongIMUnreadService;
import application.source.utils.CustomDialog;
import application.source.utils.TemplatePopupWindows;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.text.MessageFormat;
import java.util.Locale;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConversationActivity extends BaseActivity implements TemplatePopupWindows.SendTempleImageCallback {
    /**
     * Template from the last successful fetch; once set, a later request to show it opens the
     * popup without another network call.
     */
    private Template template;
    private Conversation.ConversationType mConversationType;
    private ConversationFragment fragment;
    private String mTargetId;
    private String mTargetIds;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_chat_conversation;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        TextView txtMiddle = (TextView) findViewById(R.id.txt_head_middle);
        txtMiddle.setText("聊天详情");
        ImageView imgRight = (ImageView) findViewById(R.id.img_head_right);
        // A cached value of 1 means single chat and any other non-null value means group chat;
        // when nothing is cached the right icon keeps its layout default.
        Integer ConversationType = (Integer) App.getInstance().getCache().get("ConversationType");
        if (ConversationType != null) {
            if (ConversationType == 1) {//单聊
                imgRight.setImageResource(R.drawable.barbuttonicon_infosingle_c);
            } else {//群聊
                imgRight.setImageResource(R.drawable.barbuttonicon_infomulti_cx);
            }
        }
        RongIMManager rongIMManager = new RongIMManager(this);
        // When the IM client is not connected, the settings button is hidden and RongIMService is
        // started; otherwise the button is shown.
        if (!rongIMManager.isConn()) {
            imgRight.setVisibility(View.GONE);
            Intent intentService = new Intent(this, RongIMService.class);
            startService(intentService);
        } else {
            imgRight.setVisibility(View.VISIBLE);
        }
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTargetId is only set once the intent URI has been parsed, so a click before
                // that does nothing.
                if (mTargetId != null) {
                    Intent intent = new Intent(mContext, ChatSettingActivity.class);
                    intent.putExtra("targetID", mTargetId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        getIntentDate(intent);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // Passing false fetches the template silently, with no progress dialog and no popup, so a
        // later "showGroupChatTemplate" event with true can open the popup from the cached
        // template.
        showGroupChatTemplate(false);
    }

    /**
     * Receives template text over the event bus and shows it in an editable dialog; confirming
     * copies the edited text into the chat input box, and cancelling discards it.
     */
    @Subscriber(tag = "showTemplateInInput")
    private void setInputDefaultText(String inputHint) {
        EditText editText = new EditText(mContext);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.setText(inputHint);
        editText.setBackgroundDrawable(null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(editText);
        builder.setTitle("模板编辑");
        builder.setPositiveButton("确定", (dialog, which) -> {
            String input = editText.getText().toString();
            // Requires the primary input provider to be a TextInputProvider, or this cast throws
            // ClassCastException.
            TextInputProvider textInputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
            textInputProvider.setEditTextContent(input);
            dialog.dismiss();
        });
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends an image to the current target and conversation type; the callbacks only log the
     * outcome.
     */
    private void sendMessage(ImageMessage imageMessage) {
        RongIMClientWrapper rongIMClient = RongIM.getInstance().getRongIMClient();
        Message message = Message.obtain(mTargetId, mConversationType, imageMessage);
        rongIMClient.sendImageMessage(mConversationType, mTargetId, imageMessage, null, null, new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "发送图片失败, errorCode=" + errorCode.getValue());
            }

            @Override
            public void onSuccess(Message message) {
                Log.e(TAG, "发送图片成功");
            }

            @Override
            public void onProgress(Message message, int i) {
                // Logs only at multiples of 10, e.g. progress 0, 10, … 100, to limit log noise.
                if (i % 10 == 0) {
                    Log.e(TAG, "发送进度 i=" + i);
                }
            }
        });
    }

    private void getIntentDate(Intent intent) {

        // The target id and title come from query parameters of the intent's data URI. The
        // conversation type comes from the last path segment upper-cased, e.g.
        // ".../conversation/group" gives GROUP; a segment that names no enum constant makes
        // valueOf throw IllegalArgumentException.
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");
        String title = intent.getData().getQueryParameter("title");
        ((TextView) findViewById(R.id.txt_head_middle)).setText(title);
        Log.v(TAG, "..... mTargetId >>> " + mTargetId);
        Log.v(TAG, "..... mTargetIds >>> " + mTargetIds);
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ENGLISH));
        enterFragment(mConversationType, mTargetId);
    }

    /**
     * 加载会话页面 ConversationFragment
     **/

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
    }

    /**
     * When asked to show and a template is already cached, it shows the popup at once. Otherwise
     * it needs a non-empty "progressID" in the app cache and does nothing without one. The fetch
     * shows a progress dialog only when isShowNow is true. A ReturnCode of 1 stores the template
     * and shows the popup if requested; any other reply is only logged.
     */
    @Subscriber(tag = "showGroupChatTemplate")
    private void showGroupChatTemplate(boolean isShowNow) {
        if (isShowNow && template != null) {
            TemplatePopupWindows popupWindows = new TemplatePopupWindows(thisActivity, mContext);
            popupWindows.init(template);
            popupWindows.setSendTempleImageCallback(this);
            popupWindows.show(findViewById(R.id.img_head_back));
        } else {
            String progressId = (String) App.getInstance().getCache4Key("progressID");
            String userID = UserManager.getUserID(mSetting);
            if (!TextUtils.isEmpty(progressId)) {
                if (isShowNow) {
                    CustomDialog.showProgressDialog(mContext, "正在获取模板内容");
                }
                Api.getTemplate2(progressId, userID + "", new Callback<TemplateNewResponse>() {
                    @Override
                    public void onResponse(Call<TemplateNewResponse> call, Response<TemplateNewResponse> response) {
                        TemplateNewResponse body = response.body();
                        if (body != null && body.ReturnCode == 1) {
                            template = body.template;
                            if (isShowNow) {
                                TemplatePopupWindows popupWindows = new TemplatePopupWindows(thisActivity, mContext);
                                popupWindows.init(template);
                                popupWindows.setSendTempleImageCallback(ConversationActivity.this);
                                popupWindows.show(findViewById(R.id.img_head_back));
                            }
                        } else {
                            Log.e(TAG, "消息模板获取失败，请稍后再试");
                        }
                        // Runs in both callbacks, including silent fetches where no progress
                        // dialog was opened.
                        CustomDialog.closeProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<TemplateNewResponse> call, Throwable t) {
                        ToastUtil.showShort(mContext, "网络出错，请稍后再试");
                        CustomDialog.closeProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * Both subscribers ignore their payload and simply close the screen.
     */
    @Subscriber(tag = "isCreated")
    private void isCreated(boolean isCreated) {
        finish();
    }

    @Subscriber(tag = "onQuitGroupSuccess")
    private void onQuitGroupSuccess(boolean isExit) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Starts the unread-count service as the screen is destroyed, before the base class
        // cleanup.
        Intent intentService1 = new Intent(mContext, RongIMUnreadService.class);
        startService(intentService1);
        super.onDestroy();
    }

    @Override
    public void onSendImage(String localPath) {
        ImageMessage imageMessage = ImageMessage.obtain(Uri.parse("file://" + localPath), Uri.parse("file://" + localPath), true);
        Log.e(TAG, MessageFormat.format("localPath={0}", localPath));
        sendMessage(imageMessage);
    }
}
