/*
 * Lets the user pick one friend and send them shared content as a RongIM private message.
 * bodyMethod fetches the friend list once into dataList. Each text change in the search box
 * rebuilds showList from dataList and replaces the list adapter, so row positions always index
 * showList. Tapping a row opens a confirm dialog built from the SharedialogBean in the intent
 * extra "shareDialog"; its style decides between an image message and an editable text message.
 * Either send result shows a toast, finishes this screen and posts the "shareFinish" event.
 */
package application.source.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.SharedialogBean;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.ui.adapter.SearchMemberAdapter;
import application.source.utils.MD5Tools;
import application.source.utils.ToastUtil;
import application.view.sortlist.ClearEditText;

import cn.fcz.jimi.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 分享时选择好友：好友列表可按昵称筛选，点一位好友确认后把分享内容发给他
 */
public class ShareSelectMemberActivity extends BaseActivity {
    ClearEditText mClearEditText;
    ListView listViewMember;
    /**
     * Full friend list from the server; in this class it is only appended to, by the request in
     * bodyMethod, and never filtered in place.
     */
    private List<AppUser> dataList = new ArrayList<>();
    /**
     * Rows currently shown; a new list replaces it on each filter pass, and the click handler
     * reads the same instance the adapter was built with.
     */
    private List<AppUser> showList = new ArrayList<>();
    /**
     * Share content from the intent; null when the extra is absent, and then row taps do nothing.
     */
    private SharedialogBean bean;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_share_select_member;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("选择好友");
    }

    @Override
    protected void initView() {
        bean = (SharedialogBean) getIntent().getSerializableExtra("shareDialog");
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change; updateList reads the box's current text itself, so the
                // arguments here are not used.
                updateList();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listViewMember.setOnItemClickListener((parent, view, position, id) -> {
            if (bean != null) {
                showCustomizeDialog(showList.get(position));
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
        // The same truncated timestamp feeds the sign and is sent next to it in the request.
        String subTimeStamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("timestamp", subTimeStamp);
        params.put("apisign", MD5Tools.getSign(subTimeStamp));
        NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley).getData4VolleyPost("http://appserver.example/app.php?method=getFriends",
                params, new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        List<AppUser> list = parserList(jsonStr, AppUser.class, "dataList");
                        // Friends are used only when the return code is 1 and the list parsed. The
                        // current filter is applied at once, so text typed before the reply
                        // already takes effect.
                        if (getReturnCode(jsonStr) == 1 && list != null) {
                            dataList.addAll(list);
                            updateList();
                        } else {
                            Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "请求失败");
                    }
                });
    }

    /** 按搜索框中的文字筛选昵称 */
    private void updateList() {
        // Matching is a case-sensitive substring test. An empty box matches every user with a
        // non-null nickname, and users with a null nickname never show.
        String key = mClearEditText.getText().toString();
        showList = new ArrayList<>();
        for (AppUser appUser : dataList) {
            if (appUser.getNickname() != null && appUser.getNickname().contains(key)) {
                showList.add(appUser);
            }
        }
        // Building a new adapter on each pass keeps the adapter tied to the new showList instance
        // rather than the old one.
        listViewMember.setAdapter(new SearchMemberAdapter(mContext, showList));
    }

    /** style 大于 0 时分享图片，否则分享可编辑的文字 */
    private void showCustomizeDialog(AppUser appUser) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_customize_share, null);
        EditText editText = (EditText) dialogView.findViewById(R.id.edit_title);
        ImageView contentImage = (ImageView) dialogView.findViewById(R.id.img_content);
        ((TextView) dialogView.findViewById(R.id.txt_name)).setText(appUser.getNickname());
        imageLoader.displayImage(appUser.getAvatar(), (ImageView) dialogView.findViewById(R.id.img_portrait), optionsPortrait);
        // With a style above zero, the text box is hidden and only the share image is previewed,
        // so the text later passed to send goes unused. Otherwise the image is hidden and the box
        // is prefilled in three lines: title "Sale", description "Half off" and url u give "Sale",
        // "Half off" and "更多请点击:u", with the cursor at the end.
        if (bean.getStyle() > 0) {
            editText.setVisibility(View.GONE);
            imageLoader.displayImage(bean.getShareImg(), contentImage, optionsLandscape);
        } else {
            contentImage.setVisibility(View.GONE);
            editText.setText(bean.getTitle() + "\n" + bean.getDescription() + "\n更多请点击:" + bean.getUrl());
            editText.setSelection(editText.getText().length());
        }
        // The dialog cannot be cancelled from outside, so the user must press cancel or send. Send
        // passes the text as the user edited it.
        new AlertDialog.Builder(mContext).setView(dialogView).setCancelable(false).setNegativeButton("取消", null)
                .setPositiveButton("发送", (dialog, which) -> send(appUser.getUid(), editText.getText().toString())).show();
    }

    private void send(String uid, String words) {
        // Uses the same style test as the dialog, so the message type matches what the user
        // previewed.
        if (bean.getStyle() > 0) {
            // The parsed share image address is used both as the thumbnail uri and as the image
            // uri.
            Uri uri = Uri.parse(bean.getShareImg());
            RongIM.getInstance().getRongIMClient().sendImageMessage(Conversation.ConversationType.PRIVATE, uid, ImageMessage.obtain(uri, uri, true),
                    null, null, new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            shareFinish("分享图片失败");
                        }

                        @Override
                        public void onSuccess(Message message) {
                            shareFinish("分享图片成功");
                        }

                        @Override
                        public void onProgress(Message message, int progress) {
                        }
                    });
        } else {
            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, uid, TextMessage.obtain(words),
                    null, null, new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                            shareFinish("分享失败");
                        }

                        @Override
                        public void onSuccess(Integer messageId) {
                            shareFinish("分享成功");
                        }
                    }, null);
        }
    }

    /** 成败都关闭本界面，并通知选择聊天界面关闭 */
    private void shareFinish(String msg) {
        // This is reached from both the success and the error callbacks of either send, so every
        // send attempt ends this screen. The event carries true under the tag "shareFinish".
        ToastUtil.showShort(mContext, msg);
        finish();
        EventBus.getDefault().post(true, "shareFinish");
    }
}
