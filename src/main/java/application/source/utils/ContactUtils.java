/*
 * Reads every phone-number row from the system contacts provider into PhoneContact beans, one bean
 * per row.
 */
package application.source.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import application.source.bean.PhoneContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录
 */
public class ContactUtils {

    /**
     * 读取本地通讯录的姓名和号码(耗时操作, 在子线程调用)
     */
    public static List<PhoneContact> getPhoneContacts(Context context) {
        List<PhoneContact> list = new ArrayList<PhoneContact>();
        // The projection order fixes the column indexes read below: 0 is the display name and 1 is
        // the number.
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        // A null cursor gives an empty list rather than null.
        if (cursor == null) {
            return list;
        }
        // Each row is one phone number, so a contact with two numbers yields two entries with the
        // same name.
        while (cursor.moveToNext()) {
            PhoneContact contact = new PhoneContact();
            contact.setName(cursor.getString(0));
            contact.setPhone(cursor.getString(1));
            list.add(contact);
        }
        cursor.close();
        return list;
    }
}
