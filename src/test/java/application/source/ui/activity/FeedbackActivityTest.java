/*
 * Checks feedback from the settings page. The first entry opens a blank FeedbackActivity. Once
 * feedback exists, the same entry opens FeedbackListActivity, whose header button starts a new
 * form. send() types, submits and waits for the form to close before reading the thanks toast.
 * first() reads the top row, which must be the newest entry.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import application.AccountTestCase;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 意见反馈：设置里提交第一条；再进入时是反馈列表，添加的新意见排在最上面。
 */
public class FeedbackActivityTest extends AccountTestCase {

    private static void send(FeedbackActivity feedback, String content) {
        type(feedback, R.id.edit_af_content, content);
        feedback.findViewById(R.id.btn_af_submit).performClick();
        // The toast is checked only after the form finishes, so it is the toast from this submit.
        waitFor("sent", () -> feedback.isFinishing());
        assertEquals("感谢您的宝贵意见!", ShadowToast.getTextOfLatestToast());
    }

    private static String first(ListView list) {
        // Builds row 0 afresh from the adapter and reads its content text.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_ifl_content)).getText().toString();
    }

    @Test
    public void feedbackIsSentAndListedNewestFirst() throws Exception {
        SettingActivity settings = openSettings("13800000005");
        settings.findViewById(R.id.rl_as_feedback).performClick();
        FeedbackActivity feedback = open(settings, FeedbackActivity.class);
        // An empty submission is refused with "请填写意见".
        feedback.findViewById(R.id.btn_af_submit).performClick();
        assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
        send(feedback, "希望增加夜间模式");
        settle();

        // With one entry sent, the same settings row now leads to the list instead of the form.
        settings.findViewById(R.id.rl_as_feedback).performClick();
        FeedbackListActivity list = open(settings, FeedbackListActivity.class);
        ListView listView = list.findViewById(R.id.lv_afl_feedback);
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("希望增加夜间模式", first(listView));
        list.findViewById(R.id.txt_head_right).performClick();
        send(open(list, FeedbackActivity.class), "图片加载慢");
        // The list already open is updated in place. It now holds 2 entries with the newest on
        // top.
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("图片加载慢", first(listView));
    }
}
