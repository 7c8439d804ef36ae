/*
 * Checks the phone-contacts page opened from the new-friends screen, where the contacts are fed in
 * by a fake provider. contacts() registers a provider that answers every query with fixed
 * name/number rows, so it has to run before open() starts the page that reads them. rows() turns
 * the adapter into strings so a whole list can be compared with one assertEquals. A header becomes
 * its letter, and a contact becomes its name plus the state of its button. The cases cover
 * registered versus unregistered numbers, leaving out the user's own number, search, and an empty
 * address book.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.source.db.bean.AppUser;

import cn.fcz.jimi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import server.SocialApi;

/**
 * 手机通讯录（新的好友 → 手机通讯录）：已注册的号码可添加，未注册的邀请。
 */
public class ContactsPhoneActivityTest extends DeviceTestCase {

    /** 设备通讯录：姓名、号码交替 */
    static void contacts(String... rows) {
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
        // Names and numbers alternate, so the loop steps by 2 and reads rows[i + 1]. Callers must
        // pass an even number of strings.
        for (int i = 0; i < rows.length; i += 2) {
            cursor.addRow(new Object[]{rows[i], rows[i + 1]});
        }
        // The provider ignores the URI, projection, selection and sort order and hands back this
        // one cursor, so the page sees exactly these rows whatever it asks for.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                return cursor;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues v) {
                return null;
            }

            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }

            public int update(Uri uri, ContentValues v, String s, String[] a) {
                return 0;
            }
        });
    }

    static ContactsPhoneActivity open() {
        // The login number 13800000001 is the "own number" that the assertions expect to be
        // missing from the list, even when it is written with spaces.
        logIn("13800000001");
        // Builds the new-friends screen, clicks its phone-contacts entry and returns the
        // ContactsPhoneActivity that the click started.
        return open(Robolectric.buildActivity(MailNewFriendActivity.class).setup().get(), R.id.ll_fml_goPhoneContacts, ContactsPhoneActivity.class);
    }

    /** 各行：分组行取字母，联系人行取"通讯录姓名/按钮文字" */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            AppUser u = (AppUser) adapter.getItem(i);
            // An item whose nickname is "a~b~c" is a section header, so its sort letter (for
            // example "☆" or "Z") stands for the whole row.
            if (u.getNickname().equals("a~b~c")) {
                rows.add(u.getSortLetters());
            } else {
                TextView menu = adapter.getView(i, null, list).findViewById(R.id.txt_isc_menu);
                // A hidden button means the contact is already a friend, and the row reads "已添加".
                // Otherwise the button text is used, for example "杨监理/添加".
                rows.add(u.getUsername() + "/" + (menu.getVisibility() == View.VISIBLE ? menu.getText() : "已添加"));
            }
        }
        return rows;
    }

    @Test
    public void registeredNumbersAddedAndOthersInvited() {
        // The numbers are written with spaces and a +86 prefix. The expected rows put the
        // registered contacts under ☆, put 张三 (unregistered) under Z with an invite button, and
        // leave out "我", whose number is the logged-in one.
        contacts("王装友", "138 0000 0000", "我", "13800000001", "杨监理", "13800000005", "张三", "+86 139 1234 5678");
        ContactsPhoneActivity page = open();
        ListView list = page.findViewById(R.id.country_lvcountry);
        waitFor("contacts", () -> list.getAdapter() != null);
        assertEquals("[☆, 王装友/已添加, 杨监理/添加, Z, 张三/邀请]", rows(list).toString());

        // Position 2 is 杨监理's row, since the ☆ header takes position 0. Its button sends a friend
        // request, confirmed by the toast.
        list.getAdapter().getView(2, null, list).findViewById(R.id.txt_isc_menu).performClick();
        waitFor("request sent", () -> "好友申请已发送，请等待对方同意".equals(ShadowToast.getTextOfLatestToast()));

        // Position 4 is 张三. Inviting starts an SMS intent whose number has the spaces and +86
        // removed: "+86 139 1234 5678" becomes "13912345678".
        list.getAdapter().getView(4, null, list).findViewById(R.id.txt_isc_menu).performClick();
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("smsto:13912345678", sms.getDataString());
        assertEquals(true, sms.getStringExtra("sms_body").startsWith("设计师小李邀请您"));
        // The condition passes only once the stripped number appears among the records kept under
        // "invites".
        waitFor("invite recorded", () -> SocialApi.records("invites").contains("13912345678"));
    }

    /** 自己的号码带空格也不列出；搜索按通讯录里的姓名 */
    @Test
    public void ownNumberLeftOutAndSearchByContactName() {
        // The user's own number appears here with spaces ("138 0000 0001") and must still match
        // the login 13800000001 and be dropped.
        contacts("我", "138 0000 0001", "杨监理", "13800000005", "张三", "+86 139 1234 5678");
        ContactsPhoneActivity page = open();
        ListView list = page.findViewById(R.id.country_lvcountry);
        waitFor("contacts", () -> list.getAdapter() != null);
        assertEquals("[☆, 杨监理/添加, Z, 张三/邀请]", rows(list).toString());

        // The search matches on the name stored in the address book. Only 张三 and its Z header
        // remain.
        type(page, R.id.filter_edit, "张三");
        assertEquals("[Z, 张三/邀请]", rows(list).toString());
    }

    @Test
    public void withoutContactsNothingIsAsked() {
        // With zero rows the page shows the failure toast instead of a list.
        contacts();
        open();
        waitFor("toast", () -> "获取手机联系人失败!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
