/*
 * Shows a site-progress screen for an owner, with four bottom tabs. Tab one shows a details
 * fragment, tab two opens a RongIM group chat, tab three shows a contacts fragment with an add
 * button for permitted roles, and tab four opens a share dialog. The intent extras (the
 * DecorateProgress object and the owner's name and uid) are passed to both fragments through one
 * shared Bundle. Positions in fragmentList match tab indexes, and tabHostPreIndex and
 * tabHostCurrIndex tell replaceFragment which fragment to hide and which to show. onActivityResult
 * runs the camera, gallery and crop chain for the details fragment.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import application.http.Constant;
import application.source.app.App;
import application.source.base.BaseActivity;
import application.source.bean.DecorateProgress;
import application.source.constant.Code;
import application.source.db.bean.AppUser;
import application.source.dialog.ShareDialog;
import application.source.manager.RongIMManager;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.ui.fragment.DecorateProgressContactsFragment;
import application.source.ui.fragment.DecorateProgressDetailsFragment;
import application.source.ui.service.RongIMService;
import application.source.utils.CommonImageUtils;
import application.source.utils.GroupChatTemplateUtils;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.RongIM;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DecorateProgressActivity extends BaseActivity {

    /**
     * Position equals tab index: 0 details, 1 a plain placeholder, 2 contacts. Tab two never
     * changes the index, so position 1 is never shown.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Element i is the label of tab i+1; replaceFragment recolours these by index.
     */
    private TextView[] textViews;

    private FragmentManager fragmentManager;
    /**
     * Previous and current tab index. Tabs two and four leave the current index unchanged.
     */
    private int tabHostPreIndex = 0;
    private int tabHostCurrIndex = 0;
    private String intentOwerUsername;
    private String intentOwerUid;
    private DecorateProgress intentDomain;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_decorate_progress;
    }

    @Override
    protected void initHeadView() {

        // 取值
        Intent intent = getIntent();
        // Expected to be non-null: group chat, sharing, adding contacts and the contacts
        // permission check all read from it.
        intentDomain = (DecorateProgress) intent.getSerializableExtra("DecorateProgress");

        intentOwerUsername = intent.getStringExtra("String_name");
        intentOwerUid = intent.getStringExtra("String_ower_uid");

        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);

        // 设置Title
        TextView txtHeadMiddle = (TextView) findViewById(R.id.txt_head_middle);
        // The owner name is followed by a fixed suffix; a missing "String_name" extra makes
        // MessageFormat print "null".
        String format = MessageFormat.format("{0}的{1}", intentOwerUsername,"工地管理");
        txtHeadMiddle.setText(format);

    }

    @Override
    protected void initView() {
        initTabPicAndTextResource();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {

        // 重建时恢复的Fragment先移除，下面总是新建并添加
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            // commitNow applies each removal immediately, so restored instances are gone before
            // the new details fragment is added to fl_container and cannot stack on top of it.
            getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
        }
        DecorateProgressDetailsFragment detailsFragment = new DecorateProgressDetailsFragment();
        // Placeholder that keeps the contacts fragment at index 2, in line with its tab.
        Fragment teamFragment = new Fragment();
        DecorateProgressContactsFragment contactsFragment = new DecorateProgressContactsFragment();

        // 传值
        Bundle bundle = new Bundle();
        bundle.putSerializable("DecorateProgress",intentDomain);
        bundle.putSerializable("String_name",intentOwerUsername);
        bundle.putSerializable("String_ower_uid",intentOwerUid);
        detailsFragment.setArguments(bundle); // 传值
        contactsFragment.setArguments(bundle);

        fragmentList.add(detailsFragment);
        fragmentList.add(teamFragment);
        fragmentList.add(contactsFragment);


        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // 默认加载第一个Fragment
        Fragment fragment = fragmentList.get(0);

        // A freshly created fragment is never added yet, so the add branch runs here.
        if (fragment.isAdded()){
            fragmentTransaction.show(fragment);
        }else {
            fragmentTransaction.add(R.id.fl_container, fragment);
        }

        fragmentTransaction.commit();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to UMeng first so shares started from tab four can finish.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);

        // Request codes come from Code. Camera and gallery results both lead to the crop screen,
        // whose result goes to the details fragment.
        switch (requestCode){
            // Camera result: the photo is read from the cache file and sent to cropping. Nothing
            // happens if the file is missing.
            case Code.CAMERA_REQUEST_CODE_DecorateProgressDetaisFragment:
                // 准备uri，把缓存图片交给裁剪
                File cacheFile = new File(mContext.getExternalFilesDir(null) + "/" + Constant.cacheFileName);
                // Expects the photo at the external files dir plus Constant.cacheFileName; if the
                // file is absent, nothing happens.
                if (cacheFile.exists()){
                    // The authority is the package name plus ".provider", which must match the
                    // FileProvider declared for the app.
                    Uri cacheUri = FileProvider.getUriForFile(mContext,
                            mContext.getApplicationContext().getPackageName() + ".provider", cacheFile);
                    CommonImageUtils.startPhotoZoom(thisActivity,cacheUri,Code.RESULT_ZOOM_CODE_DecorateProgressDetaisFragment);
                }
                break;
            case Code.RESULT_ZOOM_CODE_DecorateProgressDetaisFragment:
                // 裁剪结果
                Log.e(TAG,"RESULT_ZOOM_CODE_DecorateProgressDetaisFragment");
                // The cast relies on index 0 always holding the details fragment.
                DecorateProgressDetailsFragment detailsFragment = (DecorateProgressDetailsFragment) fragmentList.get(0);
                detailsFragment.onZoomCallback(data);
                break;
            case Code.LOCAL_PHOTO_CODE_DecorateProgressDetaisFragment:
                // 本地相册选图
                Log.e(TAG,"LOCAL_PHOTO_CODE_DecorateProgressDetaisFragment");
                // A cancelled gallery pick returns null data and is skipped.
                if (data != null){
                    CommonImageUtils.startPhotoZoom(thisActivity,data.getData(),Code.RESULT_ZOOM_CODE_DecorateProgressDetaisFragment);
                }
                break;
        }

    }

    /**
     * 初始化tab图标和文字
     */
    private void initTabPicAndTextResource() {

        // Array order sets the tab index each label maps to.
        textViews = new TextView[] {
                (TextView) findViewById(R.id.txt_bottom1),
                (TextView) findViewById(R.id.txt_bottom2), (TextView) findViewById(R.id.txt_bottom3),
                (TextView) findViewById(R.id.txt_bottom4)};

        TypefaceManager typefaceManager = TypefaceManager.getInstance(mContext);
        int len = textViews.length;
        for (int i = 0; i < len; i++) {
            typefaceManager.setTextViewTypeface(textViews[i]);
        }

    }

    @OnClick({R.id.txt_bottom1,
            R.id.txt_bottom2, R.id.txt_bottom3,
            R.id.txt_bottom4})
    public void tabHostClick(View tabHost) {

        // The current index is saved first, so tapping the active tab leaves both indexes equal
        // and skips the switch.
        tabHostPreIndex = tabHostCurrIndex;

        switch (tabHost.getId()) {
            case R.id.txt_bottom1:
                tabHostCurrIndex = 0;
                if (tabHostCurrIndex != tabHostPreIndex) {
                    // 隐藏Right
                    ((TextView)findViewById(R.id.txt_head_right)).setText("");
                    // Restores the normal back action that tab three replaces.
                    findViewById(R.id.img_head_back).setOnClickListener(headBackListener);

                    replaceFragment(tabHostPreIndex, fragmentList.get(tabHostCurrIndex));
                }
                break;
            case R.id.txt_bottom2:
                // 检查是否已连接，未连接则启动服务
                if (!new RongIMManager(this).isConn()){
                    startService(new Intent(this, RongIMService.class));
                    break;
                }
                findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
                // 检查是否需要发送模板，如需要在这里把工地id存起来
                if (GroupChatTemplateUtils.showTemplateInGroupChat(mSetting)){
                    // The progress id is cached only when a template is due, so the group chat can
                    // find it.
                    App.getInstance().setCache("progressID",intentDomain.getProgressId());
                }
                App.getInstance().setCache("ConversationType", 2);
                RongIM.getInstance().startGroupChat(mContext, intentDomain.getGroup_id(), intentDomain.getGroup_name());
                break;
            case R.id.txt_bottom3:
                // Index 2 matches the contacts fragment's position in fragmentList.
                tabHostCurrIndex = 2;
                if (tabHostCurrIndex != tabHostPreIndex) {
                    // While contacts is shown, back performs a tab-one click, which runs through
                    // tabHostClick and switches back to details.
                    findViewById(R.id.img_head_back).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            findViewById(R.id.txt_bottom1).performClick();
                        }
                    });
                    // 限制加成员的权限
                    int type = UserManager.getUser(mSetting).getType();
                    long owerUid = intentDomain.getOwerUid();
                    String userID = UserManager.getUserID(mSetting);
                    String ownerRole = "无权限"; // 不符合条件的常量
                    // A user id that is not numeric makes Long.parseLong throw here.
                    if (owerUid == Long.parseLong(userID)){
                        // 如果是业主
                        ownerRole = "业主";
                    }
                    String stringFromType= AppUser.getStringFromType2(type);
                    String managerPremission="业主、工长、监理、装饰公司、设计师";
                    // Substring test against the role list. A type string found in the list, or
                    // the owner label, shows the add button; everything else clears it.
                    if (managerPremission.contains(stringFromType) || managerPremission.contains(ownerRole)) {
                        ((TextView)findViewById(R.id.txt_head_right)).setText("添加");
                        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, DecorateContactAddActivity.class);
                                // The add screen receives the site id and the owner uid.
                                intent.putExtra("String_id",intentDomain.getProgressId()); // 传递工地id
                                intent.putExtra("String_ower_uid",intentOwerUid); // 传递业主uid
                                startActivity(intent);
                            }
                        });
                    }else{
                        ((TextView)findViewById(R.id.txt_head_right)).setText("");
                    }


                    replaceFragment(tabHostPreIndex, fragmentList.get(tabHostCurrIndex));
                }

                break;
            case R.id.txt_bottom4:

                AppUser user = UserManager.getUser(mSetting);
                // Title and info are built from the current user's nickname and type, not the
                // owner's.
                String shareTitle = MessageFormat.format("{0}的工地装修日志",user.getNickname());
                String shareInfo = MessageFormat.format("{0}{1}的分享",AppUser.getStringFromType2(user.getType()),user.getNickname());

                MessageFormat.format("http://appadmin.homeapp.example/Wap/Progress/house_pro/proid/{0}.html"
                        ,intentDomain.getProgressId());

                // Shares the site's progress id, parsed to Long, with the title, info and site
                // image built above.
                ShareDialog shareDialog = new ShareDialog(
                        this,Long.valueOf(UserManager.getUserID(mSetting)), 5,
                        Long.valueOf(intentDomain.getProgressId()),shareTitle, shareInfo , intentDomain.getImage(),3);

                shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                shareDialog.show();

                break;
        }

    }


    /**
     * Hides the fragment at bottomPreSelect, then shows or adds showFragment, then recolours both
     * labels. The selected label comes from the field tabHostCurrIndex, not from a parameter, so
     * callers must set that field to showFragment's index first.
     */
    private void replaceFragment(int bottomPreSelect, Fragment showFragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragmentLast = fragmentList.get(bottomPreSelect);
        fragmentTransaction.hide(fragmentLast);

        // A fragment already added is only shown again, so each tab keeps its instance and state.
        if (showFragment.isAdded()) {
            fragmentTransaction.show(showFragment);
        } else {
            fragmentTransaction.add(R.id.fl_container, showFragment);
        }
        fragmentTransaction.commit();

        // 不选中的
        textViews[bottomPreSelect].setTextColor(ContextCompat.getColor(mContext, R.color.app_txt_gary_light));
        textViews[bottomPreSelect].setBackgroundResource(R.drawable.circle_iwhite_ogray);

        // 选中的
        textViews[tabHostCurrIndex].setTextColor(ContextCompat.getColor(mContext, R.color.app_decorate_green));
        textViews[tabHostCurrIndex].setBackgroundResource(R.drawable.circle_iwhite_ogreen);

    }



}
