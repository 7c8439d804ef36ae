/*
 * Shared logic for user-profile fragments. getUserInfoFromServer posts the current uid and a
 * friend id through NetworkEngine. On success it stores the returned user in the local database,
 * posts it on EventBus and hands it to a listener. fillHeadData, calculateHeadViewHeight and
 * hideLeftRightView then build a header view from that user: avatar, names and signature,
 * background sizing, and which of four sections is visible for the user's type.
 */
package application.source.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.source.db.DbManager;
import application.source.db.DbUserHelper;
import application.source.db.bean.AppUser;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.ui.activity.UserSignShowActivity;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/** 用户信息页面的基础 Fragment **/
public abstract class UserInfoBaseFragment extends BaseFragment {
    private static final String TAG ="UserInfoBaseFragment" ;

    /** 获取用户的信息 **/
    /*
    * uid		int			用户id
    * friendId 	int			好友uid
    * */
    protected void getUserInfoFromServer(final Context mContext, String friendId, final OnGetUserInfoSuccessListener listener){
        //封装请求参数
        Map<String, String> params = new HashMap<>();
        // mSetting is set in BaseFragment.onCreate, so this method must run after onCreate; the id
        // is concatenated into a string for the form parameters.
        params.put("uid","" + UserManager.getUserID(mSetting));
        params.put("friendId",friendId);

        Log.e("appUser","uid====="+UserManager.getUserID(mSetting));
        Log.e("appUser","friendId====="+friendId);
        // Uses the engine's xUtils backend; the callback below runs when the POST completes.
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Xutils);
        final String url= "https://appserver.example/app.php?method=getFriendInfo";
        //发送POST请求
        instance.getData4XutilPost(
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String jsonStr = responseInfo.result;

                        Log.e("appUser","jsonStr====="+jsonStr);
                        // getReturnCode yields 0 for unparseable JSON. Such a response, like any
                        // code other than 1, matches no case and ends without calling the
                        // listener.
                        int returnCode = getReturnCode(jsonStr);
                        switch (returnCode){
                            case 1:
                                try{
                                    JSONObject jsonObject = new JSONObject(jsonStr);
                                    String userStr = jsonObject.getString("user");
                                    // Empty-string, empty-object and empty-array payloads are
                                    // skipped, so there is no database write, event or callback
                                    // for them.
                                    if(!"".equals(userStr)&&!("{}".equals(userStr))&&!("[]".equals(userStr))){

                                        AppUser appUserObj = JSON.parseObject(userStr, AppUser.class);
                                        DbUserHelper userHelper = DbManager.getUserHelper(mContext.getApplicationContext());
                                        // The user is stored before the tagged EventBus post and
                                        // the listener call, so handlers that read the database
                                        // find the new record.
                                        userHelper.insertAll(appUserObj);


                                        //更新UI
                                        EventBus.getDefault().post(appUserObj,"getUserinfoSuccessInUserInfo");
                                        listener.OnGetUserInfoSuccess(appUserObj);
                                    }
                                }catch (JSONException e){
                                    // A response with no user key lands here, and the listener is
                                    // not notified.
                                    e.printStackTrace();
                                }

                                break;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        // Only HTTP failures reach OnGetUserInfoError; server return codes never
                        // do.
                        listener.OnGetUserInfoError(error);
                    }
                }
        );
    }
    /**
     * Callback for getUserInfoFromServer: success receives the parsed AppUser after it has been
     * saved, and error receives the HTTP exception.
     */
    public interface OnGetUserInfoSuccessListener{
        void OnGetUserInfoSuccess(AppUser appUser);

        void OnGetUserInfoError(Exception error);
    }

    /** 将用户信息填充到 headView 中 **/
    protected void fillHeadData(final AppUser user, View headView) {
        ImageView imgPortrait = (ImageView) headView.findViewById(R.id.img_aui_portrait);
        // No DisplayImageOptions are passed, so none of the option sets built in BaseFragment
        // apply to the avatar.
        imageLoader.displayImage(user.getAvatar(), imgPortrait);
        ((TextView) headView.findViewById(R.id.txt_aui_nickname)).setText(user.getNickname());
        ((TextView) headView.findViewById(R.id.txt_aui_typename)).setText(AppUser.getStringFromType2(user.getType()));

        // An empty signature, or one containing the placeholder text checked here, is shown blank;
        // any other signature is shown after a fixed label prefix.
        if(TextUtils.isEmpty(user.getSignNote())||user.getSignNote().contains("未填写")) {
            ((TextView) headView.findViewById(R.id.txt_aui_signatureContent)).setText("");
        }else {
            ((TextView) headView.findViewById(R.id.txt_aui_signatureContent)).setText("简介："+user.getSignNote());
        }

        // The tap opens UserSignShowActivity with the raw sign note in the String_content extra,
        // even when the view shows it blank.
        headView.findViewById(R.id.txt_aui_signatureContent).setOnClickListener(view -> {
            Intent intent=new Intent(getContext(),UserSignShowActivity.class);
            intent.putExtra("String_content",user.getSignNote());
            startActivity(intent);
        });

        typefaceManager.setTextViewTypeface(((TextView) headView.findViewById(R.id.txt_aui_nickname)));
        typefaceManager.setTextViewTypeface(((TextView) headView.findViewById(R.id.txt_aui_typename)));
        typefaceManager.setTextViewTypeface(((TextView) headView.findViewById(R.id.txt_aui_signatureContent)));
    }

    /** 修改 headView 中 上部分背景的高度 **/
    protected void calculateHeadViewHeight(View headView) {
        // getWidth and getHeight return 0 until the block has been laid out, so call this after
        // layout. For example, a 1080x400 block makes both the background image and rl_aui_block2
        // 1080x400.
        View block = headView.findViewById(R.id.rl_aui_block);
        int height = block.getHeight();
        int width = block.getWidth();

        ImageView imgBackground = (ImageView) headView.findViewById(R.id.img_aui_background);

        // A new RelativeLayout.LayoutParams carries no rules or margins, so it replaces whatever
        // the layout XML set on these two views.
        RelativeLayout.LayoutParams laybackground = new RelativeLayout.LayoutParams(width,height);
        imgBackground.setLayoutParams(laybackground);

        RelativeLayout block2 = (RelativeLayout) headView.findViewById(R.id.rl_aui_block2);
        RelativeLayout.LayoutParams laybackground2 = new RelativeLayout.LayoutParams(width,height);
        block2.setLayoutParams(laybackground2);
    }

    /** 控制头部信息控制 **/
    protected void hideLeftRightView(View headView,int type) {


        // Types 1 to 4 each show exactly one of the four sections and hide the other three; any
        // other value leaves visibility unchanged.
        if(type==1) {
            headView.findViewById(R.id.view_auh_designerShow).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.view_auh_zimeitiShow).setVisibility(View.GONE);
            headView.findViewById(R.id.view_auh_common).setVisibility(View.GONE);
            headView.findViewById(R.id.view_auh_dingyuehao).setVisibility(View.GONE);
        }else if(type==2) {
            headView.findViewById(R.id.view_auh_designerShow).setVisibility(View.GONE);
            headView.findViewById(R.id.view_auh_zimeitiShow).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.view_auh_common).setVisibility(View.GONE);
            headView.findViewById(R.id.view_auh_dingyuehao).setVisibility(View.GONE);
        }else if(type==3) {
            headView.findViewById(R.id.view_auh_designerShow).setVisibility(View.GONE);
            headView.findViewById(R.id.view_auh_zimeitiShow).setVisibility(View.GONE);
            headView.findViewById(R.id.view_auh_common).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.view_auh_dingyuehao).setVisibility(View.GONE);
        }else if(type==4) {
            headView.findViewById(R.id.view_auh_designerShow).setVisibility(View.GONE);
            headView.findViewById(R.id.view_auh_zimeitiShow).setVisibility(View.GONE);
            headView.findViewById(R.id.view_auh_common).setVisibility(View.GONE);
            headView.findViewById(R.id.view_auh_dingyuehao).setVisibility(View.VISIBLE);
        }
        // Typefaces are applied to all six buttons whatever the type.
        typefaceManager.setTextViewTypeface(((Button) headView.findViewById(R.id.btn_auh_works)));
        typefaceManager.setTextViewTypeface(((Button) headView.findViewById(R.id.btn_auh_article1)));
        typefaceManager.setTextViewTypeface(((Button) headView.findViewById(R.id.btn_auh_article2)));
        typefaceManager.setTextViewTypeface(((Button) headView.findViewById(R.id.btn_auh_friendcircle1)));
        typefaceManager.setTextViewTypeface(((Button) headView.findViewById(R.id.btn_auh_friendcircle2)));
        typefaceManager.setTextViewTypeface(((Button) headView.findViewById(R.id.btn_auh_friendcircle3)));
    }
}
