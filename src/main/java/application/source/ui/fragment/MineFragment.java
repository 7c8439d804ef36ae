/*
 * Shows the signed-in user's profile page and sends taps on its menu rows to other screens. Setup
 * styles the text views, fills in the header and shows the user cached through UserManager.
 * bodyMethod then posts a signed getUserInfo request; on a good reply it parses the user, saves it
 * and calls fillData again, so cached data shows first and the server copy replaces it. fillData
 * also runs when an event tagged ChangeUserInfoSuccess arrives, and it keeps the appUser field
 * current for the photo and identity handlers.
 */
package application.source.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.module.bind.activity.BindPhoneActivity;
import application.source.module.bind.activity.MyPhoneActivity;
import application.source.ui.activity.CouponWebActivity;
import application.source.ui.activity.DecorateProgressListActivity;
import application.source.ui.activity.EditUserInfoActivity;
import application.source.ui.activity.HelpActivity;
import application.source.ui.activity.HouseInfoListActivity;
import application.source.ui.activity.IdentitySelectActivity;
import application.source.ui.activity.NewUserInfoCommonActivity2;
import application.source.ui.activity.SettingActivity;
import application.source.ui.activity.StoreUpActivity;
import application.source.ui.activity.WorksManagerActivity;
import application.source.utils.CustomDialog;
import application.source.utils.LogUtil;
import application.source.utils.MD5Tools;
import application.source.utils.ToastUtil;
import application.view.ModuleTitle;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * description:我的界面
 */
public class MineFragment extends BaseFragment {

    /**
     * Tag used for this fragment's log lines.
     */
    private static final String TAG = "MineFragment";
    /**
     * The user last written to the page; set in fillData and in the request callback, and read by
     * goMinePhotosClick and goIdentitySelectClick.
     */
    private AppUser appUser;

    /**
     * Each annotated view field below is bound to the layout view with the given id through
     * ViewInject.
     */
    @ViewInject(R.id.img_fm_portrait)
    private ImageView imgPortrait;  //头像

    @ViewInject(R.id.txt_fm_nickname)
    private TextView txtNickname;  //用户昵称

    @ViewInject(R.id.txt_fm_occupation)
    private TextView txtOccupation;  //行业

    @ViewInject(R.id.txt_mobile_titleName)
    private TextView mTvMobileTitleName;

    @ViewInject(R.id.minetitle_goIdentitySelect)
    private ModuleTitle mineTitleIdentity;

    @ViewInject(R.id.minetitle_bind_phone)
    private RelativeLayout mineTitleBindPhone;

    @ViewInject(R.id.minetitle_workManager)
    private ModuleTitle mineTitleWorkManager;

    /**
     * The inflated layout becomes mRootView, where the header views are looked up by id.
     */
    @Override
    protected int setLayoutResource() {
        return R.layout.fm_mine;
    }

    @Override
    protected void initView() {

        // Views are styled before fillData writes text into them. The local AppUser below is only
        // passed on, and fillData stores it in the field.
        initView(mRootView);
        initHeadView(mRootView);
        AppUser appUser = UserManager.getUser(mSetting);
        fillData(appUser);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
        // Runs after setup, so the server reply overwrites the cached user already on screen.
        getDataFromServer();
    }


