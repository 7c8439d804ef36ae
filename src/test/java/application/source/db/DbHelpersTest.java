/*
 * Tests the three database helpers from DbManager against one Robolectric database, with a plain
 * Application so the app's own Application class is not used. Each test writes through a helper,
 * clears its session cache so reads go to the database, then reads, deletes single rows and
 * deletes all. The asserts pin down that inserting an existing key updates that row and returns
 * false, and that update also creates rows that are missing.
 */
package application.source.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import application.source.db.bean.AppUser;
import application.source.db.bean.ChatGroup;
import application.source.db.bean.ChatSystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbHelpersTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    private static ChatGroup group(String id, String name) {
        ChatGroup group = new ChatGroup();
        group.setId(id);
        group.setName(name);
        group.setAvatar("http://img.example/" + id + ".png");
        return group;
    }

    private static ChatSystemMessage message(String targetId, String nickname) {
        ChatSystemMessage message = new ChatSystemMessage();
        message.setTargetId(targetId);
        message.setNickname(nickname);
        message.setUserType(1);
        return message;
    }

    @Test
    public void usersAreStoredUpdatedFoundAndDeletedByUid() {
        DbUserHelper users = DbManager.getUserHelper(mContext);
        assertTrue(users.insert(new AppUser("7", "zhang", "张三", "http://img.example/7.png", 0, 1)));
        // 已有的 uid：更新而不新增一行，所以返回 false
        assertFalse(users.insert(new AppUser("7", "zhang", "老张", "http://img.example/7.png", 0, 4)));
        // Updating uid 8, which was never inserted, still creates its row, as the later count of 2
        // shows.
        users.update(new AppUser("8", "li", "李四", null, 1, 0));
        // Clears the greenDAO session's cached entities so the reads that follow come from the
        // database, not from memory.
        users.daoSession.clear();

        // 另一个 helper 读同一个库
        DbUserHelper other = DbManager.getUserHelper(mContext);
        AppUser found = other.findById("7");
        assertEquals("老张", found.getNickname());
        assertEquals(4, found.getType());
        assertEquals("李四", other.findById("8").getNickname());
        // Two rows: uid 7, inserted and then updated, and uid 8, created by update.
        assertEquals(2, other.findAll().size());

        assertTrue(other.delete(found));
        assertNull(other.findById("7"));
        assertTrue(other.deleteAll());
        // deleteAll through the second helper also empties what the first helper sees.
        assertNull(users.findById("8"));
    }

    @Test
    public void groupsAreStoredRenamedAndDeletedById() {
        DbGroupHelper groups = DbManager.getGroupHelper(mContext);
        // Both ids are new, so insertAll returns true.
        assertTrue(groups.insertAll(group("101", "装修一群"), group("102", "装修二群")));
        // 同一个 id 替换原来的行，行数不变
        assertFalse(groups.insertAll(group("101", "装修一群")));

        ChatGroup renamed = groups.findById("101");
        renamed.setName("新名字");
        groups.update(renamed);
        // update with the new id 103 inserts it, which the avatar check and the count of 3 below
        // confirm.
        groups.update(group("103", "三群"));
        groups.daoSession.clear();

        assertEquals("新名字", groups.findById("101").getName());
        assertEquals("http://img.example/103.png", groups.findById("103").getAvatar());
        assertEquals(3, groups.findAll().size());
        assertTrue(groups.delete(groups.findById("102")));
        assertNull(groups.findById("102"));
        assertTrue(groups.deleteAll());
        assertTrue(groups.findAll().isEmpty());
    }

    @Test
    public void systemMessagesAreKeptOncePerTargetUntilRemoved() {
        DbSystemMessageHelper messages = DbManager.getChatSystemMessageHelper(mContext);
        assertTrue(messages.insertAll(message("u1", "王五"), message("u2", "赵六")));
        // Target u1 already exists, so insert replaces its nickname and returns false; the count
        // stays at 2.
        assertFalse(messages.insert(message("u1", "王五五")));
        messages.daoSession.clear();

        assertEquals(2, messages.findAll().size());
        ChatSystemMessage first = messages.findById("u1");
        assertEquals("王五五", first.getNickname());
        // The user type set by message() survives the round trip.
        assertEquals(1, first.getUserType());

        assertTrue(messages.delete(first));
        assertEquals(1, messages.findAll().size());
        assertNull(messages.findById("u1"));
        assertTrue(messages.deleteAll());
        // deleteAll leaves no row for u2 either.
        assertNull(messages.findById("u2"));
    }
}
