package application.source.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import application.source.http.old.NetworkEngine;
import application.source.module.chat.RongCloudEvent;
import application.source.ui.service.RongIMService;
import application.source.utils.ToastUtil;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Connects to RongIM and fetches a fresh token when the current one is rejected.
 */
public class RongIMManager {
    private String TAG = "RongIMManager";
    Context mContext;
    public RongIMManager(Context mContext){
        this.mContext = mContext;
    }
    /**
     * True only when a client exists and its status is CONNECTED.
     */
    public boolean isConn(){
        boolean flag = false;
        RongIM rongIM = RongIM.getInstance();
        RongIMClientWrapper rongIMClient = rongIM.getRongIMClient();
        if (rongIMClient != null){
            RongIMClient.ConnectionStatusListener.ConnectionStatus currentConnectionStatus = rongIMClient.getCurrentConnectionStatus();
            if (currentConnectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED){
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Kept in a field so the token request in getNewToken can still signal the end of the attempt.
     */
    RongIMServiceCallBack callBack;

    public void startConn(RongIMServiceCallBack callBack,String rongToken) {
        this.callBack = callBack;
        RongIM.connect( rongToken, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String userId) {
                Log.e("repeat", "RongIM连接成功");
                RongCloudEvent.getInstance().setOtherListener(true);
                EventBus.getDefault().post(true,"rong_connect");
                EventBus.getDefault().post(true, "unreadMessageCount2");
                if(callBack != null){
                    callBack.onConnOver();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("repeat", "RongIM连接失败======" + errorCode.getValue());
                if(callBack != null){
                    callBack.onConnOver();
                }
            }

            @Override
            public void onTokenIncorrect() {
                Log.e("repeat", "RongIM Token 错误");
                getNewToken();
            }
        });
    }

    /**
     * Every outcome of this request calls onConnOver exactly once: failure, bad JSON, other return
     * codes and success.
     */
    private void getNewToken() {
        Map<String, String> params = new HashMap<String, String>();
        SharedPreferences mSetting = PreferenceManager.getDefaultSharedPreferences(mContext);
        String uid = UserManager.getUserID(mSetting);
        Log.e(TAG, "uid=====" + uid);
        params.put("uid", uid);
        params.put("appType", "jimi");

        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Xutils);
        engine.getData4XutilGet("http://backend.example/jimi.php?method=getRongToken", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                Log.e(TAG, "服务器版本号为 >> onError ");
                ToastUtil.showShort(mContext, "账户未连接网络，请重新登录");
                if(callBack != null){
                    callBack.onConnOver();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String jsonStr = responseInfo.result;
                    Log.e(TAG, "jsonStr===== received");
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String ReturnCode = jsonObject.optString("ReturnCode", "");
                    // ReturnCode is compared as text: optString turns a numeric 1 into "1", which
                    // does not match "01".
                    if ("01".equals(ReturnCode)) {
                       String token = jsonObject.optString("rongToken", "");
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                        UserManager.saveRongToken(sp,token);
                        // The new token is only saved and the service started; no reconnect
                        // happens from here.
                        mContext.startService(new Intent(mContext,RongIMService.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "账户未连接网络，请重新登录");
                }
                if(callBack != null){
                    callBack.onConnOver();
                }

            }
        });

    }



    /**
     * Counts unread PRIVATE and GROUP conversations only; gives 0 when the client or its
     * conversation list is unavailable.
     */
    public int getUnReadNumber(){
        int unreadMessageCount = 0;
        RongIM rongIM = RongIM.getInstance();
        if(rongIM != null){
            RongIMClientWrapper rongIMClient = rongIM.getRongIMClient();
            if(rongIMClient != null){
                List<Conversation> chatList = rongIMClient.getConversationList();
                if(chatList != null){
                    unreadMessageCount = rongIMClient.getUnreadCount(
                            Conversation.ConversationType.PRIVATE,
                            Conversation.ConversationType.GROUP);
                    Log.e(TAG,"unreadMessageCount==="+unreadMessageCount);
                }
            }
        }
        return unreadMessageCount;
    }

    public interface RongIMServiceCallBack{
            void onConnOver();

    }


}
