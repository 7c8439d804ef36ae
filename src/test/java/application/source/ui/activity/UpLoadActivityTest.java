/*
 * Opens the upload center and the upload-progress screen through the home tab and the decoration
 * circle, then uploads a move-in photo from a decoration-site stage. The test checks that both
 * screens, which only listen for the upload's broadcasts, end at 100% and two of two finished.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;

import cn.fcz.jimi.R;

import org.junit.Test;

/**
 * 上传进度：首页装修动态的“更多”进装修圈，点“上传进度”打开发布中心，再点开进度页；
 * 七牛上传时两页按它发的广播显示完成数与百分比。
 */
public class UpLoadActivityTest extends ProgressTestCase {

    @Test
    public void uploadScreensFollowTheBroadcastsOfAnUpload() throws Exception {
        DecorateProgressListActivity sites = openList("13800000000");
        home.findViewById(R.id.ll_home_tabhost3).performClick();
        idle();
        FriendCircleActivity circle = open(home, R.id.tv_more_decoration_state, FriendCircleActivity.class);
        UpLoadActivity center = open(circle, R.id.button_upload_progress, UpLoadActivity.class);
        UpLoadProgressActivity progress = open(center, R.id.ll_upload, UpLoadProgressActivity.class);

        // Site 1, stage 4, item 4, labelled "入住照片"; the two screens stay open underneath while
        // this upload runs.
        AddNewDecorateProgressGActivity g = start(AddNewDecorateProgressGActivity.class, tapItem(stage(openSite(sites, 1), 4), 4, "入住照片"));
        album(g, R.id.linear_aandp_addPic, 0, 1);
        upload(g);
        // Waits on the percentage, since broadcasts arrive asynchronously while the upload runs.
        waitFor("progress shown", () -> "100%".equals(text(progress, R.id.tv_current_progress_num)));
        assertEquals("已上传 ", text(progress, R.id.tv_current_progress));
        // Started and total counts are joined with a slash, so both must read 2.
        assertEquals("2/2", text(center, R.id.tv_start_of_upload_num) + "/" + text(center, R.id.tv_all_count_of_upload_num));
    }
}
