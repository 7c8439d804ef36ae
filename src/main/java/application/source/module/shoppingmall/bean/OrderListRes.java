/*
 * Holds a parsed order-list response: data wraps a list of orders, and each order has an id, a
 * serial, a status, a price and one good with an image, name, price and count. Apart from
 * setOrders_status, every class exposes only getters, so the private fields are filled by
 * deserialization.
 */
package application.source.module.shoppingmall.bean;

import application.source.base.BaseRes;

import java.util.List;

public class OrderListRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Nothing here initializes the list, so it stays null until deserialization fills it;
         * callers check it before iterating.
         */
        private List<OrdersBean> orders;

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public static class OrdersBean {
            private String orders_id;
            private String orders_sn;
            private int orders_status;
            private float orders_price;
            /**
             * Each order carries a single good, whose price is a String while orders_price is a
             * float, so callers parse it before doing arithmetic.
             */
            private GoodBean good;

            public String getOrders_id() {
                return orders_id;
            }

            public String getOrders_sn() {
                return orders_sn;
            }

            public int getOrders_status() {
                return orders_status;
            }

            /**
             * The only setter in the response, so orders_status is the one value callers can
             * change in place after parsing.
             */
            public void setOrders_status(int orders_status) {
                this.orders_status = orders_status;
            }

            public float getOrders_price() {
                return orders_price;
            }

            public GoodBean getGood() {
                return good;
            }

            public static class GoodBean {
                private String img;
                private String name;
                private String price;
                private int count;

                public String getImg() {
                    return img;
                }

                public String getName() {
                    return name;
                }

                public String getPrice() {
                    return price;
                }

                public int getCount() {
                    return count;
                }
            }
        }
    }
}
