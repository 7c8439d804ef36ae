/*
 * Read-only model of a VR list response with a ReturnCode/ReturnMsg status and a list of entries.
 */
package application.source.module.home.vr.bean;

import application.source.module.home.bean.HomeRes;
import java.util.List;

public class VrListRes {

    private String ReturnCode;
    private String ReturnMsg;
    private List<ListBean> list;

    public String getReturnCode() {
        return ReturnCode;
    }

    public String getReturnMsg() {
        return ReturnMsg;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Adds nothing to HomeRes.VrBean, so each entry carries the same name, thumb and url.
     */
    public static class ListBean extends HomeRes.VrBean {
    }
}
