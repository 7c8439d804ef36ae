/*
 * Shows a swipeable gallery of zoomable images from a list of URLs. Depending on intent extras,
 * the user can favorite, share, save or edit the current image, or open a QR code found in it.
 * initHeadView reads three int extras into a ViewPagerGalleryConfig, which hides the favorite and
 * share buttons when they don't apply. bodyMethod then picks the data source by dateType: a
 * comma-separated URL string, the same string plus a FriendCircle entry, or a server fetch by id.
 * Each path fills images and installs a TouchImageAdapter. The page listener keeps currentIndex
 * and the title in step, and every save, edit, download and share action reads
 * images[currentIndex].
 */
package application.source.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.source.base.BaseActivity;
import application.source.bean.FriendCircle;
import application.source.bean.PictureInner;
import application.source.dialog.ShareDialog;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.SpManager;
import application.source.manager.UserManager;
import application.source.module.photo.editer.GraffitiActivity;
import application.source.utils.CommFileUtils;
import application.source.utils.CustomDialog;
import application.source.utils.FileUtils;
import application.source.utils.MyQRCodeUtils;
import application.source.utils.ToastUtil;
import application.source.utils.ToolUtil;
import application.view.ExtendedViewPager;
import application.view.TouchImageView;

import cn.fcz.jimi.R;
import cn.forward.androids.utils.ImageUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 图片浏览器，根据传入的类型区分所属功能及显示样式
 */
public class ViewPagerGalleryActivity extends BaseActivity {

    @ViewInject(R.id.txt_head_middle)
    private TextView txtHeadMiddle;
    @ViewInject(R.id.view_pager)
    private ExtendedViewPager mViewPager;
    @ViewInject(R.id.view_head)
    private View viewHead;
    @ViewInject(R.id.linear_bottom)
    private View viewBottom;
    @ViewInject(R.id.img_storeUp)
    private ImageView imgStoreUp;
    @ViewInject(R.id.img_share)
    private ImageView imgShare;
    @ViewInject(R.id.tv_photo_edit)
    private TextView mTvPhotoEdit;
    @ViewInject(R.id.tv_save_img)
    private TextView mTvSaveImg;

    /**
     * Entry passed in for dateType 2; its id and uid feed the dynamic favorite requests and the
     * share dialog.
     */
    private FriendCircle intentFriendCircle;
    /**
     * Picture id from "int_id" for dateType 3; 0 skips the fetch. It is also the SpManager key and
     * the id sent by storeUp and cancelStoreUp.
     */
    private int id;
    /**
     * Whether the shown item is favorited. Star clicks read it at click time to choose add or
     * remove, and each successful response sets it together with the icon.
     */
    private boolean picIsStoreUp;
    /**
     * Starting page from "int_index" (default 0); titleData uses it only for the first title.
     */
    private int index;
    /**
     * Page on screen now. It starts at index and onPageSelected updates it, so save, edit,
     * download and share always act on the visible image.
     */
    private int currentIndex;
    /**
     * Chooses the data source in bodyMethod: 1, 2 or 3; any other value loads nothing.
     */
    int dateType;
    /**
     * Passed to the config; in modifyShareStore a non-zero value is also required before a share
     * handler is installed.
     */
    int shareType;
    /**
     * Passed to the config; getDataFromServer also checks it (3, or 4 with dateType 3) before
     * calling modifyShareStore.
     */
    int viewPagerGalleryType;

    private List<TouchImageView> touchImageViewList = new ArrayList<TouchImageView>();

    /**
     * Image URLs, one per page; its length is the adapter's page count, so it must be set before
     * an adapter is attached.
     */
    private String[] images;
    /**
     * Per-page titles, split from "String_types" inside titleData for title type 2; onPageSelected
     * indexes it by position, so it relies on titleData having run first.
     */
    private String[] typeArr;
    private boolean isShowHead = true;
    /** 模型实体 */
    private PictureInner         item;
    private TouchImageAdapter viewPagerAdapter;

