/*
 * Shows, inside a WebView, the detail page of a DecorateShareBean passed in the "Decorate_webview"
 * extra, with a share button in the toolbar. initHeadView reads the bean and sets the toolbar
 * title and the share click handler. initView configures the WebView settings, and initListener
 * installs the clients and loads the bean's detail URL, so the bean has to be read before
 * initListener runs. The page's own title replaces the toolbar title once it arrives; with no
 * bean, the page stays blank and sharing does nothing.
 */
package application.source.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import application.source.base.BaseActivity;
import application.source.bean.DecorateShareBean;
import application.source.dialog.ShareDialog;

import butterknife.BindView;

import cn.fcz.jimi.R;

public class DecorateWebViewActivity extends BaseActivity {


    @BindView(R.id.webview_help)
    WebView webView;

    private Toolbar toolbar;


    /**
     * Null when the activity was started without the "Decorate_webview" extra; every later use
     * checks for that.
     */
    private DecorateShareBean decorateShareBean;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_help;
    }

    @Override
    protected void initHeadView() {

        if (getIntent().hasExtra("Decorate_webview")) {
            decorateShareBean = (DecorateShareBean) getIntent().getSerializableExtra("Decorate_webview");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Falls back to a fixed title when there is no bean; either title is overwritten by
        // onReceivedTitle when the page reports its own.
        if (decorateShareBean == null) {
            initToolBar(toolbar, "详情");
        } else {
            initToolBar(toolbar, decorateShareBean.getName());
        }


        initToolBarBack(toolbar);


        initToolbarRightView(null, null, R.drawable.icon_share, 0);


        findViewById(R.id.img_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a bean, the share button does nothing.
                if (decorateShareBean != null) {

                    String description = "我在#几米家#发现了一个不错的工地，推荐给你看看！";

                    ShareDialog shareDialog = new ShareDialog(DecorateWebViewActivity.this
                            , decorateShareBean.getDetailURL()
                            , decorateShareBean.getName()
                            , description
                            , decorateShareBean.getImage()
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
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy even if it has expired, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    protected void initListener() {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView; returning true tells the WebView not to
                // handle the URL itself, so no external browser opens.
                view.loadUrl(url);
                return true;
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

        if (decorateShareBean != null) {

            String url = decorateShareBean.getDetailURL();

            webView.loadUrl(url);
        }

    }

    @Override
    protected void bodyMethod() {

    }


}
