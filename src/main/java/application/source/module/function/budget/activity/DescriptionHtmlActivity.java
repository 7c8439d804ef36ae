/*
 * Displays a web page whose address and title arrive as the intent extras "des_html" and
 * "des_title", with JavaScript enabled. A progress dialog covers the screen from the start of
 * bodyMethod until the page reports full progress, and the back icon closes the activity.
 */
package application.source.module.function.budget.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.utils.CustomDialog;

import cn.fcz.jimi.R;

public class DescriptionHtmlActivity extends BaseActivity {
    private TextView mTvTitle;
    private ImageView mIvBack;
    private WebView webView;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_description_html;
    }

    @Override
    protected void initHeadView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title_public);
        mIvBack = (ImageView) findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview_des_html);

    }

    @Override
    protected void bodyMethod() {
        // The dialog opens before the load starts; if the page never reports 100 percent, it stays
        // open.
        CustomDialog.showProgressDialog(mContext);
        String desHtmlTitle = getIntent().getStringExtra("des_title");
        mTvTitle.setText(desHtmlTitle);
        String desHtml = getIntent().getStringExtra("des_html");
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled before loadUrl, so scripts on the first page load can run.
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate progress values are ignored; only 100 closes the dialog.
                if (newProgress == 100) {
                    CustomDialog.closeProgressDialog();
                }
            }
        });
        webView.loadUrl(desHtml);
        // loadUrl returns before the page loads, so the progress dialog is closed when loading
        // finishes.
    }

    @Override
    public void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
