/*
 * Shows the coupon web page for the logged-in user, with links kept inside the same WebView. The
 * "int_index" argument picks the page and defaults to 0. The user's token is added to the address
 * as parameter t.
 */
package application.source.ui.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import application.source.base.BaseFragment;
import application.source.manager.UserManager;

import cn.fcz.jimi.R;

/**
 * 优惠券网页，int_index 为要显示的页
 */
public class CouponWebFragment extends BaseFragment {

    private WebView mWebView;

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_coupon_web;
    }

    @Override
    protected void initView() {
        mWebView = (WebView) mRootView.findViewById(R.id.webview_coupon);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void bodyMethod() {
        // getArguments must not be null, so the fragment has to be created with an argument
        // bundle, even one without int_index.
        int index = getArguments().getInt("int_index", 0);
        // For example, token abc and index 2 give the query t=abc&index=2.
        mWebView.loadUrl("http://appadmin.example/wap/coupon/index.html?t="
                + UserManager.getUser(mSetting).getToken() + "&index=" + index);
    }

    @Override
    protected void initListener() {

    }
}
