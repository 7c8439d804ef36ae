/*
 * Checks the site list and the site page reached from it. openList shows two sections, "我的工地" and
 * "授权给我的工地", each a header row followed by its sites. openSite opens a row by position. Positions
 * 1 and 3 are the own and the authorized site. The "团队" bottom button starts a group chat, and the
 * chat page is run for two seconds of looper time. Separate cases check that recreating the site
 * page keeps one details view, and that a cover photo goes album, then crop, then upload.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import application.source.module.chat.ConversationActivity;

import cn.fcz.jimi.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.ProgressApi;

/**
 * 工地列表与工地管理：我的与授权给我的工地，工地头部，“团队”打开工地群聊（群聊页取消息模板）；
 * 封面图：从相册选图、裁剪后上传。
 */
public class DecorateProgressListActivityTest extends ProgressTestCase {

    @Test
    public void listsOwnAndAuthorizedSitesAndOpensTheSite() {
        DecorateProgressListActivity sites = openList("13800000000");
        ListView list = listOf(sites);
        // There are 4 rows: header, own site, header, authorized site.
        assertEquals(4, list.getCount());
        assertEquals("我的工地|", texts(row(list, 0)));
        assertTrue(texts(row(list, 1)).startsWith("装友小王|北京市 朝阳区 阳光小区3号楼|01月01日|"));
        assertEquals("授权给我的工地|", texts(row(list, 2)));
        assertTrue(texts(row(list, 3)).startsWith("设计师小李|"));

        // Row 3 is the authorized site, so the titles read "设计师小李的工地管理" and "设计师小李的家".
        DecorateProgressActivity site = openSite(sites, 3);
        assertEquals("设计师小李的工地管理", ((TextView) site.findViewById(R.id.txt_head_middle)).getText().toString());
        assertEquals("设计师小李的家", ((TextView) site.findViewById(R.id.txt_adpd_unitName)).getText().toString());
        site.findViewById(R.id.txt_bottom2).performClick();
        Intent chat = shadowOf(site).getNextStartedActivity();
        // The site is passed in the chat URI's query: targetId "progress-20002" and title
        // "望京花园工地".
        assertEquals("progress-20002", chat.getData().getQueryParameter("targetId"));
        assertEquals("望京花园工地", chat.getData().getQueryParameter("title"));
        Robolectric.buildActivity(ConversationActivity.class, chat).setup();
        // idleFor moves the main-looper clock forward two seconds and runs whatever becomes due,
        // such as the message-template request, during the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** 页面重建（如转屏）后工地管理只有一个详情页，阶段清单照常载入 */
    @Test
    public void siteShowsOneWorkingDetailsPageAfterRecreation() throws Exception {
        DecorateProgressListActivity sites = openList("13800000000");
        click(listOf(sites), 1);
        ActivityController<DecorateProgressActivity> site = Robolectric.buildActivity(DecorateProgressActivity.class, shadowOf(sites).getNextStartedActivity()).setup();
        // recreate() rebuilds the activity as a configuration change would.
        site.recreate();
        idle();
        // fl_container must hold exactly one child. Adding the details page again on recreation
        // would show two.
        assertEquals(1, ((ViewGroup) site.get().findViewById(R.id.fl_container)).getChildCount());
        // Stage 0 of the recreated page still loads its 5 items.
        assertEquals(5, listOf(stage(site.get(), 0)).getCount());
    }

    @Test
    public void coverPhotoFromTheAlbumIsCroppedAndSaved() {
        DecorateProgressActivity site = openSite(openList("13800000000"), 1);
        // The own site's unit name reads "我的家".
        assertEquals("我的家", ((TextView) site.findViewById(R.id.txt_adpd_unitName)).getText().toString());
        site.findViewById(R.id.img_adpd_pic).performClick();
        popup("从相册选取");
        Intent album = shadowOf(site).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());

        // The album returns a content URI, and the page answers by starting a crop request for it.
        shadowOf(site).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(site).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries the bitmap in the "data" extra. The page uploads it and stores
        // the URL as the site image.
        shadowOf(site).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        // Upload names start with "progress-" plus the site id, so the prefix check ignores the
        // rest of the name.
        waitFor("cover saved", () -> ProgressApi.siteImage("20001").startsWith("http://appserver.example/upload/progress-20001-"));
    }
}
