/*
 * Read-only model of a share report response: an errorCode/errorMsg status and a data object
 * holding a list of share entries. CompanyHomeRes embeds the same entry type.
 */
package application.source.module.function.budget.bean;

import java.util.List;

public class ShareReportRes {

    private String errorCode;
    private String errorMsg;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SharesBean> shares;

        public List<SharesBean> getShares() {
            return shares;
        }

        /**
         * One share entry: name and mobile plus look and budget counts. All are strings, so the
         * counts need parsing before they are summed or compared.
         */
        public static class SharesBean {
            private String name;
            private String mobile;
            private String lookCount;
            private String budgetCount;

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getLookCount() {
                return lookCount;
            }

            public String getBudgetCount() {
                return budgetCount;
            }
        }
    }
}
