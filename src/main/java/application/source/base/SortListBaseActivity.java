/*
 * Base activity for friend lists ordered by nickname pinyin. initSingle must run first to create
 * the parser and comparator. upperCaseLetter then tags each AppUser with a sort letter.
 */
package application.source.base;

import application.source.db.bean.AppUser;
import application.source.utils.pinyin.CharacterParser;
import application.source.utils.pinyin.PinyinComparator4AppUser;

import java.util.List;

/**
 * 按昵称拼音首字母排序的好友列表界面的基类
 */
public abstract class SortListBaseActivity extends BaseActivity {
    protected CharacterParser characterParser;
    protected PinyinComparator4AppUser pinyinComparator;

    /** 初始化汉字转拼音和按首字母排序的工具 */
    protected void initSingle() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator4AppUser();
    }

    /** 根据昵称的拼音为好友设置首字母，非英文字母为 "#" */
    protected List<AppUser> upperCaseLetter(List<AppUser> list) {
        for (AppUser appUser : list) {
            // Takes the first character of the pinyin and upper-cases it: a spelling starting with
            // "z" gives "Z", while a digit fails the A–Z test and gives "#".
            String sortString = characterParser.getSelling(appUser.getNickname()).substring(0, 1).toUpperCase();
            appUser.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
        }
        // Mutates the users in place and returns the same list.
        return list;
    }
}
