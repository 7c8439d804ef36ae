/*
 * Models an advertisement response as nested read-only classes: a return code and message, plus a
 * data block with a list of access codes and one cover slide holding a picture, a link and a name.
 * Only getters exist, so each field stays null until something outside these classes fills it.
 */
package application.source.bean.advertisement;

import java.util.List;

public class AdvertisementRes {

    /**
     * ReturnCode and ReturnMsg start with capitals, unlike the lowercase data field, so any
     * mapping by field name must match that exact casing.
     */
    private String ReturnCode;
    private String ReturnMsg;
    private DataBean data;

    public String getReturnCode() {
        return ReturnCode;
    }

    public String getReturnMsg() {
        return ReturnMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * getAccess returns null, not an empty list, when access was never filled.
         */
        private List<AccessBean> access;
        private CoverBean cover;

        public List<AccessBean> getAccess() {
            return access;
        }

        public CoverBean getCover() {
            return cover;
        }

        public static class AccessBean {
            private String code;

            public String getCode() {
                return code;
            }
        }

        public static class CoverBean {
            private String slide_pic;
            private String slide_url;
            private String slide_name;

            public String getSlide_pic() {
                return slide_pic;
            }

            public String getSlide_url() {
                return slide_url;
            }

            public String getSlide_name() {
                return slide_name;
            }
        }
    }
}
