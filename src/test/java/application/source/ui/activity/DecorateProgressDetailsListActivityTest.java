/*
 * Checks one sub-item's record list on the owner's site. An entry by someone else shows no delete
 * button and opens its panorama link. A new link is added through VRAddActivity, which requires a
 * room type. The user's own new entry comes first and can be deleted. The list page is opened from
 * stage 3's "全景" item, and the same list object is re-read after each action.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 一个子项的记录列表：列出、查看全景链接、从“添加”加一条全景链接（VR 页，不传图）、删除自己的记录。
 */
public class DecorateProgressDetailsListActivityTest extends ProgressTestCase {

    @Test
    public void listsEntriesAddsAPanoramaLinkAndDeletesOwnEntries() throws Exception {
        DecorateProgressActivity site = openSite(openList("13800000000"), 1);
        // Item 0 of stage 3 must be labelled "全景". Its started intent is used to build the record
        // list.
        DecorateProgressDetailsListActivity list = start(DecorateProgressDetailsListActivity.class, tapItem(stage(site, 3), 0, "全景"));
        waitFor("entries", () -> listOf(list).getCount() == 1);
        View other = row(listOf(list), 0);
        // The one seeded entry is not the user's, so its delete control is GONE.
        assertEquals(View.GONE, other.findViewById(R.id.txt_dpdl_delete).getVisibility());
        other.findViewById(R.id.txt_vrLink).performClick();
        assertEquals("http://vr.example/pano/20001", shadowOf(list).getNextStartedActivity().getStringExtra("string_url"));

        VRAddActivity vr = open(list, R.id.txt_head_right, VRAddActivity.class);
        type(vr, R.id.edit_link, "http://vr.example/pano/new");
        vr.findViewById(R.id.txt_head_right).performClick();
        // A link with no room type is refused with "请选择全景的房间类型".
        assertEquals("请选择全景的房间类型", ShadowToast.getTextOfLatestToast());
        vr.findViewById(R.id.txt_roomType).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 0);
        upload(vr);

        // After the upload the list holds 2 entries, and the new one is at position 0.
        assertEquals(2, listOf(list).getCount());
        View mine = row(listOf(list), 0);
        mine.findViewById(R.id.txt_vrLink).performClick();
        assertEquals("http://vr.example/pano/new", shadowOf(list).getNextStartedActivity().getStringExtra("string_url"));
        // Only the user's own entry can be deleted this way. The list goes back to 1 entry with
        // the "删除成功" toast.
        mine.findViewById(R.id.txt_dpdl_delete).performClick();
        waitFor("deleted", () -> listOf(list).getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
