/*
 * Holds one product's detail response: name, subtitle, current and original price, thumbnail, an
 * imgs string, a detail_h5 page, a share link, a kefu entry with uid and name, and a list of
 * recommended goods. All prices are Strings. Every class exposes only getters, so deserialization
 * fills the fields and callers only read them.
 */
package application.source.module.shoppingmall.bean;

import application.source.base.BaseRes;

import java.util.List;

public class ShoppingMallGoodsDetailRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String subtitle;
        private String price;
        private String original_price;
        private String thumb;
        /**
         * imgs is a single String, not a list, so any splitting into several images is left to the
         * caller.
         */
        private String imgs;
        private String detail_h5;
        private String share_url;
        /**
         * Object and list fields stay null when the response omits them, so callers check kefu and
         * recommend_goods before dereferencing.
         */
        private KefuBean kefu;
        private List<RecommendGoodsBean> recommend_goods;

        public String getName() {
            return name;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getThumb() {
            return thumb;
        }

        public String getImgs() {
            return imgs;
        }

        public String getDetail_h5() {
            return detail_h5;
        }

        public String getShare_url() {
            return share_url;
        }

        public KefuBean getKefu() {
            return kefu;
        }

        public List<RecommendGoodsBean> getRecommend_goods() {
            return recommend_goods;
        }

        public static class KefuBean {
            private String uid;
            private String name;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * A recommended entry carries only id, name, image and price, fewer fields than the detail
         * itself.
         */
        public static class RecommendGoodsBean {
            private String id;
            private String name;
            private String img;
            private String price;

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
        }
    }
}
