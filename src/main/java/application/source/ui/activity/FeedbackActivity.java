/*
 * Lets the user enter feedback text and an optional contact, and posts them with the user id to
 * the server's saveSuggest method. When the return code is 1, it builds a FeedBack from the
 * returned suggestId and publishes it on EventBus under the tag "onSubmitFeedbackSuccess", which
 * FeedbackListActivity listens for. It then finishes the screen after a short delay. Separately,
 * every submit that passes the empty check schedules a 1.5-second task that shows a thanks toast,
 * clears the text box and closes the progress dialog, whatever the request returns.
 */
package application.source.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import application.source.base.BaseActivity;
import application.source.bean.FeedBack;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class FeedbackActivity extends BaseActivity {

    /**
     * Both inputs are bound by xUtils view injection to ids in the ac_feedback layout.
     */
    @ViewInject(R.id.edit_af_content)
    private EditText editContent;
    @ViewInject(R.id.edit_af_phone)
    private EditText editPhone;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_feedback;
    }

    @Override
    protected void initHeadView() {
        ((TextView) findViewById(R.id.txt_head_middle)).setText("意见反馈");
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // Applies the shared typeface to both inputs, the submit button and the txt01 label.
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_af_content));
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_af_phone));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.btn_af_submit));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt01));
    }

    /**
     * xUtils binds this to the submit button's click. If the content is empty after trimming, as
     * with "   ", a toast is shown and nothing else happens: no dialog, no request and no delayed
     * task.
     */
    @OnClick(R.id.btn_af_submit)
    public void submitFeedback(View view) {
        final String content = editContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "请填写意见", Toast.LENGTH_SHORT).show();
            return;
        }

        // The keyboard is hidden and a progress dialog is shown before the request. Both network
        // callbacks close the dialog again.
        ADKSystemUtils.hideKeyboard(thisActivity);
        CustomDialog.showProgressDialog(mContext, "正在提交");
        //提交到服务器
        Map<String, String> mapParam = new HashMap<>();
        // The success path later parses this same user id with Long.parseLong, so it must be a
        // numeric string there.
        mapParam.put("uid", UserManager.getUserID(mSetting) + "");
        mapParam.put("content", content);
        final String phone = editPhone.getText().toString().trim();
        // A blank contact falls back to the user's nickname. For example, a phone entry of "  "
        // trims to "" and the nickname is sent instead.
        mapParam.put("contact", TextUtils.isEmpty(phone) ? UserManager.getUser(mSetting).getNickname() : phone);
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyPost("http://appserver.example/jimi.php?method=saveSuggest", mapParam, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                // Only return code 1 counts as success. Any other code is just logged, and the
                // screen stays open.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:

                        try {
                            // The event object combines the server's new suggestId with the
                            // locally known content and uid.
                            int suggestId = new JSONObject(jsonStr).getInt("suggestId");
                            FeedBack feedBack = new FeedBack();

                            feedBack.setId(suggestId);
                            feedBack.setContent(content);
                            feedBack.setUid(Long.parseLong(UserManager.getUserID(mSetting)));
                            // The tag must match the @Subscriber tag in FeedbackListActivity,
                            // which inserts this entry at the top of its list.
                            EventBus.getDefault().post(feedBack, "onSubmitFeedbackSuccess");

                            ToastUtil.showShort(mContext,"感谢您的宝贵意见!");
                            // The screen finishes 500 ms after the toast rather than immediately.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                // Runs for every return code, so the dialog never stays up after a reply.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
        //假数据

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(mContext, "感谢您的宝贵意见!", Toast.LENGTH_SHORT).show();
                editContent.setText("");
                CustomDialog.closeProgressDialog();
            }
        }, 1500);
    }

}
