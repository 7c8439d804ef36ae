/*
 * Both values are read from the launching intent on each call, so a missing extra hands null to
 * WebActivity.
 */
package application.source.ui.activity;

/**
 * 广告详情：打开 slide_url，标题为 slide_name
 */
public class AdvertisementActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("slide_url");
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("slide_name");
    }
}
