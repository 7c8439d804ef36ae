package application.view.sortlist;

/**
 * 按首字母排序, 与 application.source.utils.pinyin.PinyinComparator4AppUser 相同
 */
public class PinyinComparator4AppUser extends application.source.utils.pinyin.PinyinComparator4AppUser {
}
