/*
 * Read-only model of a cashier response in which only one value is modeled: the string at
 * data.pay_info.alipay.sign. Any level on that path is null when not set, so callers walking it
 * must check each step.
 */
package application.source.module.shoppingmall.bean;

public class CheckStandRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PayInfoBean pay_info;

        public PayInfoBean getPay_info() {
            return pay_info;
        }

        public static class PayInfoBean {
            private AlipayBean alipay;

            public AlipayBean getAlipay() {
                return alipay;
            }

            public static class AlipayBean {
                private String sign;

                public String getSign() {
                    return sign;
                }
            }
        }
    }
}
