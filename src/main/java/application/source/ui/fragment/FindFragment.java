/*
 * Runs the discovery tab: a title bar, rows that each open another screen or a share dialog, and a
 * badge (an avatar image plus a red dot) that marks unread friend-circle posts. When the body is
 * set up, it starts the location service and, if a user ID is stored, asks the server whether
 * there are new posts. The server's answer, or a flag cached in the "data_store" preferences,
 * decides whether the badge shows. Opening the friend circle clears that flag and hides the badge,
 * and share results are handed to the share SDK through onActivityResult.
 */
package application.source.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.dialog.ShareDialog;
import application.source.http.FindService;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.find.bean.HasNewDynamicRes;
import application.source.module.function.FunctionListActivity;
import application.source.module.home.activity.HomeActivity;
import application.source.module.shoppingmall.activity.ShoppingMallActivity;
import application.source.ui.activity.DecorateProgressListActivity;
import application.source.ui.activity.DesignerMeasureHouseListActivity;
import application.source.ui.activity.FriendCircleActivity;
import application.source.ui.activity.HouseInfoListActivity;
import application.source.ui.service.LocationService;
import application.source.utils.LogUtil;
import application.ui.NearbyListActivity;

import cn.fcz.jimi.R;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindFragment extends BaseFragment {

    /**
     * Log tag used for the request and badge messages below.
     */
    private static final String TAG = "FindFragment";
    /**
     * Badge views, bound in initView; the friend-circle click handler and the image-load callbacks
     * both use them, so initView must have run first.
     */
    private ImageView mIvNewMessage, mIvRedPoint;


    @Override
    protected int setLayoutResource() {
        return R.layout.fm_find;
    }

    @Override
    protected void initView() {
        // The back arrow is hidden and the right header text is blanked, leaving only the centred
        // title with its custom typeface.
        mRootView.findViewById(R.id.img_head_back).setVisibility(View.GONE);
        typefaceManager.setTextViewTypeface((TextView) mRootView.findViewById(R.id.txt_head_middle));
        ((TextView) mRootView.findViewById(R.id.txt_head_middle)).setText("发现");
        ((TextView) mRootView.findViewById(R.id.txt_head_right)).setText("");
        // Kept as fields so fillData can show or hide them after the asynchronous check finishes.
        mIvNewMessage = (ImageView) mRootView.findViewById(R.id.iv_new_message);
        mIvRedPoint = (ImageView) mRootView.findViewById(R.id.iv_red_point);
    }

    @Override
    protected void initListener() {
        //装修圈    mimetitle_goDecorationCircle
        mRootView.findViewById(R.id.mimetitle_goDecorationCircle).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), FriendCircleActivity.class);
            startActivity(intent);
            // Writing "0" means a later fillData skips the cached branch; the badge returns only
            // if the server again reports hasNew "1".
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data_store", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("has_new","0").commit();
            mIvNewMessage.setVisibility(View.GONE);
            mIvRedPoint.setVisibility(View.GONE);
        });
        //附近的装友
        mRootView.findViewById(R.id.mimetitle_nearbyPeople).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), NearbyListActivity.class);
            // The target screen reads these two extras; the content value is passed as the string
            // "0", not a number.
            intent.putExtra("String_content", "0");
            intent.putExtra("String_title", "附近的装友");
            startActivity(intent);

        });
        //装修进度
        mRootView.findViewById(R.id.minetitle_decorateProgress).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), DecorateProgressListActivity.class);
            startActivity(intent);

        });
        //测量图纸
        mRootView.findViewById(R.id.minetitle_measureHouse).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), DesignerMeasureHouseListActivity.class);
            startActivity(intent);

        });
        //房屋信息
        mRootView.findViewById(R.id.minetitle_houseInfo).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), HouseInfoListActivity.class);
            startActivity(intent);

        });
        // The dialog constructor takes a HomeActivity, so this row only works while the fragment
        // is hosted by HomeActivity; any other host makes the cast throw.
        mRootView.findViewById(R.id.minetitle_share).setOnClickListener(view -> {
            //　分享
            ShareDialog shareDialog = new ShareDialog((HomeActivity) getActivity(), "http://appadmin.example/wap/index/download.html", "几米家", "几米家.装修APP下载二维码", R.drawable.qr_apk_download, 1);
            Window window = shareDialog.getWindow();
            // Gravity is set on the window before show() so the dialog appears anchored to the
            // bottom edge.
            window.setGravity(Gravity.BOTTOM);
            shareDialog.show();
        });

        //商城
        mRootView.findViewById(R.id.minetitle_shopping_mall).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ShoppingMallActivity.class);
            startActivity(intent);
        });

        //功能列表
        mRootView.findViewById(R.id.minetitle_function).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), FunctionListActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void bodyMethod() {
        //开启定位功能
        getActivity().startService(new Intent(getActivity(), LocationService.class));

        getDataFromNet();
    }

    private void getDataFromNet() {

        //检查是否有好友圈更新。

        String userID = UserManager.getUserID(mSetting);
        // Builds the service from the shared Retrofit instance; nothing is sent until a call is
        // enqueued.
        FindService findService = Api.getShopiingRetrofitInstance().create(FindService.class);

        // With no stored user ID no request is made, and the badge keeps whatever visibility the
        // layout gives it.
        if(!TextUtils.isEmpty(userID))
        {
            // Long.valueOf throws NumberFormatException here, before any request, if the stored ID
            // is not numeric.
            Call<ResponseBody> call = findService.hasNewDynamic(Long.valueOf(userID));

            // enqueue runs the request off the main thread; Retrofit on Android delivers these
            // callbacks on the main thread, so they may touch views.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        ResponseBody body = response.body();
                        // Retrofit returns a null body for non-2xx responses, so errors end here
                        // without touching the badge.
                        if (body == null) {
                            return;
                        }
                        // string() reads and closes the body, so it can be read only once; a read
                        // failure lands in the IOException catch.
                        String result = body.string();

                        // Text that does not look like a JSON object, such as an HTML error page,
                        // is dropped and the badge is left unchanged.
                        if(!TextUtils.isEmpty(result)
                                && result.startsWith("{")
                                && result.endsWith("}"))
                        {
                            // Gson throws an unchecked exception on malformed JSON, and the catch
                            // below does not handle it.
                            HasNewDynamicRes hasNewDynamicRes = new Gson().fromJson(result, HasNewDynamicRes.class);

                            //在内存或者本地记录这个值
                            fillData(hasNewDynamicRes);

                            LogUtil.v(TAG,"result---------" +result);
                        }



                    } catch (IOException e) {
                        e.printStackTrace();
                    }



                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure is only logged; the badge keeps its current state.
                    LogUtil.v(TAG,"服务器请求失败------");
                }
            });
        }
    }

    /**
     * Chooses among three cases. If returnCode is "01" and hasNew is "1", it caches the flag and
     * avatar and shows the avatar. Otherwise, if the cached has_new is "1", it shows the cached
     * avatar. Otherwise it hides the badge. Both getters must return non-null values, or equals()
     * throws.
     */
    private void fillData(HasNewDynamicRes hasNewDynamicRes) {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data_store", Context.MODE_PRIVATE);
        // Read before the server branch writes, so the fallback uses the value left by earlier
        // calls.
        String hasNew = sharedPreferences.getString("has_new","");

        //从网络获取
        if(hasNewDynamicRes.getReturnCode().equals("01")
                && hasNewDynamicRes.getHasNew().equals("1"))
        {
            String avatar = hasNewDynamicRes.getAvatar();

            //记录
            sharedPreferences.edit().putString("has_new","1").commit();
            sharedPreferences.edit().putString("has_new_img",avatar).commit();

                // The badge appears only once the image has loaded; if loading fails or is
                // cancelled, neither the avatar nor the red dot is shown.
                ImageLoader.getInstance().loadImage(avatar, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        mIvNewMessage.setVisibility(View.VISIBLE);
                        mIvNewMessage.setImageBitmap(loadedImage);
                        mIvRedPoint.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });


        }
        //从预存读取
        else if(hasNew.equals("1"))
        {
            LogUtil.v(TAG,"hasNew-------1");

            // Defaults to an empty URL if no avatar was ever stored.
            String hasNewImg = sharedPreferences.getString("has_new_img","");
            ImageLoader.getInstance().loadImage(hasNewImg, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    mIvNewMessage.setVisibility(View.VISIBLE);
                    mIvNewMessage.setImageBitmap(loadedImage);
                    mIvRedPoint.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        else
        {
            // Reached when the server reports nothing new and no "1" is cached, for example after
            // the friend-circle row has been opened.
            mIvNewMessage.setVisibility(View.GONE);
            mIvRedPoint.setVisibility(View.GONE);

            LogUtil.v(TAG," mIvRedPoint.setVisibility(View.GONE);");
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so a share started from the dialog can deliver its
        // outcome.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}
