/*
 * Checks the contacts tab of a site page: the list by role, plus adding, editing and deleting
 * contacts through DecorateContactAddActivity. contacts() switches to the third bottom tab and
 * digs the ListView out of the DecorateProgressContactsFragment. save() presses the header button
 * and waits for the form to close before reading the toast. Rows are compared as the "|"-joined
 * texts of their views. The second case compares the header's right-hand text for two accounts to
 * tell who may add contacts.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import application.source.ui.fragment.DecorateProgressContactsFragment;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 工地联系人：按身份列出，添加、编辑、删除；只有业主和管理身份能添加。
 */
public class DecorateContactAddActivityTest extends ProgressTestCase {

    @Test
    public void contactsAreListedByTypeAddedEditedAndDeleted() {
        DecorateProgressActivity site = openSite(openList("13800000000"), 1);
        ListView list = contacts(site);
        // Site position 1, opened as 13800000000, starts with three contacts.
        waitFor("contacts", () -> list.getCount() == 3);
        assertEquals("业主|王先生|13800000000|2024年3月1日开工|拨打|", texts(row(list, 0)));
        // substring(0, 8) keeps only the role and the name. "设计师|李设计|" has 3 + 1 + 3 + 1 = 8
        // characters, so the rest of the designer's row is not checked.
        assertEquals("设计师|李设计|", texts(row(list, 1)).substring(0, 8));

        DecorateContactAddActivity add = open(site, R.id.txt_head_right, DecorateContactAddActivity.class);
        // Saving before a role is picked is refused with "请选择身份".
        add.findViewById(R.id.txt_head_right).performClick();
        assertEquals("请选择身份", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_selectType).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        // Dialog item 1 is the role that later appears as "材料商" in the new row.
        type(add, R.id.edit_name, "赵材料");
        type(add, R.id.edit_phone, "13900000006");
        save(add, "成功");
        // The new contact is appended, so it lands at position 3 after the three existing ones.
        waitFor("added", () -> list.getCount() == 4);
        assertEquals("材料商|赵材料|13900000006||拨打|", texts(row(list, 3)));

        // Clicking an existing row opens the same form, filled for editing. Saving it gives "编辑成功"
        // rather than "成功".
        click(list, 1);
        DecorateContactAddActivity edit = next(site, DecorateContactAddActivity.class);
        type(edit, R.id.edit_phone, "13900000011");
        save(edit, "编辑成功");
        waitFor("edited", () -> texts(row(list, 1)).equals("设计师|李设计|13900000011||拨打|"));

        click(list, 3);
        DecorateContactAddActivity delete = next(site, DecorateContactAddActivity.class);
        // The second header button deletes. The confirmation dialog's positive button must also be
        // pressed before the form closes.
        delete.findViewById(R.id.txt_head_right2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", delete::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        waitFor("list after delete", () -> list.getCount() == 3);
    }

    @Test
    public void onlyTheOwnerAndManagingRolesMayAddContacts() {
        DecorateProgressActivity designer = openSite(openList("13800000001"), 3);
        contacts(designer);
        // 13800000001 on site position 3 gets the "添加" button, while 13800000006 on site position
        // 1 gets empty text, so it has no add action.
        assertEquals("添加", text(designer, R.id.txt_head_right));
        DecorateProgressActivity supplier = openSite(openList("13800000006"), 1);
        contacts(supplier);
        assertEquals("", text(supplier, R.id.txt_head_right));
    }

    /** 点底部“通讯录” */
    private static ListView contacts(DecorateProgressActivity site) {
        site.findViewById(R.id.txt_bottom3).performClick();
        // The fragment is added asynchronously, so the looper is drained before the fragment
        // manager is searched.
        idle();
        for (Object f : site.getSupportFragmentManager().getFragments()) {
            if (f instanceof DecorateProgressContactsFragment) {
                return ((DecorateProgressContactsFragment) f).getView().findViewById(R.id.listView);
            }
        }
        // Reached if no DecorateProgressContactsFragment is attached after the tab click.
        throw new AssertionError("no contacts tab");
    }

    private static void save(DecorateContactAddActivity a, String toast) {
        a.findViewById(R.id.txt_head_right).performClick();
        // Waiting for the form to finish first means the toast read next is the one shown by this
        // save.
        waitFor("saved", a::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
