package application.source.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable tree node: each detail has a code, ftitle and detailCount plus a list of nested
 * DecorateProgressDetail nodes, so one object can carry a whole hierarchy. The child field is a
 * separate plain string, unrelated to the nested list.
 */
public class DecorateProgressDetail implements Serializable {

    private String code;
    private String ftitle;
    private int detailCount;
    private String child;
    /**
     * Null unless set, so a node without children may return null rather than an empty list, and
     * code walking the tree must check.
     */
    private List<DecorateProgressDetail> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFtitle() {
        return ftitle;
    }

    public void setFtitle(String ftitle) {
        this.ftitle = ftitle;
    }

    public int getDetailCount() {
        return detailCount;
    }

    public void setDetailCount(int detailCount) {
        this.detailCount = detailCount;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public List<DecorateProgressDetail> getList() {
        return list;
    }

    public void setList(List<DecorateProgressDetail> list) {
        this.list = list;
    }
}
