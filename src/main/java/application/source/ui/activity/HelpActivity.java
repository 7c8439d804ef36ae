/*
 * Gives WebActivity a fixed page address and the title 帮助 to show.
 */
package application.source.ui.activity;

/**
 * 帮助
 */
public class HelpActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return "http://appadmin.example/wap/index/help.html";
    }

    @Override
    protected String getTitleText() {
        return "帮助";
    }
}
