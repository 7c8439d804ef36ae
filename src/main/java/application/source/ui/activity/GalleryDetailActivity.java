/*
 * Shows one picture gallery, identified by the intent extra "int_id", as a swipeable pager with
 * its title, author, time, tags and avatar. The id is read in initHeadView, and bodyMethod then
 * requests the gallery detail with it, so initHeadView must run first. The success callback of
 * that request fills every content view. The header's second button sends a favourite or
 * unfavourite POST depending on picIsStoreUp. On success it updates the icon, the locally saved
 * flag and the field together. Tapping a picture opens ViewPagerGalleryActivity with all URLs and
 * the current pageIndex.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.PictureInner;
import application.source.dialog.ShareDialog;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.SpManager;
import application.source.manager.UserManager;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 图集详情
 */
public class GalleryDetailActivity extends BaseActivity {

    @ViewInject(R.id.vp_adsd_viewPager)
    private ViewPager viewPager;
    /**
     * Shows "current/total", set to "1/total" on load and updated on each page change.
     */
    @ViewInject(R.id.txt_adsd_viewPagerIndicator)
    private TextView txtPagerIndicator;

    /**
     * Gallery id from the intent, defaulting to 0; used in the detail URL, in both favourite
     * requests and as the key for the locally saved favourite flag.
     */
    private int id;
    /**
     * Mirrors the locally saved favourite state and decides which request the header button sends;
     * changed only after the server answers with errorCode 0.
     */
    private boolean picIsStoreUp;

    /**
     * Zero-based index of the selected page; it stays 0 until the user swipes, because the
     * listener fires only on a change, and it is sent as "int_index" to the full-screen viewer.
     */
    int pageIndex;

