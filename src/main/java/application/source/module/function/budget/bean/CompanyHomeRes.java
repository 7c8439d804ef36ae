/*
 * Read-only model of a company home page response: the same errorCode/errorMsg status pair as the
 * other budget responses, plus company details, share texts and two embedded lists. The lists
 * reuse the entry types of BudgetReportRes and ShareReportRes, so a change to those nested classes
 * changes this response too.
 */
package application.source.module.function.budget.bean;

import java.util.List;

public class CompanyHomeRes {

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
        private String companyName;
        private String companyAddress;
        private String companyIcon;
        /**
         * shareURL, shareTitle, shareDec and shareImg are plain strings. Nothing here checks that
         * the URL or image value is well formed.
         */
        private String shareURL;
        private String shareTitle;
        private String shareDec;
        private String shareImg;
        private List<BudgetReportRes.DataBean.BudgetsBean> budgets;
        private List<ShareReportRes.DataBean.SharesBean> shares;

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public String getCompanyIcon() {
            return companyIcon;
        }

        public String getShareURL() {
            return shareURL;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDec() {
            return shareDec;
        }

        public String getShareImg() {
            return shareImg;
        }

        public List<BudgetReportRes.DataBean.BudgetsBean> getBudgets() {
            return budgets;
        }

        public List<ShareReportRes.DataBean.SharesBean> getShares() {
            return shares;
        }
    }
}
