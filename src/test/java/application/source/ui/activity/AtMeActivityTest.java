/*
 * Opens @me from the "+" menu of 13800000001, waits for exactly 2 mentions, and checks the sender
 * and text of row 0.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import application.source.module.chat.ChatTestCase;

import cn.fcz.jimi.R;

import org.junit.Test;

/**
 * @我：会话列表“+”菜单打开，列出提到我的消息，新的在前。
 */
public class AtMeActivityTest extends ChatTestCase {

    @Test
    public void listsMentionsNewestFirst() {
        AtMeActivity atMe = open(plus(home("13800000001"), R.id.txt_pop_atMe), AtMeActivity.class);
        ListView list = (ListView) atMe.findViewById(R.id.lv_aam);
        waitFor("mentions", () -> list.getAdapter().getCount() == 2);
        assertEquals("施工图小刘", ((TextView) row(list, 0).findViewById(R.id.txt_am_name)).getText().toString());
        assertEquals("@设计师小李 施工图请确认", ((TextView) row(list, 0).findViewById(R.id.txt_am_content)).getText().toString());
    }
}
