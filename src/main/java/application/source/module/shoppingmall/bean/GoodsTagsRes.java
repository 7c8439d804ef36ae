/*
 * Read-only model of a goods tag list. Its status is inherited from BaseRes, and the tags are
 * nested two levels deep as data.data.
 */
package application.source.module.shoppingmall.bean;

import application.source.base.BaseRes;

import java.util.List;

public class GoodsTagsRes extends BaseRes {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One tag: id, name and good_count, all strings. good_count needs parsing before it is
         * used as a number.
         */
        public static class DataBean {
            private String id;
            private String name;
            private String good_count;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getGood_count() {
                return good_count;
            }
        }
    }
}
