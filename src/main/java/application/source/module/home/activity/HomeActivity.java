/*
 * Runs the home screen, which has five bottom tabs, each backed by a fragment in fragmentList.
 * Switching tabs hides the previous fragment and shows the chosen one, or adds it to the home
 * container if it has not been added yet. The BaseActivity hooks do the setup: they build the tab
 * views and fragments, start the category service, register a broadcast receiver that onDestroy
 * unregisters, watch layout passes for keyboard changes, fill the contacts badge, check for a
 * newer app version, and request runtime permissions before starting the location service. Badge
 * counts are also changed by the receiver and by two EventBus subscriber methods. tabHostClick and
 * replaceFragment share the tab index fields.
 */
package application.source.module.home.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fcz.jimi.R;
import application.source.module.chat.CustomChatListFragment;
import application.source.module.chat.manager.SystemMessageManager;
import application.source.ui.fragment.FindFragment;
import application.source.ui.fragment.MailListFragment;
import application.source.ui.fragment.MineFragment;
import application.source.module.home.fragment.NewArticleGalleryFragment;
import application.source.base.BaseActivity;
import application.source.db.bean.ChatSystemMessage;
import application.source.bean.Version;
import application.source.model.Api;
import application.source.http.old.NetworkEngine;
import application.source.http.response.AppUpdateResponse;
import application.source.manager.TypefaceManager;
import application.source.ui.service.ArticleCategoryService;
import application.source.ui.service.LocationService;
import application.source.utils.ADKSystemUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity {

    private static final String TAG = "HomeActivity";

    /**
     * Broadcasts with this action reach the receiver below, which reads the intent's "int_type"
     * extra to decide what to do.
     */
    public static final String receive_action = "receive_add_new_friend_message";

    private FragmentManager fragmentManager;
    /**
     * The index order is a contract: 0 chat list, 1 contacts list, 2 article gallery, 3 find, 4
     * mine. It matches the tab click ids, the view arrays and both drawable arrays, and the
     * receiver casts index 1 to MailListFragment.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * The value getKeyboardHeight returns on the first global layout pass is kept as the
     * keyboard-hidden baseline.
     */
    private int keyBoardHeightDefault;
    /**
     * Holds the most recent layout value that differed from the baseline, treated as the
     * keyboard-shown height.
     */
    private int keyBoardHeightShow;
    private int keyBoardHeightInput;
    /**
     * Makes the baseline get measured only once, on the first layout pass.
     */
    private boolean initKeyBoardHeightDefault;

    /**
     * Both indexes start at 2, so the article gallery tab is shown and highlighted on launch.
     * tabHostPreIndex holds the tab that replaceFragment must hide.
     */
    private int tabHostPreIndex = 2;
    private int tabHostCurrIndex = 2;

    @ViewInject(R.id.txt_ah_chatMsgNumber) private TextView txtChatMsgNumber;
    @ViewInject(R.id.txt_ah_mailMsgNumber) private TextView txtMailMsgNumber;

    /**
     * Filled by initTabPicAndTextResource in tab order 0 to 4, so they index in step with the
     * drawable arrays and fragmentList.
     */
    private TextView[] textViews;
    private ImageView[] imageViews;
    /**
     * Unselected icons in tab order. resourceSelect below holds the highlighted icon for the same
     * positions.
     */
    private int[] resourceNormal = new int[]{
            R.drawable.home_tab_a_nor,
            R.drawable.home_tab_b_nor,
            R.drawable.home_tab_c_nor,
            R.drawable.home_tab_d_nor,
            R.drawable.home_tab_e_nor
    };

    private int[] resourceSelect = new int[]{
            R.drawable.home_tab_a_select,
            R.drawable.home_tab_b_select,
            R.drawable.home_tab_c_select,
            R.drawable.home_tab_d_select,
            R.drawable.home_tab_e_select
    };

    @Override
    protected int setShowContentView(Bundle mSavedInstanceState) {
        Log.e(TAG, ">>>>>   setShowContentView");
        return R.layout.ac_home;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initHeadView() {
        // Registration is paired with unregisterReceiver in onDestroy. Without it, friend-request
        // broadcasts would not update the badge or the contacts tab.
        registerReceiver(receiver, new IntentFilter(receive_action));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * super is not called, so FragmentActivity stores no fragment state in the bundle. A recreated
     * activity therefore gets fresh fragments from initFragment instead of restored copies beside
     * them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void initView() {
        // The tab views must exist before initFragment runs, because it colors the initial tab's
        // icon and label through these arrays.
        initTabPicAndTextResource();
        initFragment();
        //启动服务
        startService(new Intent(mContext, ArticleCategoryService.class));
    }

    @Override
    protected void bodyMethod() {
        // Registers the layout listener that turns root layout changes into keyboard show and hide
        // events.
        initkeyboard();
        SystemMessageManager manager = new SystemMessageManager();
        showMailListTips(manager);
        //更新版本
        getAppUpdate2();
        //23以上权限的申请
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requestPermission();
        }else{
            startService(new Intent(mContext, LocationService.class));
        }
    }



    /**
     * The request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private int request_permission_code = 1;
    /**
     * Collects only the permissions not granted yet and asks for them in one request. If the list
     * is empty, the location service starts at once; otherwise it is started from
     * onRequestPermissionsResult. Normal permissions such as INTERNET and ACCESS_WIFI_STATE are
     * granted at install, so their checks normally add nothing.
     */
    private void requestPermission(){
        List<String> permissions = new ArrayList<>();

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.INTERNET);
        }

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.CAMERA);
        }

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        }

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        }

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.READ_CONTACTS);
        }

        if(permissions.size() > 0){
            // The array holds just the missing permissions, so the system dialog asks only for
            // those.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), request_permission_code);
        }else{
            startService(new Intent(mContext, LocationService.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == request_permission_code){
            // An empty result array, which the platform returns when the request is interrupted,
            // counts as missing. For example, results [GRANTED, DENIED] set the flag at the second
            // entry and show the dialog.
            boolean isLessPermission = grantResults.length == 0;
            for (int i=0; i<grantResults.length; i++){
                if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                    isLessPermission = true;
                    break;
                }
            }
            //缺少权限
            if(isLessPermission){
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
                builder.setTitle("权限提示");
                builder.setMessage("权限不足将会导致部分功能无法使用，严重影响体验效果，是否重新授予权限?");
                builder.setNegativeButton("取消", null);
                // Confirming calls requestPermission again, which checks everything again and asks
                // only for what is still denied. Cancelling just closes the dialog, so the
                // location service is not started on this path.
                builder.setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    requestPermission();
                });
                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
            }else{
                startService(new Intent(mContext, LocationService.class));
            }
        }
    }


    /**
     * Older update check: it sends a GET with type "2" through the XUtils engine and parses the
     * JSON text into AppUpdateResponse with fastjson. It returns quietly if the response or its
     * version is null.
     */
    private void getAppUpdate(){
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Xutils);
        instance.getData4XutilGet("http://appserver.example/?method=getApp", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonStr = responseInfo.result;
                AppUpdateResponse serverResponse = JSON.parseObject(jsonStr, AppUpdateResponse.class);
                int versionCode = ADKSystemUtils.getVersionCode(mContext);
                // 获得服务器版本号码
                final Version version = serverResponse == null ? null : serverResponse.getVersion();
                if(serverResponse == null || version == null){
                    return;
                }
                Log.e(TAG, "服务器版本号为 >> " + version.getNum());
                // The server's version number string is compared as an int with the installed
                // version code. For example, server "15" against installed 14 shows the dialog,
                // while 14 or lower only logs. A non-numeric string makes Integer.parseInt throw
                // NumberFormatException.
                if(Integer.parseInt(version.getNum()) > versionCode){
                    Log.e(TAG,"需要更新版本");
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("版本更新:"+version.getName());
                    builder.setMessage(version.getComment());
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the server-supplied app URL with ACTION_VIEW, so the system
                            // picks a handler such as a browser to download the update.
                            Uri uri = Uri.parse(version.getAppurl());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }else{
                    Log.e(TAG,"没有新版本，不用更新");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                Log.e(TAG, "服务器版本号为 >> onError ");
            }
        });

    }

    /**
     * Retrofit-based update check, called from bodyMethod. A response counts only if the body is
     * non-null and ReturnCode is 1; any other body is ignored without a message.
     */
    private void getAppUpdate2(){
        Api.getAppVersion("2", new Callback<AppUpdateResponse>() {
            @Override
            public void onResponse(Call<AppUpdateResponse> call, Response<AppUpdateResponse> response) {
                AppUpdateResponse appUpdateResponse = response.body();

                if(appUpdateResponse != null && appUpdateResponse.ReturnCode == 1){
                    int versionCode = ADKSystemUtils.getVersionCode(mContext);
                    // 获得服务器版本号码
                    final Version version = appUpdateResponse.version;

                    // Same numeric comparison as the XUtils path. For example, server num "20"
                    // against installed code 19 opens the update dialog.
                    if(Integer.parseInt(version.getNum()) > versionCode){
                        Log.e(TAG,"需要更新版本");
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("版本更新:"+version.getName());
                        builder.setMessage(version.getComment());
                        builder.setPositiveButton("确定", (dialog, which) -> {
                            Uri uri = Uri.parse(version.getAppurl());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                            dialog.dismiss();
                        });
                        builder.setNegativeButton("取消", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }else{
                        Log.e(TAG,"没有新版本，不用更新");
                    }
                }
            }

            @Override
            public void onFailure(Call<AppUpdateResponse> call, Throwable t) {
                // A network failure is only logged, so the home screen keeps working without an
                // update prompt.
                t.printStackTrace();
                Log.e(TAG, "服务器版本号为 >> onError ");
            }
        });
    }




    /* 显示通讯录的系统消息数 */
    private void showMailListTips(SystemMessageManager manager){
        // The badge is hidden with INVISIBLE rather than GONE, so the tab layout keeps its space.
        // A count of 5 shows "5".
        int msgCount = manager.getSystemMessagesCount(mContext);
        if(msgCount == 0){
            txtMailMsgNumber.setText("");
            txtMailMsgNumber.setVisibility(View.INVISIBLE);
        }else{
            txtMailMsgNumber.setText(msgCount+"");
            txtMailMsgNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing "int_type" extra defaults to 0, so such a broadcast is handled as a friend
     * request. Type 1 only reads the serialized ChatSystemMessage extra, and other values are
     * ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int int_type = intent.getIntExtra("int_type",0);
            switch (int_type){
                case 0:
                    Log.e(TAG,"接收到好友请求");
                    onAddFriendMessage();
                    break;
                case 1:
                    Log.e(TAG,"接收到装修号消息");
                    ChatSystemMessage message = (ChatSystemMessage) intent.getSerializableExtra("Domain_ChatSystemMessage");
                    break;
            }
        }



        // Runs on each friend-request broadcast. It reads the system conversations from the
        // messaging SDK and converts each latest message's extra, keyed by the conversation target
        // id, into a ChatSystemMessage. Then it saves them, tells the contacts fragment, and
        // refreshes the badge. A null or empty list returns early and leaves the badge as it is.
        private void onAddFriendMessage(){
            SystemMessageManager manager = new SystemMessageManager();
            List<ChatSystemMessage> csmList = new ArrayList<>();
            List<Conversation> systemMessages = manager.getSystemMessagesFromRongIM();
            if(systemMessages == null || systemMessages.size() == 0){
                return;
            }
            for (Conversation conversation : systemMessages) {
                Conversation.ConversationType type = conversation.getConversationType();
                // The cast assumes each system conversation's latest message is a TextMessage; any
                // other content type throws ClassCastException here.
                TextMessage messageContent = (TextMessage) conversation.getLatestMessage();
                String str = messageContent.getContent();
                ChatSystemMessage csm = manager.messageContent2ChatSystemMessage(conversation.getTargetId(), messageContent.getExtra());
                csmList.add(csm);
            }
            //保存系统消息
            if(csmList.size() > 0){
                manager.saveSystemMessage(mContext, csmList);
            }
            //通知通讯录页面
            MailListFragment fragment = (MailListFragment) fragmentList.get(1);
            fragment.onReceiveNewFriendMessage();
            //更新txt
            showMailListTips(manager);
        }

    };

    /** 清除通讯录提示 */
    @Subscriber(tag = "onBreakMailNewFriendActivity")
    private void onBreakMailNewFriendActivity(int i){
        txtMailMsgNumber.setText("");
        txtMailMsgNumber.setVisibility(View.INVISIBLE);
    }

    @Subscriber(tag = "unreadMessageCount")
    private void onChatMsgTip(int unreadNum){
        if(unreadNum > 0){
            txtChatMsgNumber.setText(unreadNum+"");
            txtChatMsgNumber.setVisibility(View.VISIBLE);
        }else{
            txtChatMsgNumber.setText("");
            txtChatMsgNumber.setVisibility(View.INVISIBLE);
        }
    }





    /**
     * Both arrays have five entries in tab order, and each label gets the typeface from the shared
     * TypefaceManager.
     */
    private void initTabPicAndTextResource() {
        textViews = new TextView[]{
                (TextView) findViewById(R.id.txt_tb_des1),
                (TextView) findViewById(R.id.txt_tb_des2),
                (TextView) findViewById(R.id.txt_tb_des3),
                (TextView) findViewById(R.id.txt_tb_des4),
                (TextView) findViewById(R.id.txt_tb_des5)
        };

        imageViews = new ImageView[]{
                (ImageView) findViewById(R.id.img_tb_pic1),
                (ImageView) findViewById(R.id.img_tb_pic2),
                (ImageView) findViewById(R.id.img_tb_pic3),
                (ImageView) findViewById(R.id.img_tb_pic4),
                (ImageView) findViewById(R.id.img_tb_pic5)
        };

        TypefaceManager typefaceManager = TypefaceManager.getInstance(mContext);
        for(int i = 0, len = textViews.length; i < len; i++) {
            typefaceManager.setTextViewTypeface(textViews[i]);
        }
    }


    /**
     * Creates all five fragments in tab order but adds only the current one (index 2) at start.
     * The others are added on their first selection in replaceFragment. A new fragment is never
     * already added, so the add branch runs here.
     */
    private void initFragment() {
        fragmentList.add(new CustomChatListFragment());
        fragmentList.add(new MailListFragment());
        fragmentList.add(new NewArticleGalleryFragment());
        fragmentList.add(new FindFragment());
        fragmentList.add(new MineFragment());

        fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment currentFragment = fragmentList.get(tabHostCurrIndex);
        if (currentFragment.isAdded()) {
            fragmentTransaction.show(currentFragment);
        } else {
            fragmentTransaction.add(R.id.home_container, currentFragment);
        }
        fragmentTransaction.commit();

        imageViews[tabHostCurrIndex].setImageResource(resourceSelect[tabHostCurrIndex]);
        textViews[tabHostCurrIndex].setTextColor(ContextCompat.getColor(mContext, R.color.app_txt_color));
    }

    /**
     * Runs on every global layout of the root view. The first pass records the baseline and,
     * because the current value then equals it, also posts "keyBoardHide". For example, with a
     * baseline of 0, a later value of 600 is stored and posted as "keyBoardShow" 600, and a return
     * to 0 posts "keyBoardHide" with the fixed value 50. The same event can be posted on many
     * consecutive passes.
     */
    private void initkeyboard() {
        final RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_ah_root);
        final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!initKeyBoardHeightDefault) {
                    keyBoardHeightDefault = ADKSystemUtils.getKeyboardHeight(rootView);
                    initKeyBoardHeightDefault = true;
                } else {
                    int calculatedKeyboardHeight = ADKSystemUtils.getKeyboardHeight(rootView);
                    if (calculatedKeyboardHeight != keyBoardHeightDefault) {
                        keyBoardHeightShow = calculatedKeyboardHeight;
                    }
                }
                if (initKeyBoardHeightDefault && ADKSystemUtils.getKeyboardHeight(rootView) == keyBoardHeightDefault) {
                    EventBus.getDefault().post(50, "keyBoardHide");
                } else if (keyBoardHeightShow == ADKSystemUtils.getKeyboardHeight(rootView)) {
                    EventBus.getDefault().post(keyBoardHeightShow, "keyBoardShow");
                }
            }
        });
    }



    @OnClick({R.id.ll_home_tabhost1, R.id.ll_home_tabhost2, R.id.ll_home_tabhost3, R.id.ll_home_tabhost4, R.id.ll_home_tabhost5})
    public void tabHostClick(View view) {
        // Saves the outgoing tab before the switch sets the new index. Tapping the current tab
        // leaves pre and current equal, so no transaction runs. For example, moving from tab index
        // 2 to the fourth button gives pre 2 and current 3.
        tabHostPreIndex = tabHostCurrIndex;
        switch (view.getId()) {
            case R.id.ll_home_tabhost1:
                tabHostCurrIndex = 0;
                if (tabHostCurrIndex != tabHostPreIndex) {
                    replaceFragment(tabHostPreIndex, fragmentList.get(tabHostCurrIndex));
                }
                break;
            case R.id.ll_home_tabhost2:
                tabHostCurrIndex = 1;
                if (tabHostCurrIndex != tabHostPreIndex) {
                    replaceFragment(tabHostPreIndex, fragmentList.get(tabHostCurrIndex));
                }
                break;
            case R.id.ll_home_tabhost3:
                tabHostCurrIndex = 2;
                if (tabHostCurrIndex != tabHostPreIndex) {
                    replaceFragment(tabHostPreIndex, fragmentList.get(tabHostCurrIndex));
                }
                break;
            case R.id.ll_home_tabhost4:
                tabHostCurrIndex = 3;
                if (tabHostCurrIndex != tabHostPreIndex) {
                    replaceFragment(tabHostPreIndex, fragmentList.get(tabHostCurrIndex));
                }
                break;
            case R.id.ll_home_tabhost5:
                tabHostCurrIndex = 4;
                if (tabHostCurrIndex != tabHostPreIndex) {
                    replaceFragment(tabHostPreIndex, fragmentList.get(tabHostCurrIndex));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the previous fragment instead of removing it, so each tab keeps its fragment instance
     * and views between switches. The selected styling uses the field tabHostCurrIndex rather than
     * showFragment, so the caller must update that field before calling.
     */
    private void replaceFragment(int bottomPreSelect, Fragment showFragment) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //隐藏上一次保存的fragment
        Fragment hideFragment = fragmentList.get(bottomPreSelect);
        fragmentTransaction.hide(hideFragment);
        if (showFragment.isAdded()) {
            fragmentTransaction.show(showFragment);
        } else {
            fragmentTransaction.add(R.id.home_container, showFragment);
        }
        //提交
        fragmentTransaction.commit();

        //修改图标 和 颜色
        //下方前选取
        imageViews[bottomPreSelect].setImageResource(resourceNormal[bottomPreSelect]);
        // Resets the old tab to its normal icon and black label, then gives the new tab its
        // selected icon and the app text color.
        textViews[bottomPreSelect].setTextColor(Color.BLACK);
        //下方后选取
        imageViews[tabHostCurrIndex].setImageResource(resourceSelect[tabHostCurrIndex]);
        textViews[tabHostCurrIndex].setTextColor(ContextCompat.getColor(mContext, R.color.app_txt_color));
    }

}
