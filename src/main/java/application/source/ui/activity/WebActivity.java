/*
 * Generic web screen: subclasses override getUrl and getTitleText, and the base reads the address
 * from the "string_url" intent extra. JavaScript and DOM storage are on, and links open inside the
 * same WebView. While no fixed title is given, the toolbar shows each page's title as it arrives.
 */
package application.source.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import application.source.base.BaseActivity;

import cn.fcz.jimi.R;

/**
 * 网页：打开 string_url，标题取网页的标题
 */
public class WebActivity extends BaseActivity {

    private Toolbar mToolbar;
    private WebView mWebView;

    /**
     * 要打开的地址
     */
    protected String getUrl() {
        return getIntent().getStringExtra("string_url");
    }

    /**
     * 标题，为空时用网页的标题
     */
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_help;
    }

    @Override
    protected void initHeadView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // An empty string stands in when no fixed title is given; the page title fills it in
        // later.
        initToolBar(mToolbar, TextUtils.isEmpty(getTitleText()) ? "" : getTitleText());
        initToolBarBack(mToolbar);
        initToolbarRightView(null, null, 0, 0);
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webview_help);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every link inside this view
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A fixed title from a subclass wins; page titles apply only when getTitleText is
                // empty or null.
                if (TextUtils.isEmpty(getTitleText())) {
                    mToolbar.setTitle(title);
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        mWebView.loadUrl(getUrl());
    }
}
