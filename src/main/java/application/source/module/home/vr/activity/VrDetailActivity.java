/*
 * Shows a VR panorama web page in a WebView and lets the user share it. The title, URL and
 * thumbnail come from intent extras set by the VR list screen: "vr_des", "vr_url" and "vr_img".
 * bodyMethod reads the extras, configures the WebView and loads the page. The share button opens a
 * bottom-aligned share dialog only when all three values are non-empty.
 */
package application.source.module.home.vr.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.dialog.ShareDialog;

import cn.fcz.jimi.R;

public class VrDetailActivity extends BaseActivity {
    public static final String TAG = VrDetailActivity.class.getSimpleName();
    private static final String VR_TITLE = "VR全景";
    private TextView mTvTitle;
    private ImageView mIvBack;
    private WebView mWbVrDetail;
    private String vrDes;//vr ===title的描述
    private String vrUrl;//vr 的URL
    private ImageView mIvShare;


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_vr_webview;
    }

    @Override
    protected void initHeadView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title_public);
        mIvBack = (ImageView) findViewById(R.id.iv_back_public);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        // The share icon is made visible here, so this screen shows it while others that use the
        // same header may not.
        mIvShare.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initView() {
        mWbVrDetail = (WebView) findViewById(R.id.webview_vr_detail);
    }

    @Override
    protected void bodyMethod() {
        // getStringExtra returns null when the caller did not set the extra, so both fields may be
        // null.
        vrDes = getIntent().getStringExtra("vr_des");
        vrUrl = getIntent().getStringExtra("vr_url");
        mTvTitle.setText(vrDes);

        // Mixed-content mode only exists from Lollipop on, so the call is guarded by the SDK
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWbVrDetail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings webSettings = mWbVrDetail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // An empty or null URL leaves the WebView blank rather than loading anything.
        if (!TextUtils.isEmpty(vrUrl)) {
            mWbVrDetail.loadUrl(vrUrl);
        }

        // Returning true after loading the URL in the same view keeps link navigation inside this
        // WebView instead of handing it to another app.
        mWbVrDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VrDetailActivity.this.finish();
            }
        });

        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail is read at click time rather than in bodyMethod, because only
                // sharing needs it.
                String vrImg = getIntent().getStringExtra("vr_img");
                // If any of the three values is empty, the click does nothing and gives no
                // feedback.
                if (!TextUtils.isEmpty(vrUrl) && !TextUtils.isEmpty(vrDes) && !TextUtils.isEmpty(vrImg)) {
                    ShareDialog shareDialog = new ShareDialog(VrDetailActivity.this, vrUrl, VR_TITLE, vrDes, vrImg, 2);
                    shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                    shareDialog.show();
                }

            }
        });
    }
}
