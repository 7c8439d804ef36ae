/*
 * Signs a user in either with an account and password or through QQ or WeChat authorization, then
 * opens the home screen. For a password login, the login button runs validityInput, then
 * loginServer sends one login request through GeneralModel.chainRequest and, on ReturnCode 1,
 * stores the user in the database and in mSetting before starting HomeActivity and connecting
 * RongIM. For a third-party login, a button starts doOauthVerify with oauthListener, which asks
 * for the platform profile through MyPlatformInfoListener; that listener builds an AppUser and
 * passes it to login4OpenPlatform, which posts it to the server with NetworkEngine. A server
 * result of 0 with uid "-1" opens the bind page, and 1 opens the home screen. Both paths write the
 * user into the shared mSetting preferences.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import application.http.ApiService;
import application.source.base.BaseActivity;
import application.source.db.DbManager;
import application.source.db.DbUserHelper;
import application.source.db.bean.AppUser;
import application.source.http.ApiFactory;
import application.source.http.ISelfProcessError;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.http.response.BaseResponse;
import application.source.http.response.LoginResponse;
import application.source.manager.RongIMManager;
import application.source.manager.UserManager;
import application.source.model.GeneralModel;
import application.source.module.bind.activity.FirstLoginBindActivity;
import application.source.module.home.activity.HomeActivity;
import application.source.ui.service.RongIMService;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CheckUtil;
import application.source.utils.CustomDialog;
import application.source.utils.Logger;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    /**
     * Assigned in initView. The login click handler and validityInput read both fields, and
     * bodyMethod pre-fills the account field.
     */
    private EditText editAccount, editPassword;
    /**
     * Assigned in initOtherLogin, which initView calls. oauthListener, MyPlatformInfoListener and
     * onActivityResult all dereference it.
     */
    private UMShareAPI mShareAPI;
    /**
     * Stays null until the first password login starts, which is why onDestroy checks it before
     * clearing. Each login click stores a new instance here.
     */
    private GeneralModel generalModel;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_login;
    }


    @Override
    protected void initHeadView() {
    }

    @Override
    protected void initView() {
        editAccount = (EditText) findViewById(R.id.edit_al_account);
        editPassword = (EditText) findViewById(R.id.edit_al_password);
        // The same typeface call is applied to every text widget on the page, both inputs and the
        // labels and buttons below.
        typefaceManager.setTextViewTypeface(editAccount);
        typefaceManager.setTextViewTypeface(editPassword);

        TextView txtForget = (TextView) findViewById(R.id.txt_al_forgetPassword);
        typefaceManager.setTextViewTypeface(txtForget);
        Button btnRegist = (Button) findViewById(R.id.btn_al_regist);
        typefaceManager.setTextViewTypeface(btnRegist);
        Button btnLogin = (Button) findViewById(R.id.btn_al_login);
        typefaceManager.setTextViewTypeface(btnLogin);
        TextView txtThird = (TextView) findViewById(R.id.txt_al_thirdTitle);
        typefaceManager.setTextViewTypeface(txtThird);

        // Runs after the views are found, so the third-party buttons exist when their listeners
        // are attached here.
        initOtherLogin();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.txt_al_forgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //忘记密码
                startActivity(new Intent(mContext, ForgetPasswordActivity.class));
            }
        });


        findViewById(R.id.btn_al_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册
                startActivity(new Intent(mContext, RegisterActivity.class));
            }
        });


        // The values are trimmed again after validation, so the password sent is the trimmed one.
        // For example, " abc " is sent as "abc".
        findViewById(R.id.btn_al_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录判断输入
                boolean isRunNext = validityInput();
                if (isRunNext) {
                    //联网登录
                    String account = editAccount.getText().toString().trim();
                    String password = editPassword.getText().toString().trim();
                    loginServer(account, password);
                }
            }
        });
    }


    /**
     * Pre-fills the account field with the value stored under UserManager.ACCOUNT. With the empty
     * default, the field is left as the layout set it.
     */
    @Override
    protected void bodyMethod() {
        //初始化读取登录账号
        String account = mSetting.getString(UserManager.ACCOUNT, "");
        if (!TextUtils.isEmpty(account)) {
            editAccount.setText(account);
        }
    }


    /**
     * 验证输入控件
     */
    private boolean validityInput() {
        // Account is checked before password, so only one toast appears. If both are empty, the
        // user sees only the account prompt.
        boolean isRight = false;
        String account = editAccount.getText().toString().trim();
        String password = editPassword.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShort(mContext, "请输入登录账号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(mContext, "请输入密码");
        } else {
            isRight = true;
        }
        return isRight;
    }


    /**
     * 登录
     *
     * @param uName 账号
     * @param uPwd  密码
     */
    private void loginServer(final String uName, String uPwd) {
        //隐藏软件盘
        ADKSystemUtils.hideKeyboard(this);

        //显示进度条
        CustomDialog.showProgressDialog(mContext, "登录中...");

        // The server reads the credentials under the keys "username" and "pwd".
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", uName);
        paramsMap.put("pwd", uPwd);

        ApiService apiService = new ApiFactory().getApiService();

        // These three lists are handed to chainRequest together. Here each holds exactly one
        // entry: the login call, its response consumer and its error handler.
        List<Observable<?>> requestList = new ArrayList<>();
        List<Consumer<BaseResponse>> responseList = new ArrayList<>();
        List<ISelfProcessError> errorList = new ArrayList<>();

        //----------------- request list ------------------
        requestList.add(apiService.login(paramsMap));

        //----------------- response list -----------------
        responseList.add(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse resp) throws Exception {
                // The cast relies on the login call delivering a LoginResponse. Any other
                // BaseResponse subtype would throw ClassCastException here.
                LoginResponse response = (LoginResponse) resp;
                // ReturnCode 1 is the only success case. Every other code just shows the server's
                // ReturnMsg and leaves the user on this page.
                if (response.ReturnCode == 1) {
                    // The user is written to the database and to preferences, along with the
                    // account and the first-login flag, before HomeActivity starts. The next
                    // screen can therefore read them.
                    DbUserHelper userHelper = DbManager.getUserHelper(getApplicationContext());
                    //将登录用户信息保存到数据库
                    userHelper.insert(response.appUser);
                    //将登录用户信息保存到本地配置文件
                    UserManager.saveUser(mSetting, response.appUser);
                    //保存当前登录的账号
                    UserManager.saveAccount(mSetting, uName);
                    //保存用户首次登陆
                    UserManager.saveFirstLogin(mSetting, true);

                    startActivity(new Intent(mContext, HomeActivity.class));
                    //连接rongIM服务器
                    RongIMManager manager = new RongIMManager(mContext);
                    // Connects with the RongIM token carried in the login response, passing null
                    // as the first argument.
                    manager.startConn(null, response.appUser.getRongToken());
                    // Finishing removes the login page, so pressing back from home does not return
                    // to it.
                    finish();
                } else {
                    ToastUtil.showShort(mContext, resp.ReturnMsg);
                }
                //关闭进度条
                CustomDialog.closeProgressDialog();
            }
        });

        //-------------- self process error -------------
        errorList.add(new ISelfProcessError() {
            @Override
            public boolean onError(Throwable throwable) {
                throwable.printStackTrace();
                // On a request failure the progress dialog is closed here, so the screen is not
                // left blocked. The method returns true.
                ToastUtil.showShort(mContext, "请求错误，请稍后再试");
                //关闭进度条
                CustomDialog.closeProgressDialog();
                return true;
            }
        });

        // Kept in a field so that onDestroy can clear the request still in flight if the user
        // leaves.
        generalModel = new GeneralModel(mContext);
        generalModel.chainRequest(requestList, responseList, errorList);
    }


    /**
     * The first stage of third-party login. On success it ignores the authorization map and asks
     * the SDK for the user profile through a new MyPlatformInfoListener bound to the same
     * platform.
     */
    private UMAuthListener oauthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("platform", "UMAuthListener===onStart");

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Log.e("platform", "UMAuthListener===onComplete");
            // SINA is handled even though initOtherLogin wires no SINA button. It is the last
            // case, so it needs no break. Any other platform does nothing.
            switch (share_media) {
                case WEIXIN:
                    mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new MyPlatformInfoListener(SHARE_MEDIA.WEIXIN));
                    break;
                case QQ:
                    mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, new MyPlatformInfoListener(SHARE_MEDIA.QQ));
                    break;
                case SINA:
                    mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, new MyPlatformInfoListener(SHARE_MEDIA.SINA));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Authorization failure and cancel only show a toast. No progress dialog has been
            // opened at this stage.
            ToastUtil.showShort(mContext, "登录失败");
            Log.e("platform", "UMAuthListener===onError");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtil.showShort(mContext, "登录取消");
            Log.e("platform", "UMAuthListener===onCancel");
        }
    };

    private void initOtherLogin() {
        // Obtains the SDK instance that every later doOauthVerify, getPlatformInfo and
        // onActivityResult call goes through.
        mShareAPI = UMShareAPI.get(this);
        //qq登录
        findViewById(R.id.view_login_qq).setOnClickListener(v -> {
            ToastUtil.showLong(mContext, "正在跳往QQ登录");
            SHARE_MEDIA platform = SHARE_MEDIA.QQ;
            // Inside these lambdas, this refers to the activity, because a lambda does not rebind
            // this.
            mShareAPI.doOauthVerify(this, platform, oauthListener);
        });
        //微信登录
        findViewById(R.id.view_login_weichat).setOnClickListener(v -> {
            ToastUtil.showLong(mContext, "正在跳往微信登录");
            SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
            // Only the WeChat path sets this config on mShareAPI, asking the SDK to authorize when
            // fetching user info, before it starts verification.
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            mShareAPI.setShareConfig(config);
            mShareAPI.doOauthVerify(this, platform, oauthListener);
        });
    }

    /**
     * 返回相应的string
     *
     * @param platform
     */
    private String getPlatformString(SHARE_MEDIA platform) {
        // Maps a platform to the fromType string sent to the server; for example, QQ becomes "qq".
        // Any platform not listed yields the empty string.
        String result = "";
        switch (platform) {
            case WEIXIN:
                result = "weixin";
                break;
            case QQ:
                result = "qq";
                break;
            case SINA:
                result = "sina";
                break;
        }
        return result;
    }

    /**
     * qqLogin微信Login
     *
     * @param fromType 第三方平台的类型，QQ或者WEICHAT用以区分登陆方向
     * @param appUser  第三方平台返回的用户信息
     */
    private void login4OpenPlatform(final String fromType, final AppUser appUser) {
        // fromType is the string produced by getPlatformString for the platform that completed
        // authorization.
        Log.e("cc", "fromType===" + fromType);

        //隐藏软键盘
        ADKSystemUtils.hideKeyboard(thisActivity);
        //显示进度条
        CustomDialog.showProgressDialog(mContext, "正在登陆");

        // Profile fields go as form data. Gender is an int turned into text, so 1 becomes "1", and
        // a fixed platform value of "Android" is added.
        Map<String, String> dataMap = new HashMap<>();

        dataMap.put("openid", appUser.getOpenid());
        dataMap.put("avatar", appUser.getAvatar());
        dataMap.put("nickname", appUser.getNickname());
        dataMap.put("gender", appUser.getGender() + "");
        dataMap.put("fromType", fromType);
        dataMap.put("version", CheckUtil.getVersion());
        dataMap.put("platform", "Android");
        // Runs before the request, so the third-party profile is in preferences even if the server
        // call fails.
        saveOtherLoginData(appUser, fromType);
        // Uses the older Volley-based engine, not the GeneralModel chain used by password login.
        // The result arrives in the ICallback below.
        NetworkEngine networkEngine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        networkEngine.getData4VolleyPost("http://appserver.example/server.php?method=otherLogin",
                dataMap, new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String json_result) {
                        Logger.e(TAG, "json结果 ： " + json_result);
                        // The return code is read from the raw JSON string. The cases below switch
                        // on it.
                        int return_code = getReturnCode(json_result);
                        switch (return_code) {
                            // Code 0 acts only when the parsed uid is "-1": it saves the user and
                            // platform info, then opens the bind page. Any other uid under code 0
                            // just closes the dialog and leaves the user here.
                            case 0:
                                // uid为-1时尚未绑定账号，跳转到绑定页
                                try {
                                    JSONObject jsonObject = new JSONObject(json_result);
                                    String userJsonStr = jsonObject.getString("user");
                                    AppUser appUser = JSON.parseObject(userJsonStr, AppUser.class);
                                    if (appUser.getUid().equals("-1")) {
                                        UserManager.saveUser(mSetting, appUser);
                                        UserManager.setPlatformLoginInfo(mSetting, appUser.getOpenid() + "", fromType);
                                        Intent mIntent = new Intent(LoginActivity.this, FirstLoginBindActivity.class);
                                        startActivity(mIntent);
                                        LoginActivity.this.finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    //关闭进度条
                                    CustomDialog.closeProgressDialog();
                                }
                                break;

                            // Code 1 stores the user and platform info, then goes straight to the
                            // home page.
                            case 1:
                                // 登录成功，直接进入首页
                                try {
                                    JSONObject jsonObject = new JSONObject(json_result);
                                    String userJsonStr = jsonObject.getString("user");
                                    AppUser appUser = JSON.parseObject(userJsonStr, AppUser.class);
                                    //保存到本地
                                    UserManager.saveUser(mSetting, appUser);
                                    UserManager.setPlatformLoginInfo(mSetting, appUser.getOpenid() + "", fromType);
                                    RongIMManager manager = new RongIMManager(mContext);
                                    // Unlike password login, which calls startConn directly, this
                                    // path starts RongIMService, and only when the manager reports
                                    // no current connection.
                                    if (!manager.isConn()) {
                                        Log.e("RongIMManager", "startService==login==true");
                                        Intent intent = new Intent(mContext, RongIMService.class);
                                        //启动服务
                                        startService(intent);
                                    }

                                    Intent intent = new Intent(mContext, HomeActivity.class);
                                    startActivity(intent);
                                    LoginActivity.this.finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    //关闭进度条
                                    CustomDialog.closeProgressDialog();
                                }
                                break;
                            // Any other code shows the server's message, read from the same JSON,
                            // and stays on the login page.
                            default:
                                String return_info = getReturnInfo(json_result);
                                ToastUtil.showShort(mContext, return_info);
                                //关闭进度条
                                CustomDialog.closeProgressDialog();
                                break;
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        //关闭进度条
                        CustomDialog.closeProgressDialog();
                    }
                });
    }

    /**
     * 保存第三方登录信息
     *
     * @param appUser  用户对象
     * @param fromType 第三方登录类型QQ等
     */
    private void saveOtherLoginData(AppUser appUser, String fromType) {
        // These keys hold the latest third-party profile. commit writes synchronously before the
        // request is sent.
        SharedPreferences.Editor edit = mSetting.edit();
        edit.putString("open_id", appUser.getOpenid());
        edit.putString("avatar", appUser.getAvatar());
        edit.putString("nickname", appUser.getNickname());
        edit.putInt("gender", appUser.getGender());
        edit.putString("from_type", fromType);
        edit.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share SDK so it can finish the authorization begun by
        // doOauthVerify and call the listeners.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // 离开登录页时放弃未完成的登录请求
        if (generalModel != null) {
            // Stops the login request started by loginServer so that its consumer does not run
            // after the page is gone.
            generalModel.clear();
        }
        super.onDestroy();
    }


    /**
     * The second stage of third-party login. It turns the profile map returned for the platform
     * into an AppUser and starts the server login. The platform field, fixed at construction,
     * decides the fromType.
     */
    private class MyPlatformInfoListener implements UMAuthListener {
        private SHARE_MEDIA platform;

        public MyPlatformInfoListener(SHARE_MEDIA platform) {
            this.platform = platform;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("platform", "onStart===");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Log.e("platform", "onComplete===" + i);
            switch (share_media) {
                case WEIXIN:
                    // 只记录键名，值中含有授权令牌
                    for (String key : map.keySet()) {
                        Logger.e("WEIXIN", "key=" + key);
                    }
                    // unionid→openid
                    AppUser appUser = new AppUser();
                    // For WeChat the unionid, not an openid entry, is stored as the user's openid.
                    appUser.setOpenid(map.get("unionid"));
                    appUser.setAvatar(map.get("profile_image_url"));
                    appUser.setNickname(map.get("screen_name"));
                    // "男" maps to gender 1; any other value, including a missing sex entry, maps
                    // to 2.
                    if ("男".equals(map.get("sex"))) {
                        appUser.setGender(1);
                    } else {
                        appUser.setGender(2);
                    }
                    String info = getPlatformString(platform);
                    Log.e("platform", "platform===" + info);

                    login4OpenPlatform(info, appUser);
                    break;
                case QQ:
                    for (String key : map.keySet()) {
                        Logger.e("key", "QQ= " + key);
                    }
                    AppUser appUser2 = new AppUser();
                    // For QQ the "openid" entry is used directly. The avatar, nickname and gender
                    // are read the same way as for WeChat.
                    appUser2.setOpenid(map.get("openid"));
                    appUser2.setAvatar(map.get("profile_image_url"));
                    appUser2.setNickname(map.get("screen_name"));
                    if ("男".equals(map.get("sex"))) {
                        appUser2.setGender(1);
                    } else {
                        appUser2.setGender(2);
                    }
                    String qqInfo = getPlatformString(platform);
                    Logger.e("platform", "platform===" + qqInfo);
                    login4OpenPlatform(qqInfo, appUser2);
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // A profile fetch failure is only logged. Unlike the authorization stage, no toast is
            // shown.
            throwable.printStackTrace();
            Logger.e("platform", "onError===" + share_media);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // Cancelling the profile fetch shows a toast, and the user stays on the login page.
            ToastUtil.showShort(mContext, "取消登录");
            Logger.e("platform", "onCancel===" + share_media);
        }
    }
}
