/*
 * Shows a panorama page in a WebView, reached either straight from a URL extra or through a
 * progress-detail record fetched by a code. initView sets up the WebView and reads the intent
 * extras. bodyMethod then chooses the path. With a code, getDataFromServer posts to the server,
 * keeps the parsed items in dataList and calls parserQR. parserQR either loads the first item's
 * comment as a URL or downloads its first image and reads a QR code from it. When that item
 * belongs to the logged-in user, a header delete action runs deleteVR.
 */
package application.source.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.source.app.App;
import application.source.base.BaseActivity;
import application.source.bean.DecorateProgressDetailsItem;
import application.source.bean.KeyAndValue;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.CustomDialog;
import application.source.utils.MyQRCodeUtils;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * The lint suppression covers the JavaScript that initView turns on for the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class VRWebActivity extends BaseActivity {
    private WebView webView;
    private ImageView imgQR;
    /**
     * Read from the "String_qr_code" extra; when it is non-empty, bodyMethod takes the server
     * route and ignores url.
     */
    private String code;
    /**
     * Read from the "string_url" extra only when no code extra is present, so a launch carrying
     * both extras leaves this null.
     */
    private String url;

    /**
     * Filled by getDataFromServer; parserQR and deleteVR both work only on element 0, so they must
     * run after a non-empty response has been appended.
     */
    List<DecorateProgressDetailsItem> dataList = new ArrayList<>();

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_vr_web;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("全景");
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        imgQR = (ImageView) findViewById(R.id.img_qr);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // With caching off, every load fetches the page again instead of showing a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不用缓存
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //WebViewClient帮助WebView处理各种通知、请求事件
                //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                view.loadUrl(url);
                // Returning true tells the WebView the app handled the navigation, which the
                // loadUrl above has already started.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() { //该类帮助处理JavaScript的对话框,网站图标,网站标题等
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Only passes through to the default alert handling.
                return super.onJsAlert(view, url, message, result);
            }
        });

        Intent intent = getIntent();
        // The code extra is checked first, so it wins over a URL extra on the same intent.
        if (intent.hasExtra("String_qr_code")){
            code = intent.getStringExtra("String_qr_code");
        }else if (intent.hasExtra("string_url")){
            url = intent.getStringExtra("string_url");
        }
        if(!TextUtils.isEmpty(url) && !url.startsWith("http")){
            url = "http://" + url;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // The code path is checked before the URL path, and when neither applies nothing is
        // loaded.
        if (!TextUtils.isEmpty(code)){
            getDataFromServer();
        }else if (isWebUrl(url)) {
            webView.loadUrl(url);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public void getDataFromServer() {
        // The progress dialog opened here is closed in both onSuccess and onError.
        CustomDialog.showProgressDialog(mContext);
        Map<String,String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("code", code);
        // Requires the app cache to already hold an entry under "progressID", since toString is
        // called on it directly.
        params.put("progressId", App.getInstance().getCache4Key("progressID").toString());

        NetworkEngine networkEngine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        networkEngine.getData4VolleyPost("http://appserver.example/api.php?method=progressDetailList", params, new INetMethod.ICallback(){
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "jsonStr >>> " + jsonStr);
                // Only return code 1 is handled; any other code is just logged.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode){
                    case 1:
                        List<DecorateProgressDetailsItem> tempList = parserList(jsonStr, DecorateProgressDetailsItem.class, "dataList");
                        if(tempList != null && tempList.size() > 0){
                            for(int i = 0; i < tempList.size(); i++){
                                DecorateProgressDetailsItem detailsItem = tempList.get(i);
                                String images = detailsItem.getImages();
                                // Each item's images field holds a JSON array string, which is
                                // parsed into KeyAndValue entries.
                                List<KeyAndValue> imagesList = JSON.parseArray(images, KeyAndValue.class);
                                if (imagesList != null) {
                                    // Sorts by type in ascending order, so types 3, 1, 2 become 1,
                                    // 2, 3 and parserQR's first image is the one with the lowest
                                    // type.
                                    Collections.sort(imagesList, (lhs, rhs) -> lhs.getType() > rhs.getType() ? 1 : lhs.getType() == rhs.getType() ? 0 : -1);
                                }
                                detailsItem.setImageList(imagesList);
                            }
                            // The items are appended, so element 0 is the first item of the first
                            // successful response.
                            dataList.addAll(tempList);
                            DecorateProgressDetailsItem data0Item = dataList.get(0);
                            // The delete action is installed only when the first item's owner
                            // equals the current user ID, compared as a long.
                            if (data0Item.getUid() == Long.parseLong(UserManager.getUserID(mSetting))) {
                                TextView txtRight = (TextView) findViewById(R.id.txt_head_right);
                                txtRight.setText("删除");
                                txtRight.setOnClickListener((v)->{
                                    //选择是否删除
                                    AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                                    ab.setMessage("是否删除全景？");
                                    // Deletion runs only after the user confirms; the negative
                                    // button just closes the dialog.
                                    ab.setPositiveButton("删除", (dialog, which) -> {
                                        deleteVR();
                                        dialog.dismiss();
                                    });
                                    ab.setNegativeButton("取消", null);
                                    AlertDialog alertDialog = ab.create();
                                    alertDialog.show();
                                });
                            }
                            // Runs only for a non-empty list; an empty result leaves the WebView
                            // blank.
                            parserQR();
                        }
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                // Runs for every return code, so the dialog never stays open after a reply.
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
     * Sends the detailId of dataList's first item. The button that leads here exists only after a
     * non-empty list has been appended, so element 0 is present.
     */
    final void deleteVR() {
        CustomDialog.showProgressDialog(mContext, "正在删除，请稍等...");
        DecorateProgressDetailsItem data0Item = dataList.get(0);
        Map<String,String> params = new HashMap<>();
        params.put("detailId", "" + data0Item.getDetailId());

        NetworkEngine networkEngine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        networkEngine.getData4VolleyPost("http://appserver.example/api.php?method=deleteProgressDetail", params, new INetMethod.ICallback(){
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "jsonStr >>> " + jsonStr);
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode){
                    case 1:
                        ToastUtil.showShort(mContext, "删除成功");
                        // The screen closes on success, and the broadcast below still goes out.
                        finish();
                        // Posts the code under the "onDeleteSuccess" tag so subscribers elsewhere
                        // can react to the removal.
                        EventBus.getDefault().post(code,"onDeleteSuccess");
                        break;
                    default:
                        ToastUtil.showShort(mContext, "删除失败");
                        break;
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShort(mContext, "网络出错，请稍后再试");
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Chooses how to find the panorama URL from dataList's first item.
     */
    final void parserQR() {
        DecorateProgressDetailsItem detailsItem = dataList.get(0);
        List<KeyAndValue> imagesList = detailsItem.getImagesList();
        // With no images, the item's comment text is used as the page address.
        if(imagesList == null || imagesList.size() == 0){
            String url = detailsItem.getComment();
            // Unlike initView, this checks whether "http" appears anywhere in the text rather than
            // only at the start.
            if (!url.contains("http"))
                url = "http://" + url;
            Log.e(TAG, "二维码地址:" + url);
            if (isWebUrl(url)) {
                webView.loadUrl(url);
            }
        }else{
            // After the sort in getDataFromServer, this is the image with the lowest type.
            KeyAndValue keyAndValue = imagesList.get(0);
            imageLoader.displayImage(keyAndValue.image, imgQR, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    Log.e(TAG, "onLoadingFailed");
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageBitmap(bitmap);
                    // The decoded QR text is loaded only when it is an http or https URL; any
                    // other text, or a failed decode, shows the same failure toast.
                    MyQRCodeUtils.analyzeBitmap(bitmap, new MyQRCodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                            Log.e(TAG, "二维码地址:" + result);
                            if (isWebUrl(result)) {
                                webView.loadUrl(result);
                            } else {
                                Toast.makeText(VRWebActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onAnalyzeFailed() {
                            Toast.makeText(VRWebActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                @Override
                public void onLoadingCancelled(String s, View view) {
                    // Cancellation is only logged, leaving the WebView empty.
                    Log.e(TAG, "onLoadingCancelled");
                }
            });
        }

    }
}
