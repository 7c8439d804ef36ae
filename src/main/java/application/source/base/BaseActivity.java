/*
 * Base for the app's activities. onCreate fixes portrait orientation and a title-less window, and
 * fills the shared context, settings, typeface, image-loading and Retrofit fields. It registers
 * with EventBus, then sets the subclass's layout, binds views with xUtils and ButterKnife, and
 * calls the four abstract hooks in a fixed order. Subclasses also get toolbar helpers, back-button
 * listeners and JSON helpers that read ReturnCode, ReturnMsg or a list key from a response string.
 * onActivityResult forwards fragment results down the fragment tree, and an EventBus event tagged
 * onRepeatLogin shows a forced-logout dialog that leads to LoginActivity.
 */
package application.source.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import application.http.ApiService;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.manager.helper.ActivityHelper;
import application.source.model.Api;
import application.source.ui.activity.LoginActivity;
import application.source.utils.CustomDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Retrofit;

public abstract class BaseActivity extends AppCompatActivity {

    protected ApiService apiService;
    protected Retrofit retrofit;
    protected TypefaceManager typefaceManager;
    private int layoutResource;
    /**
     * getClass() returns the runtime subclass, so each log line carries the concrete activity's
     * name.
     */
    public String TAG = getClass().getName();
    protected Activity thisActivity;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    protected DisplayImageOptions optionsPortrait;
    protected DisplayImageOptions optionsLandscape;
    protected DisplayImageOptions optionsGray;
    protected Context appContext;
    public SharedPreferences mSetting;// 应用配置
    private Unbinder bind;
    protected ActivityHelper mActivityHelper;// Activity帮助类

    /**
     * 上下文对象
     */
    public Context mContext;

    /**
     * 加载底部fragment，或者其他什么你懂的
     */
    protected abstract void bodyMethod();

    /**
     * 初始化整个activity
     */
    protected abstract void initView();

    /**
     * 初始化此页面的监听对象
     */
    protected abstract void initListener();

    /**
     * 初始化页面的hearview
     */
    protected abstract void initHeadView();

    /**
     * 初始化此页面的布局文件名称
     *
     * @param savedInstanceState
     * @return layout的文件
     */
    protected abstract int setShowContentView(Bundle savedInstanceState);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call and the next
        // come ahead of setContentView below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置屏幕的方向为竖屏
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏目

        appContext = this.getApplicationContext();
        thisActivity = this;
        mContext = this;
        mActivityHelper = new ActivityHelper(appContext);
        // mSetting is read from an ActivityHelper built on the application context; the logout
        // dialog later clears entries in it through UserManager.
        mSetting = mActivityHelper.getSharedPreferences();

        // 字库管理
        typefaceManager = TypefaceManager.getInstance(mContext);

        // Pairs with unregister in onDestroy; while registered, onRepeatLogin receives events
        // posted with its tag.
        EventBus.getDefault().register(this);   //订阅者

