/*
 * Holds a goods-list response: data wraps a list of goods, each with id, name, image, price,
 * original price and a list of tags that have an id and a name. Only getters are exposed, so
 * deserialization fills the private fields.
 */
package application.source.module.shoppingmall.bean;

import application.source.base.BaseRes;

import java.util.List;

public class ShoppingMallGoodsListRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {
            private String id;
            private String name;
            private String img;
            private String price;
            private String original_price;
            /**
             * tags is null when the item has no tags key, which is distinct from an empty list, so
             * callers guard against both.
             */
            private List<TagsBean> tags;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getPrice() {
                return price;
            }

            public String getOriginal_price() {
                return original_price;
            }

            public List<TagsBean> getTags() {
                return tags;
            }

            public static class TagsBean {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
