/*
 * Shows a promote's share URL in a WebView with a share button in the toolbar. The promote bean
 * arrives as the serializable extra "Pecorate_webview" that the list screen puts in the intent.
 * initHeadView reads the bean and sets up the toolbar, initView configures the WebView settings,
 * and initListener attaches the clients and loads the URL. The page only loads if initHeadView has
 * set the bean before initListener runs. The toolbar shows the promote name first, and the page's
 * own title replaces it once received.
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
import application.source.bean.PromoteShareBean;
import application.source.dialog.ShareDialog;

import butterknife.BindView;

import cn.fcz.jimi.R;

/**
 * Promote page
 */
public class PromoteWebViewActivity extends BaseActivity {
    @BindView(R.id.webview_help)
    WebView webView;

    private Toolbar toolbar;
    /**
     * It stays null when the extra is missing; the title is then "详情", a share tap does nothing
     * and no page is loaded.
     */
    private PromoteShareBean promoteShareBean;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_help;
    }

    @Override
    protected void initHeadView() {
        if(getIntent().hasExtra("Pecorate_webview")){
            promoteShareBean = (PromoteShareBean) getIntent().getSerializableExtra("Pecorate_webview");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if(promoteShareBean == null ){
            initToolBar(toolbar, "详情");
        } else {
            initToolBar(toolbar, promoteShareBean.getName());
        }

        initToolBarBack(toolbar);
        initToolbarRightView(null, null, R.drawable.icon_share, 0);

        // The share tap is ignored while the bean is null.
        findViewById(R.id.img_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(promoteShareBean != null){//check is well prepared
                    // This dialog is built from the bean's share URL, name, description and
                    // thumbnail.
                    ShareDialog shareDialog = new ShareDialog(PromoteWebViewActivity.this, promoteShareBean.getShareUrl(), promoteShareBean.getName(), promoteShareBean.getDescribe(), promoteShareBean.getThumb(), 2 );
                    shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                    shareDialog.show();
                }
            }
        });
    }

    @Override
    protected void bodyMethod() {

    }

    @Override
    protected void initView() {
        WebSettings webSettings = webView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//是否使用预览模式加载界面文件，应用于WebView显示
        // Cached content is used whenever present, even if expired, and the network only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置webview的缓存模式
        //不允许访问本地文件
        webSettings.setAllowFileAccess(false);
        //JS popups
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //images are displayed automatically
        webSettings.setLoadsImagesAutomatically(true);
        //set character encoding
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    protected void initListener() {
        // 设置Web视图
        webView.setWebViewClient(new WebViewClient() {
            // 如果不需要其他对点击链接事件的处理返回true,否则返回false
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link is loaded in this same WebView, and returning true marks the
                // URL as handled here.
                view.loadUrl(url);
                return true;
            }

        });
        WebChromeClient wvcc = new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title of the loaded page replaces the promote name in the toolbar.
                toolbar.setTitle(title);
            }
        };
        // 设置setWebChromeClient对象
        webView.setWebChromeClient(wvcc);
        // Without a bean no URL is loaded and the WebView stays empty.
        if (promoteShareBean != null) {
            String url = promoteShareBean.getShareUrl();
            webView.loadUrl(url);
        }
    }
}
