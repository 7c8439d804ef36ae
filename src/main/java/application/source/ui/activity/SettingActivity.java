/*
 * Drives the settings screen: it shows the app version, fetches the user's past feedback, checks
 * the server for a newer release, and handles the feedback, password, share and logout actions.
 * The base-class hooks set fonts first. bodyMethod then shows the version and starts the feedback
 * fetch. The fetched list is kept in feedbackList and read later by the feedback button. An
 * event-bus subscriber clears and refetches that list after a submission. Logout goes through a
 * bottom popup (MyPopupWindows) that dims the window through backgroundAlpha while it is open and
 * runs the sign-out sequence from its button.
 */
package application.source.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fcz.jimi.R;
import application.source.base.BaseActivity;
import application.source.bean.FeedBack;
import application.source.bean.Version;
import application.source.http.response.AppUpdateResponse;
import application.source.dialog.ShareDialog;
import cn.fennovel.application.helper.umengshare.PlatformLoginHelper;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.utils.CustomDialog;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.ADKSystemUtils;
import application.source.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * Desc:设置
 */
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.txt_as_versionName)
    private TextView txtVersionName;
    /**
     * Null until the first fetch that returns code 1. feedbackClick treats null and empty the same
     * way and opens the new-feedback screen for both.
     */
    private List<FeedBack> feedbackList;
    /**
     * Also used by MyPopupWindows.init, which styles each generated button, the title tips and the
     * cancel button with it.
     */
    private TypefaceManager typefaceManager;

    public SettingActivity() {
        typefaceManager = TypefaceManager.getInstance(mContext);
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_setting;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initHeadView() {

        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        (((TextView) findViewById(R.id.txt_head_middle))).setText("设置");

        TypefaceManager typefaceManager = TypefaceManager.getInstance(mContext);
        typefaceManager.setTextViewTypeface((TextView)(findViewById(R.id.txt_head_middle)));
        typefaceManager.setTextViewTypeface((TextView)(findViewById(R.id.txt_head_right)));
    }

    @Override
    protected void initView() {

        TypefaceManager typefaceManager = TypefaceManager.getInstance(mContext);
        typefaceManager.setTextViewTypeface( (TextView)(findViewById(R.id.txt_as_txt1)) );
        typefaceManager.setTextViewTypeface( (TextView)(findViewById(R.id.txt_as_txt2)) );
        typefaceManager.setTextViewTypeface( (TextView)(findViewById(R.id.txt_as_txt3)) );
        typefaceManager.setTextViewTypeface( (TextView)(findViewById(R.id.txt_as_txt4)) );
        typefaceManager.setTextViewTypeface( (TextView)(findViewById(R.id.txt_as_txt5)) );
        typefaceManager.setTextViewTypeface( (Button)  (findViewById(R.id.btn_as_logout)) );
        typefaceManager.setTextViewTypeface( txtVersionName );
    }

    @Override
    protected void bodyMethod() {

        //显示版本号
        String versionName = ADKSystemUtils.getVersionName(mContext);
        // Prefixes the name with "v", so a version name of 1.2.0 is shown as v1.2.0.
        txtVersionName.setText("v"+versionName);

        //获取反馈列表(没有就空)
        getFeedbackList();
    }

    /**
     * Runs when an event tagged onSubmitFeedbackSuccess is posted on the event bus. The FeedBack
     * payload itself is never read.
     */
    @Subscriber(tag = "onSubmitFeedbackSuccess")
    private void onSubmitFeedbackSuccess(FeedBack feedBack) {
        //提交反馈成功通知,清空反馈列表重新获取数据
        if (feedbackList != null) {
            // Clearing first means that, until the refetch arrives, feedbackClick sees an empty
            // list and opens the submit screen instead of a stale history. If the refetch fails or
            // returns another code, the list stays empty.
            feedbackList.clear();
        }
        getFeedbackList();
    }

    /**
     * APP 版本更新
     */
    @OnClick(R.id.btn_as_versionUpdate)
    public void appUpdateClick(View v) {
        getAppUpdate();
    }

    private void getAppUpdate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "2");
        NetworkEngine engine = NetworkEngine.getInstance(mContext,
                NetworkEngine.NetMethodType.Xutils);
        // Asynchronous GET through xUtils. The result drives either an update dialog or an "up to
        // date" toast; a network failure only shows a toast.
        engine.getData4XutilGet(// 必要参数
                "http://appserver.example/?method=getApp", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        Log.e(TAG, "服务器版本号为 >> onError ");
                        ToastUtil.showLong(mContext, "网络出错,请稍后再试");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        AppUpdateResponse response = JSON.parseObject(result, AppUpdateResponse.class);
                        int versionCodeNow = ADKSystemUtils.getVersionCode(mContext);
                        // If the parse result is null or it carries no version, the callback ends
                        // silently, with no dialog and no toast.
                        final Version version = response != null ? response.getVersion() : null;
                        if (response != null && version != null) {

                            Log.e(TAG, "服务器版本号为 >> " + version.getNum());
                            // Parses the server's num as an integer and compares it with the
                            // installed versionCode. Server 12 against installed 11 shows the
                            // update dialog; 11 against 11 shows the up-to-date toast. A
                            // non-numeric num makes Integer.parseInt throw NumberFormatException
                            // here.
                            if (Integer.parseInt(version.getNum()) > versionCodeNow) {
                                Log.e(TAG, "需要更新版本");
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("版本更新:" + version.getName());
                                builder.setMessage(version.getComment());
                                builder.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                // Hands the download URL to whatever app handles
                                                // ACTION_VIEW for it. The download itself happens
                                                // outside this activity.
                                                Uri uri = Uri.parse(version.getAppurl());
                                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(it);

                                                dialog.dismiss();
                                            }
                                        });

                                // With a null listener, the cancel button simply closes the
                                // dialog.
                                builder.setNegativeButton("取消", null);

                                AlertDialog dialog = builder.create();
                                dialog.show();

                            } else {
                                Log.e(TAG, "没有新版本，不用更新");
                                ToastUtil.showLong(mContext, "已是最新版本");
                            }
                        }
                    }
                }
        );
    }

    /**
     * 清除缓存
     */
    @OnClick(R.id.btn_as_clearCache)
    public void clearCacheClick(View v) {

        ToastUtil.showShort(mContext, "清除成功");
    }

    /**
     * 获取历史反馈信息
     */
    private void getFeedbackList() {
        Map<String,String> params = new HashMap();
        // Concatenating with an empty string turns the user ID into the string the params map
        // requires.
        params.put("uid", UserManager.getUserID(mSetting) + "");
        NetworkEngine instance = NetworkEngine.getInstance(mContext,
                NetworkEngine.NetMethodType.Volley);
        // POST through Volley. feedbackList is replaced only when the return code is 1; the
        // "dataList" array is parsed into FeedBack objects.
        instance.getData4VolleyPost("http://appserver.example/?method=getSuggestList",
                params, new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {

                        int returnCode = getReturnCode(jsonStr);
                        switch (returnCode) {
                            case 1:
                                feedbackList = parserList(jsonStr, FeedBack.class,
                                        "dataList");
                                break;
                            // Any other code only logs, so the previously held list, possibly
                            // null, stays in place.
                            default:
                                Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                                break;
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "网络出错,请稍后再试");
                    }
                });
    }

    /**
     * 好友推荐下载二维码图片
     */
    public void shareClick(View v) {

        // Builds a share board for the download page link, titled with the app name and using the
        // launcher icon.
        ShareDialog shareBoard = new ShareDialog(this, "www.example/appyemian/anzuoxiazai.html",
                getResources().getString(R.string.app_name),
                getResources().getString(R.string.app_name) + ".装修APP下载二维码", R.mipmap.ic_launcher, 1);
        shareBoard.show();

    }

    /**
     * 反馈
     */
    @OnClick(R.id.rl_as_feedback)
    public void feedbackClick(View v) {

        // A non-empty history opens the list screen, with the list passed as a Serializable extra
        // under "list". A null or empty list opens the screen for writing new feedback.
        if (feedbackList != null && feedbackList.size() > 0) {
            Intent intent = new Intent(mContext, FeedbackListActivity.class);
            intent.putExtra("list", (Serializable)feedbackList);
            startActivity(intent);
        }else {
            startActivity(new Intent(mContext, FeedbackActivity.class));
        }
    }


    /**
     * 退出登录
     */
    @OnClick(R.id.btn_as_logout)
    public void logoutClick(View v) {

        // A new popup is built on every click, so its buttons are never added twice to the same
        // container.
        final MyPopupWindows popupWindows = new MyPopupWindows(mContext);
        // Parallel arrays with one entry each: the label, its text color resource and its click
        // listener all sit at index 0.
        popupWindows.init(new String[]{"退出登录"},
                new int[]{R.color.app_txt_logout},
                new View.OnClickListener[]
                        {
                                view -> {
                                    //删除IM Token
                                    UserManager.removeRongToken(mSetting);

                                    //断开IM
                                    RongIM instance = RongIM.getInstance();
                                    // The IM connection is dropped only after the token is
                                    // removed. Both the instance and the client are checked for
                                    // null before disconnecting.
                                    if (instance != null) {
                                        RongIMClientWrapper rongIMClient = instance.getRongIMClient();
                                        if (rongIMClient != null) {
                                            rongIMClient.disconnect();
                                        }
                                    }
                                    //删除本地登陆状态
                                    UserManager.removeLoginId(mSetting);
                                    //若是第三方登陆，则做第三方登出操作
                                    if (UserManager.isPlatformLogin(mSetting)) {
                                        Log.e(TAG, "第三方正在登出...");
                                        // Starts the third-party sign-out but does not wait for
                                        // its callbacks; the code continues straight to the login
                                        // screen.
                                        logoutPlatform();
                                    }

                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    // NEW_TASK combined with CLEAR_TASK removes every activity in
                                    // the task, so pressing back on the login screen cannot return
                                    // into the signed-in screens.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();

                                    // Dismissing also fires the popup's dismiss listener, which
                                    // restores the window alpha to 1.
                                    popupWindows.dismiss();
                                }
                        }
        );
        popupWindows.show(
                findViewById(R.id.btn_as_logout)
        );
    }

    /**
     * 第三方登出
     */
    private void logoutPlatform() {

        // Maps the stored platform type to a SHARE_MEDIA value. A null result skips the sign-out
        // call, and the local platform login info is not removed on that path.
        String platformType = UserManager.getPlatformType(mSetting);
        SHARE_MEDIA shareMedia = PlatformLoginHelper.getUmengShareMedia(platformType);
        if (shareMedia != null) {

            final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            mController.deleteOauth(mContext, shareMedia, new SocializeListeners.SocializeClientListener() {
                @Override
                public void onStart() {
                    // The progress dialog opened here is closed in both branches of onComplete.
                    CustomDialog.showProgressDialog(mContext, "正在登出...");
                }

                @Override
                public void onComplete(int status, SocializeEntity socializeEntity) {

                    // Status 200 means success. Any other status is logged, but in both cases the
                    // local platform login info is cleared and the dialog is closed, so the user
                    // ends up signed out locally either way.
                    if (status == 200) {
                        //清除本地登陆保存信息
                        UserManager.removePlatformLoginInfo(mSetting);
                        CustomDialog.closeProgressDialog();
                    }else {
                        Log.e(TAG, "登出失败  status = " + status);
                        UserManager.removePlatformLoginInfo(mSetting);
                        CustomDialog.closeProgressDialog();
                    }
                }
            });
        }else {
            Log.e(TAG, "SHARE_MEDIA 为null，第三方登出出错");
        }
    }

    /**
     * 更改用户密码
     */
    @OnClick(R.id.rl_as_changePassword)
    public void goChangePasswordClick(View v) {

        startActivity(new Intent(mContext, ChangePasswordActivity.class));
    }


    /**
     * 改变透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {

        // Changes the alpha of the whole activity window: 0.7f dims it behind the popup, and 1f
        // restores it.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    /**
     * 我的 Popup Window
     */
    class MyPopupWindows extends PopupWindow {

        /**
         * Inflated once per popup. It holds the button container, the title tips and the cancel
         * button that init wires up.
         */
        View root;

        public MyPopupWindows(Context mContext) {
            root = View.inflate(mContext, R.layout.custom_popupwindow, null);
            setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            // Full-screen size makes root cover everything, so a tap anywhere outside the buttons
            // lands on root and dismisses the popup.
            setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.anim_popup_dir);
            setContentView(root);
            // The window is dimmed when the popup is constructed, not when it is shown. Only the
            // dismiss listener below undoes it, so a popup that is built but never shown leaves
            // the window dimmed.
            backgroundAlpha(0.7f);


            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
            setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

        }

        /**
         * 初始化控件
         *
         * @param str      控件显示内容
         * @param colorIds 控件文字显示颜色  id
         * @param listeners 控件点击事件
         */
        public void init(String str[], int[] colorIds, View.OnClickListener[] listeners) {

            LinearLayout btnContainer = (LinearLayout) root.findViewById(R.id.ll_cp_btnContainer);
            // str.length drives the loop, so listeners, and colorIds when it is not null, need at
            // least as many entries. A colorIds entry of -1 keeps the button's default text color.
            for (int i = 0; i < str.length; i++) {
                Button button = new Button(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, ADKDisplayUtil.dip2px(mContext, 50));
                // A 1 px top margin leaves a thin gap between stacked buttons, so the container
                // background shows through as a divider.
                layoutParams.topMargin = 1;
                button.setLayoutParams(layoutParams);
                button.setText(str[i]);
                button.setBackgroundResource(R.drawable.bt_nobgd);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                if (colorIds != null && colorIds[i] != -1) {
                    button.setTextColor(getResources().getColor(colorIds[i]));
                }
                typefaceManager.setTextViewTypeface(button);

                button.setOnClickListener(listeners[i]);
                btnContainer.addView(button);
            }

            //取消按钮
            TextView txtTitleTips = (TextView) root.findViewById(R.id.txt_cp_titleTips);
            Button btnCancel = (Button) root.findViewById(R.id.btn_cp_cancel);
            typefaceManager.setTextViewTypeface(txtTitleTips);
            typefaceManager.setTextViewTypeface(btnCancel);
            // Cancel only dismisses the popup, which restores the window alpha through the dismiss
            // listener.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        public void show(View parent) {

            // Shows the popup anchored to the bottom of the parent's window with no offset. The
            // parent view only supplies the window token.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

}
