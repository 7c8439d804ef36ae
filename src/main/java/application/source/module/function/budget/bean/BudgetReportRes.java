/*
 * Read-only model of a budget report response: an errorCode/errorMsg status pair plus a data
 * object holding a list of budget entries. It has only getters, with no setters or constructors.
 */
package application.source.module.function.budget.bean;

import java.util.List;

public class BudgetReportRes {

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
        private List<BudgetsBean> budgets;

        public List<BudgetsBean> getBudgets() {
            return budgets;
        }

        /**
         * One budget entry. Every field, price and date included, is kept as the raw string, so
         * callers must parse a value before doing arithmetic or comparisons with it.
         */
        public static class BudgetsBean {
            private String mobile;
            private String date;
            private String area;
            private String price;

            public String getMobile() {
                return mobile;
            }

            public String getDate() {
                return date;
            }

            public String getArea() {
                return area;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