    /**
     * initHeadView
     * <p>
     * title: 初始化头部
     *
     * @param view 根视图
     */
    private void initHeadView(View view) {
        // The header has no back button and shows no right-hand text on this page.
        view.findViewById(R.id.img_head_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.txt_head_middle)).setText("我的");
        typefaceManager.setTextViewTypeface(((TextView) view.findViewById(R.id.txt_head_middle)));
        ((TextView) view.findViewById(R.id.txt_head_right)).setText("");
    }

    private void initView(View rootView) {

        typefaceManager.setTextViewTypeface(txtNickname);
        typefaceManager.setTextViewTypeface(txtOccupation);
        typefaceManager.setTextViewTypeface(mTvMobileTitleName);
    }

    private void getDataFromServer() {
        // apisign is computed from this same timestamp string, and the two are sent together.
        String timeStamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
        String apiSign = MD5Tools.getSign(timeStamp);

        Map<String, String> params = new HashMap<>();
        // Appending "" turns the user id into the String that the params map needs.
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("timestamp", timeStamp);
        params.put("apisign", apiSign);
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/jimi.php?method=getUserInfo", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                LogUtil.v(TAG, "签名返回的数据----" + jsonStr);
                // Only return code 1 is handled. Any other code logs an error and leaves the page
                // unchanged.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        try {
                            JSONObject object = new JSONObject(jsonStr);
                            String users = object.getString("user");
                            // A "user" value of "[]" (an empty JSON array's string form) means no
                            // user, so parsing is skipped and the cached data stays.
                            if (!users.equals("[]")) {
                                appUser = JSON.parseObject(users, AppUser.class);
                                // The user is saved before it is shown, so later reads through
                                // UserManager get the server copy.
                                UserManager.saveUser4Mine(mSetting, appUser);
                                fillData(appUser);
                            } else {
                                LogUtil.v(TAG, "appUser-----为空");
                            }
                        } catch (JSONException e) {
                            // A malformed reply or a missing "user" key is only printed, and the
                            // earlier data stays.
                            e.printStackTrace();
                        }
                        break;

                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                // The progress dialog is closed after every success reply whatever its code, and
                // also in onError.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }



    /**
     * Runs on direct calls and on events tagged ChangeUserInfoSuccess, so edits made elsewhere
     * refresh this page. appUser must not be null, because every line below dereferences it.
     */
    @Subscriber(tag = "ChangeUserInfoSuccess")
    private void fillData(AppUser appUser) {
        this.appUser = appUser;
        imageLoader.displayImage(appUser.getAvatar(), imgPortrait, optionsPortrait);
        txtNickname.setText(appUser.getNickname());
        txtOccupation.setText(appUser.getSignNote());
        mineTitleIdentity.setArrowDes(AppUser.getStringFromType2(appUser.getType()));
        // The identity row shows its text label with the arrow icon hidden.
        mineTitleIdentity.setArrowDesIconVisibility(View.INVISIBLE);

        int type = appUser.getType();
        // For example, type 3 shows the works row, while type 0 or 10 hides it.
        if (type>0 && type<10){ //身份类型 1~9 显示作品管理
            mineTitleWorkManager.setVisibility(View.VISIBLE);
        } else {
            mineTitleWorkManager.setVisibility(View.GONE);
        }
        //装友没有作品模块
        if (AppUser.getStringFromType2(type).equals("装友")){
            mRootView.findViewById(R.id.minetitle_workManager).setVisibility(View.GONE);
        }
        Log.e(TAG, "user.getType() >>> "+appUser.getType());
    }

    /**
     * Opens NewUserInfoCommonActivity2. Unlike the handlers below, it has no OnClick binding in
     * this class.
     */
    public void portraitClick(View v) {
        startActivity(new Intent(getContext(), NewUserInfoCommonActivity2.class));
    }

    /**
     * 编辑资料
     *
     * @param v View
     */
    @OnClick(R.id.txt_mm_item_edit_info)
    public void editInfoClick(View v) {
        // Opens the profile editor. After an edit, a ChangeUserInfoSuccess event can refresh this
        // page through fillData.
        Intent intent = new Intent(getContext(), EditUserInfoActivity.class);
        startActivity(intent);
    }

    /**
     * 我的房产
     *
     * @param v View
     */
    @OnClick(R.id.txt_mm_item_mysigh_not)
    public void goHouseInfoClick(View v) {
        startActivity(new Intent(getContext(), HouseInfoListActivity.class));
    }

    /**
     * 我的装修
     * txt_mm_item_mysigh_init
     *
     * @param v View
     */
    @OnClick(R.id.txt_mm_item_mysigh_init)
    public void goDecorateProgressClick(View v) {
        startActivity(new Intent(getContext(), DecorateProgressListActivity.class));
    }

    /**
     * 我的图片
     *
     * @param v 我的图片
     */
    @OnClick(R.id.txt_mm_item_myphoto)
    public void goMinePhotosClick(View v) {
        // The screen class is picked by UserManager.jumpUserInfo from the user type. The uid goes
        // as a String and the nickname as the title. appUser must already be set by fillData.
        Class<?> aClass = UserManager.jumpUserInfo(appUser.getType());
        Intent intent = new Intent(getActivity(), aClass);
        intent.putExtra("String_id", appUser.getUid() + "");
        intent.putExtra("String_title", appUser.getNickname());
        startActivity(intent);
    }

    /**
     * 作品管理
     *
     * @param v 作品管理视图
     */
    @OnClick(R.id.txt_mm_item_work_manager)
    public void goWorksManagerClick(View v) {
        //跳转到作品管理页面
        startActivity(new Intent(getContext(), WorksManagerActivity.class));
    }

    /**
     * 我的收藏
     *
     * @param v View
     */
    @OnClick(R.id.txt_mm_item_mystore_up)
    public void goStoreUpClick(View v) {
        startActivity(new Intent(getContext(), StoreUpActivity.class));
    }

    //绑定手机号
    @OnClick(R.id.txt_mm_item_bind_phone)
    public void bindPhone(View v) {
        // The phone number comes from settings with "" as the default. An empty value opens the
        // bind screen; otherwise MyPhoneActivity gets the number under "user_mobile".
        String bindPhone = mSetting.getString(UserManager.USER_MOBILE, "");
        if (bindPhone.equals("")) {
            startActivity(new Intent(getActivity(), BindPhoneActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), MyPhoneActivity.class);
            intent.putExtra("user_mobile", bindPhone);
            startActivity(intent);
        }
    }

    //身份选择
    @OnClick(R.id.minetitle_goIdentitySelect)
    public void goIdentitySelectClick(View v) {
        // Only type 0 opens identity selection. Any other type shows a toast saying the identity
        // cannot change once chosen.
        if (appUser.getType() == 0) {
            Intent intent = new Intent(getContext(), IdentitySelectActivity.class);
            intent.putExtra("type", appUser.getType());
            startActivity(intent);
        } else {
            ToastUtil.showShort(getActivity(), "身份一经选择，不能更改");
        }
    }

    /**
     * 优惠券
     *
     * @param v View
     */
    @OnClick(R.id.txt_mm_item_coupon)
    public void couponClick(View v) {
        Intent intent = new Intent(getContext(), CouponWebActivity.class);
        // CouponWebActivity receives index 1 under the "int_index" key.
        intent.putExtra("int_index", 1);
        startActivity(intent);
    }

    /**
     * 金米帮助
     *
     * @param v View
     */
    @OnClick(R.id.txt_mm_item_help)
    public void goHelpClick(View v) {
        startActivity(new Intent(getContext(), HelpActivity.class));
    }



    /**
     * 设置 setting
     *
     * @param v View
     */
    @OnClick(R.id.txt_mm_item_setting)
    public void goSettingClick(View v) {
        // Like the other plain row handlers, this opens its screen with no extras.
        startActivity(new Intent(getContext(), SettingActivity.class));
    }


}
