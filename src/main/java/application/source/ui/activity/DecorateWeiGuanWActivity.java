/*
 * Shows, inside a WebView, a site preview for a WebSiteBean passed in the "WebSite_webview" extra,
 * with a toolbar button that shares the bean's URL, name, description and icon. initHeadView reads
 * the bean and builds the toolbar, and initView configures the WebView. initListener installs the
 * clients and loads the bean's web URL, so the bean has to be read before initListener runs. Links
 * tapped in the page load in the same WebView, except tel links, which are handed to whatever app
 * handles ACTION_VIEW. The back key walks back through the page history before leaving the screen.
 */
package application.source.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import application.source.base.BaseActivity;
import application.source.bean.WebSiteBean;
import application.source.dialog.ShareDialog;

import butterknife.BindView;

import cn.fcz.jimi.R;

public class DecorateWeiGuanWActivity extends BaseActivity {


    @BindView(R.id.webview_help)
    WebView webView;

    private Toolbar toolbar;


    /**
     * Null when the "WebSite_webview" extra is absent; the share handler and the initial load both
     * check for that.
     */
    private WebSiteBean webSiteBean;


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_help;
    }

    @Override
    protected void initHeadView() {

        if (getIntent().hasExtra("WebSite_webview")) {
            webSiteBean = (WebSiteBean) getIntent().getSerializableExtra("WebSite_webview");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A fixed title is shown until onReceivedTitle replaces it with the page's title.
        initToolBar(toolbar, "官网预览");


        initToolBarBack(toolbar);


        initToolbarRightView(null, null, R.drawable.icon_share, 0);


        findViewById(R.id.img_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (webSiteBean != null) {
                    ShareDialog shareDialog = new ShareDialog(DecorateWeiGuanWActivity.this
                            , webSiteBean.getWebURL()
                            , webSiteBean.getName()
                            , webSiteBean.getDescription()
                            , webSiteBean.getIcon()
                            , 2);
                    shareDialog.getWindow().setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
                    shareDialog.show();

                }

            }
        });


    }

    @Override
    protected void initView() {

        WebSettings webSettings = webView.getSettings();
        // 设置与JS交互的权限
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    protected void initListener() {

        webView.setWebViewClient(new WebViewClient() {
            // The WebView calls this request-based overload only on platform versions that provide
            // it; older versions use the String overload, which keeps its default behavior here.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                if (url != null) {
                    try {
                        // A tel link such as "tel:123" is sent out through ACTION_VIEW. If
                        // starting it throws, for example when no app handles the intent, the
                        // exception is swallowed, and true still stops the WebView from loading
                        // the link.
                        if (url.startsWith("tel")) {//判断是否是拨打电话的动作
                            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));//android.intent.action.VIEW
                            startActivity(mIntent);
                            return true;
                        }
                    } catch (Exception e) {
                        return true;
                    }
                    // Any other URL loads in this WebView, and returning true keeps the WebView
                    // from also handling it.
                    webView.loadUrl(url);
                    return true;
                }
                // A null URL falls back to the WebView's own handling.
                return false;

            }
        });

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbar.setTitle(title);
            }
        };
        // 设置setWebChromeClient对象

        webView.setWebChromeClient(wvcc);

        if (webSiteBean != null) {

            String url = webSiteBean.getWebURL();

            webView.loadUrl(url);
        }

    }

    @Override
    protected void bodyMethod() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, back goes one page back and the event is consumed. Without history,
        // the activity finishes and the event still goes on to super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
