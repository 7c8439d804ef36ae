/*
 * Shows a web page inside the app, taking the URL and title from the launching Intent's
 * "html_urls" and "webview_title" extras. The BaseActivity hooks supply the layout and find the
 * header and WebView. bodyMethod, which uses those views, then loads the page, turns on JavaScript
 * and DOM storage, and registers a bridge named "Android" through which the page can open
 * HomeActivity. Links followed in the page stay in the same WebView, and the back icon closes the
 * screen.
 */
package application.source.module.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;

import cn.fcz.jimi.R;

/**
 * 免费量房的WebView界面
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTvTitle;
    private ImageView mIvBack;
    private WebView mWebView;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_free_measure;
    }

    @Override
    protected void initHeadView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title_public);
        mIvBack = (ImageView) findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webview_free_measure);
    }

    @Override
    protected void bodyMethod() {

        String freeDesign = getIntent().getStringExtra("html_urls");
        String titleContent = getIntent().getStringExtra("webview_title");
        // The title is replaced only when the extra has text; otherwise the layout's title stays.
        if (!TextUtils.isEmpty(titleContent) && titleContent != "") {
            mTvTitle.setText(titleContent);
        }
        // With no URL extra nothing is loaded.
        if (!TextUtils.isEmpty(freeDesign)) {
            mWebView.loadUrl(freeDesign);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); //设置这行代码，webview可以调用js,然后可以调用本地的java方法
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // Scripts in the page reach JavaScriptInterface as the global object Android, for example
        // Android.returnHome().
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");//页面中的js通过"Android"调用本地方法
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps each followed link inside this
                // WebView.
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;// true表示此事件在此处被处理，不需要再广播
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_public:
                finish();
                break;
        }
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
    }


    final class JavaScriptInterface {
        @JavascriptInterface
        public void returnHome(){
            startActivity(new Intent(WebViewActivity.this,HomeActivity.class));
        }
    }
}
