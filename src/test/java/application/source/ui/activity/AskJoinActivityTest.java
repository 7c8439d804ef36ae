/*
 * The applicant opens the join page from a search result row, sends a reason, and is told the
 * request was sent. Tapping through the success page finishes both earlier screens. The owner,
 * 13800000001, finds the request under add-new-friend in the "+" menu and agrees. Afterwards the
 * applicant's group list is checked with an expected count of 2.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import application.source.db.bean.ChatGroup;
import application.source.module.chat.ChatTestCase;
import application.source.module.home.activity.HomeActivity;
import application.source.ui.adapter.SearchGroupAdapter;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 加群：搜到的群申请加入、填验证信息、发送成功；群主在“添加朋友”里同意；申请人的群列表里有了这个群。
 */
public class AskJoinActivityTest extends ChatTestCase {

    @Test
    public void applicantAsksOwnerAcceptsGroupIsListed() {
        HomeActivity applicant = home("13800000000");
        // The group is parsed from JSON by fastjson, so its fields come from the JSON keys.
        ChatGroup group = JSON.parseObject("{\"id\":\"20001\",\"name\":\"装修交流群\",\"group_num\":\"8820001\",\"user_count\":\"12\"}", ChatGroup.class);
        // The adapter is given a null parent, and the row view is clicked directly without any
        // ListView.
        new SearchGroupAdapter(applicant, Collections.singletonList(group)).getView(0, null, null).performClick();
        AskJoinActivity ask = open(applicant, AskJoinActivity.class);
        assertEquals("8820001", ((TextView) ask.findViewById(R.id.txt_groupNO_content)).getText().toString());
        ask.findViewById(R.id.txt_apply_group).performClick();
        CheckGroupActivity check = open(ask, CheckGroupActivity.class);
        ((EditText) check.findViewById(R.id.edit_reason)).setText("我是业主");
        check.findViewById(R.id.txt_send).performClick();
        open(check, CheckSuccessActivity.class).findViewById(R.id.txt_know).performClick();
        assertTrue(ask.isFinishing() && check.isFinishing());
        // After idling, sending again from the finished check screen is answered with
        // "已申请，请等待群主验证" instead of success.
        idle();
        check.findViewById(R.id.txt_send).performClick();
        waitFor("refused twice", () -> "已申请，请等待群主验证".equals(ShadowToast.getTextOfLatestToast()));

        MailNewFriendActivity requests = open(plus(home("13800000001"), R.id.txt_pop_goAddNewFriend), MailNewFriendActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.country_lvcountry);
        waitFor("group request", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        click(list, 0);
        GroupManageActivity manage = open(requests, GroupManageActivity.class);
        // The owner sees the reason the applicant typed.
        assertEquals("我是业主", ((TextView) manage.findViewById(R.id.txt_message)).getText().toString());
        manage.findViewById(R.id.txt_agree).performClick();
        waitFor("accepted", () -> "已同意".equals(ShadowToast.getTextOfLatestToast()));

        groupList(home("13800000000"), 2);
    }
}