    /**
     * Null until a detail response with at least one picture arrives.
     */
    private String[] urls;
    /**
     * Parsed gallery detail, also read by the share button's handler.
     */
    private PictureInner item;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_gallery_detail;
    }

    @Override
    protected void initHeadView() {
        id = getIntent().getIntExtra("int_id",0);
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);

        // While this button stays GONE, the share listener below cannot be triggered.
        findViewById(R.id.img_head_right).setVisibility(View.GONE);
        findViewById(R.id.img_head_right).setOnClickListener((View v) -> {
            // Share URL, title and cover come from item, which only the success path of
            // getDataFromServer assigns.
            ShareDialog shareDialog = new ShareDialog(GalleryDetailActivity.this,item.getShare_url(), "几米家", item.getTitle(), item.getCover_img(), 2);
            shareDialog.getWindow().setGravity(Gravity.BOTTOM);
            shareDialog.show();
        });

        // The starting icon comes from the flag saved on this device for id, not from the server.
        picIsStoreUp = SpManager.getPicIsStoreUp(mSetting,id);
        if(picIsStoreUp){
            ((ImageView)findViewById(R.id.img_head_right2)).setImageResource(R.drawable.shcooldetail3_05_3x);
        }else{
            ((ImageView)findViewById(R.id.img_head_right2)).setImageResource(R.drawable.shcooldetail3_06_3x);
        }
        findViewById(R.id.img_head_right2).setOnClickListener((View v) -> {
            if(picIsStoreUp){
                cancelStoreUp();
            }else{
                storeUp();
            }
        });
    }

    @Override
    protected void initView() {
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        typefaceManager.setTextViewTypeface(txtPagerIndicator);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        getDataFromServer();
    }

    /**
     * POSTs the gallery id and user id. With errorCode 0 it switches to the filled icon, saves the
     * id locally and sets the flag. Any other code, or an unparsable reply, only logs and leaves
     * the state unchanged.
     */
    private void storeUp(){
        String url = "http://api.gallery-host.example/pictures/fav";
        Map<String,String> params = new HashMap<>();

        params.put("id",""+id);
        params.put("uid",""+UserManager.getUserID(mSetting));

        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyPost(url, params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int errorCode = jsonObject.getInt("errorCode");
                    if(errorCode == 0){
                        System.out.println("收藏成功");
                        ((ImageView)findViewById(R.id.img_head_right2)).setImageResource(R.drawable.shcooldetail3_05_3x);
                        SpManager.savePicStoreUp(mSetting, id);
                        picIsStoreUp = true;
                    }else{
                        System.err.println("收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Mirror of storeUp against the cancel endpoint. It also posts the id on the EventBus under
     * the tag "cancelGalleryStoreUp", so any subscriber to that tag learns which gallery was
     * removed.
     */
    private void cancelStoreUp(){
        String url = "http://api.gallery-host.example/pictures/cancelfav";
        Map<String,String> params = new HashMap<>();

        params.put("id",""+id);
        params.put("uid",""+UserManager.getUserID(mSetting));

        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyPost(url, params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int errorCode = jsonObject.getInt("errorCode");
                    if(errorCode == 0){
                        System.out.println("取消收藏成功");
                        ((ImageView)findViewById(R.id.img_head_right2)).setImageResource(R.drawable.shcooldetail3_06_3x);
                        SpManager.removePicStoreUp(mSetting, id);
                        picIsStoreUp = false;

                        // Posted only after the local flag is cleared, so subscribers see the
                        // updated preference.
                        EventBus.getDefault().post(id,"cancelGalleryStoreUp");
                    }else{
                        System.err.println("取消收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            pageIndex = position;
            // For example, position 2 with five URLs shows "3/5".
            txtPagerIndicator.setText(String.format("%d/%d", position + 1, urls.length));

        }
    }

    /**
     * Creates each page's ImageView once and keeps it in cacheList, so returning to a page reuses
     * the view without reloading the image. The lookup by index assumes pages are first
     * instantiated in position order, because a new view is appended at the end of the list.
     */
    private class MyPagerAdapter extends PagerAdapter{
        List<ImageView> cacheList = new ArrayList<>();
        /**
         * Same array as the outer urls field, passed in by getDataFromServer.
         */
        String[] urls;
        public MyPagerAdapter(String[] urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.length;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, as returned by instantiateItem.
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays cached for a later instantiateItem at the
            // same position.
            ImageView imageView = cacheList.get(position);
            container.removeView(imageView);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView;
            // For example, with three cached views, position 1 reuses its view, while position 3
            // creates and caches a fourth.
            if(cacheList.size() > position){
                imageView = cacheList.get(position);
                container.addView(imageView);
            }else{
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The image is requested only here, at creation, never for a reused view.
                imageLoader.displayImage(urls[position], imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joins every URL with a trailing comma, so two URLs a and b give "a,b,".
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < urls.length; i++) {
                            sb.append(urls[i]).append(",");
                        }
                        Intent intent = new Intent(mContext,ViewPagerGalleryActivity.class);
                        intent.putExtra("String_images", sb.toString());
                        // Uses the outer pageIndex, the page last selected, rather than this
                        // adapter position.
                        intent.putExtra("int_index", pageIndex);
                        intent.putExtra("int_viewPagerGalleryType", 1);
                        intent.putExtra("int_dateType", 1);
                        intent.putExtra("int_shareType", 0);
                        startActivity(intent);
                    }
                });

                // Appended last, so its list index equals position only when pages were created in
                // order.
                cacheList.add(imageView);
            }
            return imageView;
        }
    }

    /**
     * Shows a progress dialog and GETs the detail. The dialog is closed on every outcome: success,
     * non-zero errorCode, JSON failure (through finally) and network error (in onError).
     */
    private void getDataFromServer(){
        CustomDialog.showProgressDialog(mContext);
        String url = "http://api.gallery-host.example/pictures/show/%d";
        // An id of 42 fills the %d to give a path ending in "/show/42".
        url = String.format(url,id);
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet(url, null, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int errorCode = jsonObject.getInt("errorCode");
                    if(errorCode == 0){
                        String data = jsonObject.getString("data");
                        // fastjson maps the "data" object onto PictureInner.
                        item = JSON.parseObject(data, PictureInner.class);
                        String picture_data = item.getPicture_data();
                        // picture_data is itself a JSON array held in a string, so it is parsed a
                        // second time.
                        JSONArray jsonArray = new JSONArray(picture_data);
                        // With an empty array, no adapter is set, urls stays null and the
                        // indicator keeps its layout text.
                        if(jsonArray.length() > 0){
                            urls = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                urls[i] = (String)jsonArray.get(i);
                            }
                            viewPager.setAdapter(new MyPagerAdapter(urls));
                            // Set here because onPageSelected does not fire for the initial page
                            // 0.
                            txtPagerIndicator.setText(String.format("%d/%d", 1, urls.length));
                        }

                        ((TextView)findViewById(R.id.news_nickname)).setText(item.getNickname());
                        ((TextView)findViewById(R.id.txt_adsd_time)).setText(item.getCreated_at());
                        ((TextView)findViewById(R.id.txt_adsd_title)).setText(item.getTitle());

                        typefaceManager.setTextViewTypeface((TextView)findViewById(R.id.news_nickname));
                        typefaceManager.setTextViewTypeface((TextView)findViewById(R.id.txt_adsd_time));
                        typefaceManager.setTextViewTypeface((TextView)findViewById(R.id.txt_adsd_title));

                        LinearLayout LinearTagContainer = (LinearLayout)findViewById(R.id.linear_adsd_tagContainer);

                        String tag_name = item.getTag_name();
                        // tag_name is also a JSON array in a string. Each element becomes one
                        // label, added left to right to the container.
                        JSONArray tagArray = new JSONArray(tag_name);
                        for (int i = 0; i < tagArray.length(); i++) {
                            String tag = (String)tagArray.get(i);
                            System.out.println("tag >> " + tag);
                            TextView txtTag = new TextView(mContext);
                            typefaceManager.setTextViewTypeface(txtTag);
                            // Each label is 75 dp wide with a 6 dp left margin, converted to
                            // pixels for this screen's density.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ADKDisplayUtil.dip2px(mContext,75), LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(ADKDisplayUtil.dip2px(mContext, 6), 0, 0, 0);
                            txtTag.setLayoutParams(layoutParams);
                            txtTag.setBackgroundResource(R.drawable.corners_leftbottom_topright);
                            int paddingLeftRight = ADKDisplayUtil.dip2px(mContext, 10);
                            int paddingTopBottom = ADKDisplayUtil.dip2px(mContext, 3);
                            txtTag.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
                            // A single line keeps long tags from growing the fixed-width label
                            // vertically.
                            txtTag.setSingleLine();
                            txtTag.setGravity(Gravity.CENTER);
                            txtTag.setTextColor(getResources().getColor(R.color.app_txt_gary_dark));
                            txtTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            txtTag.setText(tag);

                            LinearTagContainer.addView(txtTag);
                        }

                        ImageView imgPortrait = (ImageView)findViewById(R.id.img_agd_pic);
                        imageLoader.displayImage(item.getAvatar(), imgPortrait);
                    }else{
                        Log.e(TAG,"errorCode != 0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after both success and JSONException, so the dialog never stays open
                    // after a reply.
                    CustomDialog.closeProgressDialog();
                }
            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share library so share flows started from ShareDialog receive
        // their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);// 分享回调
    }
}