        //图片读取
        imageLoader = ImageLoader.getInstance();
        // Portrait options show the launcher icon while loading, for an empty URI and on failure,
        // round corners by 10 px and cache in memory and on disk; RGB_565 uses 2 bytes per pixel
        // instead of 4.
        optionsPortrait = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Same placeholders and caching as portrait, but drawn without rounding.
        optionsLandscape = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.ic_launcher).showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true).cacheOnDisc(true)
                .displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Uses the gray placeholder image for the loading, empty and failed states.
        optionsGray = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.pictures_no_gray)
                .showImageForEmptyUri(R.drawable.pictures_no_gray)
                .showImageOnFail(R.drawable.pictures_no_gray).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Caching only: no placeholder images and the loader's default displayer.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Each activity instance creates its own ApiService from the Retrofit instance that Api
        // returns.
        Api api = new Api();
        retrofit = api.getRetrofit2Instance();
        apiService = retrofit.create(ApiService.class);

        super.onCreate(savedInstanceState);

        // The layout id comes from the subclass; ViewUtils and ButterKnife need this content view
        // in place before they can find the views they inject.
        layoutResource = setShowContentView(savedInstanceState);
        setContentView(layoutResource);
        ViewUtils.inject(this);
        // The Unbinder is kept so onDestroy can release these bindings.
        bind = ButterKnife.bind(this);

        // The hooks run only after binding, so each may use injected views; the order is header,
        // views, listeners, then bodyMethod.
        initHeadView();
        initView();
        initListener();
        bodyMethod();
    }

    /**
     * Sets the title in white, installs the toolbar as the support action bar, then lets
     * TypefaceManager apply its font to the title.
     */
    protected void initToolBar(Toolbar toolbar, String titleStr) {

        toolbar.setTitle(titleStr);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        typefaceManager.setToolbarTitleFace(toolbar);
    }

    protected void initToolBarBack(Toolbar toolbar) {
        // The navigation icon finishes this activity at once, with no confirmation.
        toolbar.setNavigationIcon(R.drawable.comm_ic_toolbar_head_back);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

    }

    /**
     * Each of the four right-side header views is hidden when its text is null or empty, or its
     * image id is 0, and is otherwise shown with that value. For example, ("保存", null, 0, 0) shows
     * only txt_head_right. The current layout must contain all four ids, because findViewById
     * results are used without a null check.
     */
    protected void initToolbarRightView(String txtStr, String txtStr2, int imgResID1, int imgResID2) {

        if (TextUtils.isEmpty(txtStr)) {
            findViewById(R.id.txt_head_right).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txt_head_right).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txt_head_right)).setText(txtStr);
        }

        if (TextUtils.isEmpty(txtStr2)) {
            findViewById(R.id.txt_head_right2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txt_head_right2).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txt_head_right2)).setText(txtStr2);
        }

        if (imgResID1 == 0) {
            findViewById(R.id.img_head_right).setVisibility(View.GONE);
        } else {
            findViewById(R.id.img_head_right).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.img_head_right)).setImageResource(imgResID1);
        }

        if (imgResID2 == 0) {
            findViewById(R.id.img_head_right2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.img_head_right2).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.img_head_right2)).setImageResource(imgResID2);
        }

    }

    /**
     * Header back listener that finishes without asking.
     */
    protected View.OnClickListener headBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Asks before leaving. 取消 only closes the dialog because its listener is null, while 退出
     * dismisses the dialog and finishes the activity.
     */
    protected View.OnClickListener headBackDialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
            builder.setTitle(
                    "提示");
            builder.setMessage(
                    "返回后，本次编辑的资料将会丢失，是否继续退出？");
            builder.setNegativeButton(
                    "取消", null);
            builder.setPositiveButton(
                    "退出", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            builder.create().show();

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bind stays null when onCreate stopped before ButterKnife.bind ran.
        if (bind != null) {
            bind.unbind();
        }
        // Matches the registration in onCreate, so the bus stops delivering onRepeatLogin to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 取得列表数据
     *
     * @param jsonData
     * @return
     */
    protected <T> List<T> parserList(String jsonData, Class<T> classs) {
        // Reads the InfoList value as JSON text and has fastjson map it to a list of classs.
        // Returns null, not an empty list, when jsonData is not JSON or lacks InfoList, so callers
        // must check for null.
        List<T> mList = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String dataStr = jsonObject.getString("InfoList");
            mList = JSON.parseArray(dataStr, classs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    public <T> List<T> parserList(String jsonData,
                                  Class<T> classs, String keyName) {

        // Same as the InfoList version, but the caller chooses the key. For example, keyName
        // "data" on {"data":[{...}]} gives a one-item list, and a missing key gives null.
        List<T> mList = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String dataStr = jsonObject.getString(keyName);
            mList = JSON.parseArray(dataStr, classs);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    protected String parserJsonField(String jsonData, String keyName) {
        // Returns the key's value as text, or the empty string when the JSON is bad or the key is
        // absent.
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            msg = jsonObject.getString(keyName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Unlike getReturnCode, failures reach the caller. Bad JSON or a missing ReturnCode throws
     * JSONException, and a non-numeric code throws NumberFormatException. For example,
     * {"ReturnCode":"1"} returns 1 and logs it at error level.
     */
    protected int parserJsonCode(String jsonData) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonData);
        String code = jsonObject.getString("ReturnCode");
        int mCode = Integer.parseInt(code);
        Log.e(TAG, "code = " + mCode);
        return mCode;
    }

    protected String getReturnInfo(String jsonData) {
        // Empty string when ReturnMsg cannot be read.
        String resultStr = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            resultStr = jsonObject.getString("ReturnMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * @param jsonData
     * @return 错误码
     */
    public int getReturnCode(String jsonData) {
        // Starts at 0 and stays 0 when the JSON is bad or ReturnCode is missing, so a 0 here
        // cannot be told apart from a real code of 0. A non-numeric code still throws
        // NumberFormatException, which the JSONException catch does not cover.
        int returnCode = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String code = jsonObject.getString("ReturnCode");
            returnCode = Integer.parseInt(code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnCode;
    }

    /**
     * 传入要获得什么数据的关键字，得到返回值
     *
     * @param jsonData
     * @param parserKey
     * @return
     */
    protected String getJson4Key(String jsonData, String parserKey) {
        // Generic field reader: any key, empty string on failure.
        String resultStr = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            resultStr = jsonObject.getString(parserKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Only closes CustomDialog's progress dialog; the event still goes to super, so back
            // keeps its normal effect.
            case KeyEvent.KEYCODE_BACK: // 返回键时关闭进度对话框
                CustomDialog.closeProgressDialog();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 将结果分发给发起请求的fragment及其子fragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a fragment starts an activity, the support library stores the fragment index plus
        // one in the upper 16 bits of requestCode and the fragment's own code in the lower 16. For
        // example, 0x00020005 gives index 1 here, and the fragment sees 5.
        FragmentManager fm = getSupportFragmentManager();
        int index = requestCode >> 16;
        // A zero upper half means the activity itself made the request; such results are neither
        // handled here nor passed to super.
        if (index != 0) {
            index--;
            if (fm.getFragments() == null
                    || index < 0 || index >= fm.getFragments().size()) {
                Log.w(TAG, "Activity result fragment index out of range: 0x"
                        + Integer.toHexString(requestCode));
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Fragment frag = fm.getFragments().get(index);
                if (frag == null) {
                    Log.w(TAG, "Activity result no fragment exists for index: 0x"
                            + Integer.toHexString(requestCode));
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    handleResult(frag, requestCode, resultCode, data);
                }
            }
        }

    }

    /**
     * 处理结果页面数据
     *
     * @param frag
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        // Masks off the index so the fragment sees its own code, then walks its child fragments
        // depth-first. The full requestCode is passed down and masked again at each level, and
        // null child entries are skipped.
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null) {
                    handleResult(f, requestCode, resultCode, data);
                }
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Umeng session tracking; this onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Subscriber(tag = "onRepeatLogin")
    private void onRepeatLogin(boolean isRepeatLogin) {
        showNormalDialog();
    }

    /**
     * 提示（在）另一台设备登录
     */
    private void showNormalDialog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(mContext);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("您的账号在另外一个设备上登陆，您被迫下线了！");
        // Not cancellable, so the only way out is the button, which always logs the user out.
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除保存的融云Token
                        UserManager.removeRongToken(mSetting);

                        //断开服务器连接
                        RongIM rongIM = RongIM.getInstance();
                        // The RongIM instance and its client wrapper are each null-checked, so
                        // disconnect runs only when both exist.
                        if (rongIM != null) {
                            RongIMClientWrapper rongIMClientWrapper = rongIM.getRongIMClient();
                            if (rongIMClientWrapper != null) {
                                rongIMClientWrapper.disconnect();
                            }
                        }

                        // Also clears the stored login id from mSetting before LoginActivity
                        // opens.
                        UserManager.removeLoginId(mSetting);
                        //结束相关跳到登录页面
                        if (UserManager.isPlatformLogin(mSetting)) {
                            // For a platform login, only this log line is written; no other logout
                            // step happens here.
                            Log.e(TAG, "第三方正在登出...");
                        }
                        Intent intentLogin = new Intent(mContext, LoginActivity.class);
                        // CLEAR_TASK with NEW_TASK drops every activity in the task, so back
                        // cannot return to a logged-in screen; finish() then ends this activity
                        // too.
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentLogin);
                        finish();
                    }
                });
        normalDialog.show();
    }
}
