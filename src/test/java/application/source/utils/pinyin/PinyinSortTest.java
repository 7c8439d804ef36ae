/*
 * Tests the spelling and sorting behind the contacts list. `CharacterParser` turns Chinese names
 * into lower-case spelled-out text and leaves other characters as they are.
 * `PinyinComparator4AppUser` orders users by the first letter derived from that text. The `user`
 * helper builds each test user from a name and the derived letter, so the sort is checked on
 * realistic input.
 */
package application.source.utils.pinyin;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import application.source.db.bean.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录排序: 按拼音首字母(GB2312二级汉字也有), 非字母开头的归入"#"排在最后
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinyinSortTest {

    @Test
    public void chineseNamesSpelledInFull() {
        // The parser is a shared instance from getInstance, not created per call.
        CharacterParser parser = CharacterParser.getInstance();
        // Syllables are joined with no separator or tone marks, all lower case.
        assertEquals("zhangsan", parser.getSelling("张三"));
        assertEquals("kuanglv", parser.getSelling("邝绿"));
        // Non-Chinese text passes through with its case and digits unchanged.
        assertEquals("Tom1", parser.getSelling("Tom1"));
    }

    @Test
    public void sortsByFirstLetterWithHashLast() {
        List<AppUser> users = new ArrayList<AppUser>();
        for (String name : new String[]{"张三", "123", "王五", "bob", "李四", "邝美", "阿明", "@小白"}) {
            users.add(user(name));
        }
        // Sorts only by the letter each user was built with.
        Collections.sort(users, new PinyinComparator4AppUser());
        List<String> names = new ArrayList<String>();
        for (AppUser user : users) {
            names.add(user.getNickname());
        }
        // A before B before K and so on. Both "#" users, "123" and "@小白", come after every letter.
        assertEquals("[阿明, bob, 邝美, 李四, 王五, 张三, 123, @小白]", names.toString());
    }

    /**
     * 与 PhoneContactFragment.upperCaseLetter 相同的取首字母方式
     */
    private static AppUser user(String name) {
        // Takes the first character of the spelling and upper-cases it. "bob" gives "B", "张三"
        // gives "Z" and "123" gives "1". Any result outside A–Z becomes "#".
        String letter = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
        return new AppUser(name, letter.matches("[A-Z]") ? letter : "#");
    }
}
