/*
 * Groups one date's entries: a date string, a raw list string and a List of ZimeitiNews.
 */
package application.source.bean;

import java.io.Serializable;
import java.util.List;

public class ZimeitiDay implements Serializable {

    private String date;
    private String list;
    /**
     * This is null until set; the setter stores the given list object and the getter returns that
     * same object, so changes made through it are seen here.
     */
    private List<ZimeitiNews> zimeitiNews;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public List<ZimeitiNews> getZimeitiNews() {
        return zimeitiNews;
    }

    public void setZimeitiNews(List<ZimeitiNews> zimeitiNews) {
        this.zimeitiNews = zimeitiNews;
    }
}