    /**
     * Decoded QR text per page, same length as images. Entries stay null until that page's bitmap
     * loads and decodes; the long-press menu treats an empty entry as nothing to open.
     */
    private String[] VRUrlArr;
    /**
     * Built from the three intent ints; decides which header buttons stay visible and which title
     * style titleData and onPageSelected use.
     */
    private ViewPagerGalleryConfig mViewPagerGalleryConfig;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_viewpager_gallery;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        // These extras are read here because bodyMethod switches on dateType and calls into
        // mViewPagerGalleryConfig; both must be set before it runs.
        viewPagerGalleryType = getIntent().getIntExtra("int_viewPagerGalleryType",0);
        dateType = getIntent().getIntExtra("int_dateType",0);
        shareType = getIntent().getIntExtra("int_shareType",0);

        // 根据传入的类型切换不同的样式
        mViewPagerGalleryConfig=new ViewPagerGalleryConfig(viewPagerGalleryType,dateType,shareType);
        if(!mViewPagerGalleryConfig.isStore()){
            // The star is hidden rather than left without a listener, so later code may still
            // attach a click handler without it being reachable.
            imgStoreUp.setVisibility(View.GONE);
        }
        if(!mViewPagerGalleryConfig.isShare()){
            imgShare.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {}

    @Override
    protected void initListener() {}


    /**获取第一种数据  直接用images拼接
     * */
    private void getFirstData(){
        // Reads "String_images" as comma-separated URLs, e.g. "a.jpg,b.jpg" gives two pages and
        // "a.jpg" one page. Without the extra, images, index and the title are left unchanged. The
        // caller attaches the adapter afterwards.
        Intent intent = getIntent();
        if(intent.hasExtra("String_images")){
            String image = intent.getStringExtra("String_images");
            if(image.contains(",")){
                images = image.split(",");
            }else{
                images = new String[]{image};
            }
            index = getIntent().getIntExtra("int_index", 0);
            currentIndex = index;
            titleData();
        }
    }

    /**
     * Title type 1 shows position over total: index 2 with 5 images gives "3/5". Type 2 splits
     * "String_types" on commas and shows the entry at index: "Hall,Kitchen" with index 1 gives
     * "Kitchen". Any other type leaves the header text as it is.
     */
    private void titleData(){
        switch (mViewPagerGalleryConfig.getTitleType()) {
            case 1:
                String title= String.format(Locale.CHINA, "%d/%d", (index + 1), images.length);
                ((TextView) findViewById(R.id.txt_head_middle)).setText(title);
                break;
            case 2:
                String types=getIntent().getStringExtra("String_types");
                if(types.contains(",")){
                    typeArr = types.split(",");
                }else{
                    typeArr = new String[]{types};
                }
                String title2 = String.format(Locale.CHINA, "%s", typeArr[index]);
                ((TextView) findViewById(R.id.txt_head_middle)).setText(title2);
                break;
        }
    }
    /**
     * Runs after a server item loads. The favorite state comes from the local SpManager flag for
     * id, not from the server. The star listener checks picIsStoreUp when tapped, so it follows
     * later storeUp and cancelStoreUp results without being reinstalled.
     */
    private void modifyShareStore(){
        /** 得到新的图片的收藏状态 */
        picIsStoreUp = SpManager.getPicIsStoreUp(mSetting, id);
        if(picIsStoreUp){
            imgStoreUp.setImageResource(R.drawable.shcooldetail3_05_3x);
        }else{
            imgStoreUp.setImageResource(R.drawable.shcooldetail3_06_3x);
        }
        /** 重新设置收藏方法 */
        imgStoreUp.setOnClickListener((View v) -> {
            if(picIsStoreUp){
                cancelStoreUp();
            }else{
                storeUp();
            }
        });
        // Sharing needs the loaded item for its group id, title and cover. With shareType 0 or no
        // item, no share listener is set here.
        if(shareType!=0&&item!=null){
            /** 重新设置分享方法 */
            imgShare.setOnClickListener((View v) ->{
                String urlPic = "http://appadmin.gallery.example/Wap/pic/detail/id/{0}/fuid/{1}.html";
                // The numbers are turned into strings first because MessageFormat would otherwise
                // format them with grouping separators: 12345 would become "12,345" inside the
                // path.
                String shareUrl = MessageFormat.format(urlPic,(item.getGroup_id() + ""), UserManager.getUserID(mSetting) + "");
                Log.e(TAG,"分享的地址 ： " + shareUrl);
                // The image passed last is images[currentIndex] read at click time, so the page on
                // screen when share is tapped is the one shared.
                ShareDialog shareDialog = new ShareDialog(this,
                        Long.valueOf(UserManager.getUserID(mSetting)),
                        3,
                        item.getGroup_id(),
                        "几米家",
                        item.getTitle(),
                        item.getCover_img(),
                        3,
                        1,
                        images[currentIndex]
                );
                // Gravity is set before show so the dialog opens anchored to the bottom edge.
                shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                shareDialog.show();
            });
        }
    }
    /**获取第二种数据
     * */
    private void getSecondData(){
        // Handles the friend-circle variant: same URL list and index as the first source, plus
        // favorite and share handlers bound to the FriendCircle entry. The adapter is attached at
        // the end of the method, whether or not the extra was present.
        Intent intent = getIntent();
        if(intent.hasExtra("Domain_FriendCircle")){
            intentFriendCircle = (FriendCircle) intent.getSerializableExtra("Domain_FriendCircle");
            if(intentFriendCircle != null){
                String image = intent.getStringExtra("String_images");
                index = intent.getIntExtra("int_index", 0);
                currentIndex = index;
                if(image.contains(",")){
                    images = image.split(",");
                }else{
                    images = new String[]{image};
                }
                VRUrlArr = new String[images.length];

                String title = String.format(Locale.CHINA, "%d/%d", (index + 1), images.length);
                ((TextView) findViewById(R.id.txt_head_middle)).setText(title);
                // Only the string "1" counts as collected; any other value, including an empty
                // one, shows the unfilled star.
                if(intentFriendCircle.getIsCollected().equals("1")){
                    picIsStoreUp = true;
                    imgStoreUp.setImageResource(R.drawable.shcooldetail3_05_3x);
                }else{
                    picIsStoreUp = false;
                    imgStoreUp.setImageResource(R.drawable.shcooldetail3_06_3x);
                }
                // Chooses unstoreDynamic or storeDynamic from picIsStoreUp at tap time, so it
                // follows what the last request set.
                imgStoreUp.setOnClickListener((View v) -> {
                    if(picIsStoreUp){
                        unstoreDynamic();
                    }else{
                        storeDynamic();
                    }
                });

                // The thumbnail is the first entry of the semicolon-separated small-image list:
                // "s1.jpg;s2.jpg" gives "s1.jpg".
                imgShare.setOnClickListener((View v) -> {
                    ShareDialog shareDialog = new ShareDialog(this,
                            intentFriendCircle.getUid(),
                            1,
                            intentFriendCircle.getId(),
                            "几米家",
                            intentFriendCircle.getContent(),
                            intentFriendCircle.getImgSmall().split(";")[0],
                            3,
                            1,
                            images[currentIndex]
                    );
                    shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                    shareDialog.show();
                });
            }
        }
        // The adapter goes in before setCurrentItem because ViewPager ignores a page jump while it
        // has no adapter supplying pages.
        mViewPager.setAdapter(new TouchImageAdapter());
        VRUrlArr = new String[images.length];
        mViewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void bodyMethod() {
        // Registered before any data loads, so it also covers pagers whose adapter is replaced
        // later by the server callback.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Same two title styles as titleData, but driven by the new position; type 2
                // indexes typeArr, which only titleData fills.
                switch (mViewPagerGalleryConfig.getTitleType()) {
                    case 1:
                        String title = String.format(Locale.CHINA, "%d/%d", (position + 1), images.length);
                        ((TextView) findViewById(R.id.txt_head_middle)).setText(title);
                        break;
                    case 2:
                        String title2 = String.format(Locale.CHINA, "%s", typeArr[position]);
                        ((TextView) findViewById(R.id.txt_head_middle)).setText(title2);
                        break;
                }
                // Kept last so the title and all later actions agree on the selected page.
                currentIndex = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Case 1 attaches the adapter here because getFirstData doesn't. Case 2 attaches it inside
        // getSecondData. Case 3 attaches it in the async server callback, and an id of 0 leaves
        // the pager empty.
        switch (dateType){
            case 1:
                getFirstData();
                mViewPager.setAdapter(new TouchImageAdapter());
                VRUrlArr = new String[images.length];
                mViewPager.setCurrentItem(currentIndex);
                break;
            case 2:
                getSecondData();
                break;
            case 3:
                id = getIntent().getIntExtra("int_id",0);
                if(id!=0){
                    getDataFromServer();
                }
                break;
        }
    }

    /**
     * Creates one TouchImageView per position on demand and removes it in destroyItem. getCount
     * reads images at call time, so whenever images is replaced a new adapter is attached rather
     * than this one being reused.
     */
    class TouchImageAdapter extends PagerAdapter {
        private TouchImageAdapter() {}

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final TouchImageView img = new TouchImageView(container.getContext());
            // Loading is asynchronous; the view is added to the container right away and fills in
            // when the image arrives.
            imageLoader.displayImage(images[position], img, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // Once the bitmap is loaded it is scanned for a QR code. A decoded result is
                    // stored under this page's position so the long-press menu for the same page
                    // can open it. A failed scan only logs.
                    MyQRCodeUtils.analyzeBitmap(bitmap, new MyQRCodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                            Log.e(TAG, "二维码地址:" + result);
                            VRUrlArr[position] = result;
                        }

                        @Override
                        public void onAnalyzeFailed() {
                            Log.e(TAG, "识别失败");
                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            // Added at full size so the zoomable view fills the page.
            container.addView(img, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            // Item 0 saves the current image. Item 1 opens the decoded QR text in VRWebActivity,
            // but only if one was found; otherwise the menu stays open and nothing happens.
            // Returning true consumes the long press.
            img.setOnLongClickListener((View v) -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(new String[]{"保存图片", "识别图中二维码"}, (DialogInterface dialog, int which) -> {
                    switch (which) {
                        case 0:
                            saveImg();
                            dialog.dismiss();
                            break;
                        case 1:
                            String VRUrl = VRUrlArr[position];
                            if (!TextUtils.isEmpty(VRUrl)) {
                                dialog.dismiss();
                                Intent intent = new Intent(mContext, VRWebActivity.class);
                                intent.putExtra("string_url", VRUrl);
                                startActivity(intent);
                            }
                            break;
                    }
                });
                builder.create().show();
                return true;
            });

            // The bottom buttons are reassigned each time any page is created. They act on
            // currentIndex rather than this position, so it doesn't matter which page set them
            // last.
            mTvPhotoEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editPhoto();
                }
            });
            mTvSaveImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveImg();
                }
            });

            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }
    }

    /**
     * 请求服务器信息
     */
    private void getDataFromServer() {
        // Shows a progress dialog and GETs the picture by id, e.g. id 42 fills the path as
        // ".../show/42". On errorCode 0 with non-empty data, it parses a PictureInner whose
        // picture_data is a JSON array string of URLs. The dialog closes in finally or onError, so
        // it also closes on parse errors.
        CustomDialog.showProgressDialog(mContext);
        String url = "http://api.gallery.example/pictures/show/%d";
        url = String.format(url, id);
        Log.e(TAG,"url=" + url);
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet(url, null, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG,jsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int errorCode = jsonObject.getInt("errorCode");
                    if(errorCode == 0){
                        String data = jsonObject.getString("data");
                        Log.e(TAG,data);
                        // Empty data, sent as "" or "[]", counts as no picture; images and the
                        // pager keep whatever they had.
                        if(!"".equals(data) && !"[]".equals(data)){
                            item = JSON.parseObject(data, PictureInner.class);
                            String picture_data = item.getPicture_data();
                            // Runs before images is filled. This works because the share handler
                            // reads images only when tapped.
                            if(viewPagerGalleryType==3||(viewPagerGalleryType==4&&dateType==3)){
                                modifyShareStore();
                            }
                            // picture_data is a JSON string that is parsed a second time. Each
                            // entry is cast to String, so a non-string entry throws
                            // ClassCastException, which the JSONException catch does not handle;
                            // finally still closes the dialog.
                            JSONArray jsonArray = new JSONArray(picture_data);
                            if(jsonArray.length() > 0){
                                images = new String[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++){
                                    images[i] = (String) jsonArray.get(i);
                                }
                                mViewPager.setAdapter(new TouchImageAdapter());
                                VRUrlArr = new String[images.length];
                                // Called after images is set because the title uses images.length;
                                // no setCurrentItem follows, so the pager opens at page 0.
                                titleData();
                            }
                        }
                    }else{
                        Log.e(TAG,"errorCode != 0");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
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

    /**
     * POSTs uid and dynamicId. A parsed code of 1 counts as success: it sets the star and flag,
     * and posts a (dynamic id, true) Pair tagged "friendCircleStoreUp" so EventBus subscribers can
     * mark the same entry. Any other code only shows a failure toast. The result of
     * parserJsonField is not used.
     */
    private void storeDynamic(){
        CustomDialog.showProgressDialog(mContext, "正在收藏中...");
        Map<String,String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("dynamicId", intentFriendCircle.getId() + "");
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.gallery.example/jimi.php?method=collectDynamic",
                params,
                new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        try {
                            int parserJsonCode = parserJsonCode(jsonStr);
                            switch (parserJsonCode) {
                                case 1: {
                                    parserJsonField(jsonStr, "collectId");
                                    EventBus.getDefault().post(new Pair(Long.valueOf(intentFriendCircle.getId()), true), "friendCircleStoreUp");
                                    imgStoreUp.setImageResource(R.drawable.shcooldetail3_05_3x);
                                    picIsStoreUp = true;
                                    ToastUtil.showShort(mContext, "收藏成功");
                                }
                                break;
                                default:
                                    ToastUtil.showShort(mContext, "收藏失败");
                                break;
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }finally {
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

    /**
     * Mirror of storeDynamic with the cancel method and a false Pair. It shows no progress dialog,
     * so there is none to close.
     */
    private void unstoreDynamic(){
        Map<String,String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("dynamicId", intentFriendCircle.getId() + "");
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.gallery.example/jimi.php?method=cancelCollectDynamic",
                params,
                new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        try {

                            int parserJsonCode = parserJsonCode(jsonStr);
                            switch (parserJsonCode) {
                                case 1: {
                                    imgStoreUp.setImageResource(R.drawable.shcooldetail3_06_3x);
                                    EventBus.getDefault().post(new Pair(Long.valueOf(intentFriendCircle.getId()), false), "friendCircleStoreUp");
                                    picIsStoreUp = false;
                                    ToastUtil.showShort(mContext, "取消收藏");
                                }
                                break;
                                default:
                                    ToastUtil.showShort(mContext, "取消收藏失败");
                                    break;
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
     * 收藏图片
     */
    private void storeUp(){
        // POSTs the picture id and uid. errorCode 0 marks it favorited and saves it in SpManager,
        // which modifyShareStore reads next time. A non-zero code whose msg says it was already
        // collected is treated the same way, so the local state catches up with the server.
        String url = "http://api.gallery.example/pictures/fav";
        Map<String, String> params = new HashMap<>();
        params.put("id", id + "");
        params.put("uid", UserManager.getUserID(mSetting) + "");
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyPost(url, params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int errorCode = jsonObject.getInt("errorCode");
                    if(errorCode == 0){
                        System.out.println("收藏成功");
                        ToastUtil.showShort(mContext,"收藏成功");
                        imgStoreUp.setImageResource(R.drawable.shcooldetail3_05_3x);
                        SpManager.savePicStoreUp(mSetting, id);
                        picIsStoreUp = true;
                    }else{
                        String msg = jsonObject.getString("msg");
                        if(msg.equals("已收藏过")){
                            imgStoreUp.setImageResource(R.drawable.shcooldetail3_05_3x);
                            SpManager.savePicStoreUp(mSetting, id);
                            picIsStoreUp = true;
                            System.err.println("已收藏过");
                            ToastUtil.showShort(mContext,"已收藏过");
                        }else{
                            System.err.println("收藏失败");
                            ToastUtil.showShort(mContext,"收藏失败");
                        }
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
     * 取消收藏图片
     */
    private void cancelStoreUp(){
        // On errorCode 0 it clears the SpManager flag, resets the star, and posts the id tagged
        // "cancelGalleryStoreUp" for EventBus subscribers. Other codes only show a toast.
        String url = "http://api.gallery.example/pictures/cancelfav";
        Map<String, String> params = new HashMap<>();
        params.put("id", id + "");
        params.put("uid", UserManager.getUserID(mSetting) + "");
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyPost(url, params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int errorCode = jsonObject.getInt("errorCode");
                    if(errorCode == 0){
                        System.out.println("取消收藏成功");
                        ToastUtil.showShort(mContext,"取消收藏");
                        imgStoreUp.setImageResource(R.drawable.shcooldetail3_06_3x);
                        SpManager.removePicStoreUp(mSetting, id);
                        picIsStoreUp = false;
                        EventBus.getDefault().post(id,"cancelGalleryStoreUp");
                    }else{
                        System.err.println("取消收藏失败");
                        ToastUtil.showShort(mContext,"取消收藏失败");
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
     * 下载图片
     */
    private void downloadPic() {
        // Downloads the current URL into the system photo directory under a name taken from the
        // URL. On success it builds a content URI through the FileProvider whose authority is the
        // package name plus ".provider", and sends a media-scanner broadcast so the file shows up
        // in the gallery.
        String fileName = CommFileUtils.getFileNameCloudSuffix(images[currentIndex]);
        String systemPhotoPath = FileUtils.getInst().getSystemPhotoPath();
        final String target = systemPhotoPath + '/' + fileName;
        Log.e(TAG, "url >> " + images[currentIndex]);
        Log.e(TAG, "target >> " + target);
        HttpUtils http = new HttpUtils();
        http.download(images[currentIndex], target, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                ToastUtil.showLong(mContext, "保存成功,请在相册中查看");
                Uri imageUri = FileProvider.getUriForFile(mContext,
                        mContext.getApplicationContext().getPackageName() + ".provider",
                        new File(String.valueOf(target)));
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        imageUri));
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showLong(mContext, "保存失败:" + s);
                e.printStackTrace();
            }
        });
    }
    /**
     * 保存图片
     */
    private void saveImg() {
        // Work runs on a new thread because it fetches and compresses the bitmap; only the toast
        // is posted back to the UI thread. The file is DCIM/app_jimi/<current millis>.jpg at JPEG
        // quality 95. mkdirs runs before the stream opens, and ImageUtils.addImage then registers
        // the file with the content resolver.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ((images.length > 0) && (images != null)) {
                    // currentIndex is read when the thread runs, not when save was tapped.
                    Bitmap mBitmap = ToolUtil.returnBitmap(images[currentIndex]);
                    File dcimFile = new File(Environment.getExternalStorageDirectory(), "DCIM");
                    File saveImgFile = new File(dcimFile, "app_jimi");
                    File file = new File(saveImgFile, System.currentTimeMillis() + ".jpg");
                    saveImgFile.mkdirs();
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                        fileOutputStream.close();
                        ImageUtils.addImage(getContentResolver(), file.getAbsolutePath());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ViewPagerGalleryActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 编辑图片
     */
    private void editPhoto() {
        // Hands the current image URL to GraffitiActivity as "img_url"; the editor loads it from
        // there.
        Intent intent = new Intent(this, GraffitiActivity.class);
        intent.putExtra("img_url", images[currentIndex]);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows started from ShareDialog get their
        // completion callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
