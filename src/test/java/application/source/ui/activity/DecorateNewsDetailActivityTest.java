/*
 * Opens DecorateNewsDetailActivity with nothing but an "int_id" extra of 2, waits for the WebView
 * to receive HTML through loadDataWithBaseURL, then taps the header share button and expects a
 * dialog to be showing.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import application.AppTestCase;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 文章页：只带文章 id 打开（阶段清单里的文章就这样打开），从服务端载入后分享。
 */
public class DecorateNewsDetailActivityTest extends AppTestCase {

    @Test
    public void articleOpenedByIdSharesTheLoadedArticle() {
        logIn("13800000001");
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), DecorateNewsDetailActivity.class).putExtra("int_id", 2);
        DecorateNewsDetailActivity article = Robolectric.buildActivity(DecorateNewsDetailActivity.class, byId).setup().get();
        WebView web = article.findViewById(R.id.webview_adnd);
        // The content is fetched from the server, so the share tap only happens after the WebView
        // has been given data.
        waitFor("content", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        article.findViewById(R.id.img_head_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
