/*
 * Read-only model of an order's details, with the status inherited from BaseRes.
 * WritingOrderActivity reads orders_id, orders_price and orders_sn from the data object after a
 * successful order; the other fields describe the goods, recipient and courier.
 */
package application.source.module.shoppingmall.bean;

import application.source.base.BaseRes;

public class OrderDetailRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orders_id;
        private String orders_sn;
        /**
         * orders_status is an int and orders_price a float, while ids, time and note stay strings.
         * The float price is passed on to CheckStandActivity as is.
         */
        private int orders_status;
        private float orders_price;
        private String buy_time;
        private String note;
        /**
         * Goods reuse the entry type from OrderListRes, so changes there apply here too.
         */
        private OrderListRes.DataBean.OrdersBean.GoodBean goods;
        private RecipientBean recipient;
        private CourierBean courier;

        public String getOrders_id() {
            return orders_id;
        }

        public String getOrders_sn() {
            return orders_sn;
        }

        public int getOrders_status() {
            return orders_status;
        }

        public float getOrders_price() {
            return orders_price;
        }

        public String getBuy_time() {
            return buy_time;
        }

        public String getNote() {
            return note;
        }

        public OrderListRes.DataBean.OrdersBean.GoodBean getGoods() {
            return goods;
        }

        public RecipientBean getRecipient() {
            return recipient;
        }

        public CourierBean getCourier() {
            return courier;
        }

        /**
         * Recipient: name, mobile and a single address string.
         */
        public static class RecipientBean {
            private String name;
            private String mobile;
            private String address;

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddress() {
                return address;
            }
        }

        /**
         * Courier: name and number, both as strings.
         */
        public static class CourierBean {
            private String name;
            private String number;

            public String getName() {
                return name;
            }

            public String getNumber() {
                return number;
            }
        }
    }
}
