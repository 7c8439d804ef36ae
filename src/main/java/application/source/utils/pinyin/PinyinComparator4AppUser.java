/*
 * Sorts AppUser entries by their sort letters and forces "#" after every other value.
 */
package application.source.utils.pinyin;

import application.source.db.bean.AppUser;

import java.util.Comparator;

/**
 * 按首字母排序, "#"(非字母开头)排在最后
 */
public class PinyinComparator4AppUser implements Comparator<AppUser> {

    @Override
    public int compare(AppUser o1, AppUser o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        // Equal values, including two "#", are ties, which keeps the "#" checks below consistent.
        if (l1.equals(l2)) {
            return 0;
        }
        if (l1.equals("#")) {
            return 1;
        }
        if (l2.equals("#")) {
            return -1;
        }
        // Plain String order, so uppercase letters come before lowercase ones.
        return l1.compareTo(l2);
    }
}
