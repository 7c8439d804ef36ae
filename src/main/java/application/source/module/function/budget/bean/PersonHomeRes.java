/*
 * Read-only model of a person home page response with the usual errorCode/errorMsg status pair.
 */
package application.source.module.function.budget.bean;

public class PersonHomeRes {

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

    /**
     * Inherits every company field, lists included, and adds three counters kept as strings, so
     * they must be parsed before any arithmetic.
     */
    public static class DataBean extends CompanyHomeRes.DataBean {
        private String shareCount;
        private String lookCount;
        private String budgetCount;

        public String getShareCount() {
            return shareCount;
        }

        public String getLookCount() {
            return lookCount;
        }

        public String getBudgetCount() {
            return budgetCount;
        }
    }
}
