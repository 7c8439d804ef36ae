/*
 * Runs one group-owner scenario on a group's settings screen: it checks the member count label and
 * the preview grid, opens the full member grid, removes one member and adds one friend. The same
 * `all` label from the settings screen is watched through every step. Each removal or addition
 * must therefore reach that screen's count: 12, then 11, then 12 again.
 */
package application.source.module.chat;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.ui.activity.ContactsMultiSelectActivity;
import application.source.ui.activity.RemoveGroupChatMemberActivity;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 群成员：群主看全部成员（带加、减两格），移出成员、加入好友。
 */
public class GroupMemberActivityTest extends ChatTestCase {

    @Test
    public void ownerSeesAllMembersRemovesOneAndAddsAFriend() {
        ChatSettingActivity setting = groupSetting(groupList(home("13800000001"), 3), "装修交流群");
        TextView all = (TextView) setting.findViewById(R.id.txt_all);
        // The label is filled asynchronously, so the test polls its exact text until it reads 12
        // members.
        waitFor("12 members", () -> all.getText().toString().equals("查看全部群成员 (12) >>"));
        GridView grid = (GridView) setting.findViewById(R.id.gv_acs_gridView);
        assertEquals(12, grid.getAdapter().getCount());

        all.performClick();
        GroupMemberActivity members = open(setting, GroupMemberActivity.class);
        GridView allGrid = (GridView) members.findViewById(R.id.gv_acs_gridView);
        // 14 cells are 12 members plus the add and remove cells, so index 13 (the last cell) is
        // the remove cell tapped next.
        waitFor("all members", () -> allGrid.getAdapter() != null && allGrid.getAdapter().getCount() == 14);
        allGrid.performItemClick(null, 13, 0);
        RemoveGroupChatMemberActivity remove = open(members, RemoveGroupChatMemberActivity.class);
        ListView others = (ListView) remove.findViewById(R.id.listView);
        // Only 11 of the 12 members are offered for removal.
        assertEquals(11, others.getAdapter().getCount());
        others.performItemClick(null, 0, 0);
        remove.findViewById(R.id.txt_head_right).performClick();
        // The count label on the settings screen drops from 12 to 11 once the removal completes.
        waitFor("removed", () -> all.getText().toString().equals("查看全部群成员 (11) >>"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        ((GridView) setting.findViewById(R.id.gv_acs_gridView)).performItemClick(null, 10, 0);
        ContactsMultiSelectActivity add = open(setting, ContactsMultiSelectActivity.class);
        ListView friends = (ListView) add.findViewById(R.id.lv_afm_listView);
        // Friends load asynchronously, so the test waits for the row by name and then looks its
        // position up again when clicking.
        waitFor("friends", () -> position(friends, R.id.txt_imc_name, "装友小王") >= 0);
        click(friends, position(friends, R.id.txt_imc_name, "装友小王"));
        add.findViewById(R.id.txt_head_right).performClick();
        waitFor("added", () -> all.getText().toString().equals("查看全部群成员 (12) >>"));
        assertEquals("添加新成员成功", ShadowToast.getTextOfLatestToast());
    }
}
