/*
 * Holds one entry of a sorted list, a name and its sort letters, each written only through its
 * setter.
 */
package application.view.sortlist;

/**
 * 排序列表的一项: 名字和它的首字母
 */
public class SortModel {

    private String name;
    private String sortLetters;

    public void setName(String name) {
        this.name = name;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
