/*
 * Shows the service terms page in the shared web screen, with a fixed address and a fixed title
 * that overrides the page title.
 */
package application.source.ui.activity;

/**
 * 服务条款
 */
public class ServiceTermsActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return "http://appadmin.example/wap/index/terms.html";
    }

    @Override
    protected String getTitleText() {
        return "服务条款";
    }
}
