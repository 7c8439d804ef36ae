/*
 * Tests people and group search, using contactsRow to reach the new-friends page and
 * PictureArticleSearchTest.search to run queries. On the combined page each list also counts rows
 * besides the results. name and footer inflate a fresh row from the adapter to read it. The last
 * two tests open the group-only and member-only search pages directly with a searchKey extra.
 */
package application.source.ui.activity;

import static application.source.ui.activity.PictureArticleSearchTest.search;
import static application.source.ui.activity.PublicNumberNewsTest.contactsRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import application.AppTestCase;
import application.source.db.bean.ChatGroup;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 新的好友页的搜索框 → 人与群的搜索：各显示前三个，多于三个时“更多”打开全部，搜不到时清空；群的搜索页点一行申请入群。
 */
public class SearchPeopleGroupTest extends AppTestCase {

    static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt_name)).getText().toString();
    }

    static View footer(ListView list) {
        // The footer is looked up in the last row, so it sits after the results.
        return list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.mFooter);
    }

    @Test
    public void peopleAndGroupsThreeEachWithMore() {
        // Tag "-1" picks the new-friends row.
        MailNewFriendActivity friends = Robolectric.buildActivity(MailNewFriendActivity.class, contactsRow("13800000000", "-1")).setup().get();
        // Clicking the box starts the search page instead of typing in place.
        friends.findViewById(R.id.filter_edit).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(friends).getNextStartedActivity()).setup().get();
        TextView edit = (TextView) search.findViewById(R.id.filter_edit);
        ListView members = (ListView) search.findViewById(R.id.listView_member);
        ListView groups = (ListView) search.findViewById(R.id.listView_group);

        search(search, edit, "设计");
        // Four member rows are a first row, two people and the footer, which is why name reads
        // people from position 1.
        waitFor("people and groups", () -> members.getCount() == 4 && groups.getCount() == 3);
        assertEquals("设计师小李", name(members, 1));
        assertEquals("设计师交流群", name(groups, 1));
        // With only two people, the "more" footer stays hidden.
        assertEquals(View.GONE, footer(members).getVisibility());

        search(search, edit, "小");
        waitFor("three people", () -> members.getCount() == 5 && groups.getCount() == 2);
        // Five member rows are the first row, three people and a now visible footer.
        assertEquals(View.VISIBLE, footer(members).getVisibility());
        footer(members).performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        // The full-list page receives the same key.
        assertEquals("小", more.getStringExtra("searchKey"));
        SeachMemberActivity all = Robolectric.buildActivity(SeachMemberActivity.class, more).setup().get();
        ListView everyone = (ListView) all.findViewById(R.id.listView_member);
        waitFor("everyone but me", () -> everyone.getCount() == 15);

        // 没有结果时清掉上次的结果
        search(search, edit, "没有这个人");
        // Two rows remain, the first row and the footer, and the first row is hidden, so the
        // earlier people are gone.
        waitFor("nothing", () -> members.getCount() == 2);
        assertEquals(View.GONE, members.getAdapter().getView(0, null, members).getVisibility());
    }

    @Test
    public void groupSearchOpensJoinRequest() {
        logIn("13800000000");
        Intent intent = new Intent().putExtra("searchKey", "交流");
        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class, intent).setup().get();
        ListView groups = (ListView) search.findViewById(R.id.listView_group);
        waitFor("two groups", () -> groups.getCount() == 3);
        // The click goes to a freshly inflated row view, so the row's own listener, set when the
        // adapter builds it, must open the request.
        groups.getAdapter().getView(2, null, groups).performClick();
        ChatGroup group = (ChatGroup) shadowOf(search).getNextStartedActivity().getSerializableExtra("ChatGroup");
        assertEquals("设计师交流群", group.getName());
        // user_count is held as a string.
        assertEquals("3", group.getUser_count());
    }

    /** 人或群的搜索页再搜一个搜不到的词，上次的结果清掉，只剩表头 */
    @Test
    public void searchingAgainWithoutResultsClearsTheRows() {
        logIn("13800000000");
        SearchGroupActivity groupSearch = Robolectric.buildActivity(SearchGroupActivity.class, new Intent().putExtra("searchKey", "交流")).setup().get();
        ListView groups = (ListView) groupSearch.findViewById(R.id.listView_group);
        waitFor("groups", () -> groups.getCount() == 3);
        search(groupSearch, (TextView) groupSearch.findViewById(R.id.filter_edit), "没有这个群");
        // After the failed search, only the first row is left.
        waitFor("no groups", () -> groups.getCount() == 1);

        SeachMemberActivity people = Robolectric.buildActivity(SeachMemberActivity.class, new Intent().putExtra("searchKey", "小")).setup().get();
        ListView members = (ListView) people.findViewById(R.id.listView_member);
        waitFor("people", () -> members.getCount() == 15);
        search(people, (TextView) people.findViewById(R.id.filter_edit), "没有这个人");
        // The member page likewise drops from 15 rows to 1.
        waitFor("no people", () -> members.getCount() == 1);
    }
}
