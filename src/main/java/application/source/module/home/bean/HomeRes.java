/*
 * Read-only model of the home screen response: a ReturnCode/ReturnMsg status pair, banner slides,
 * sample pictures, VR entries, articles and a pair of URLs. The nested VrBean is also the base of
 * VrListRes.ListBean, so fields added there show up in the VR list too.
 */
package application.source.module.home.bean;

import application.source.bean.Article;
import application.source.bean.PictureItem;

import java.util.List;

public class HomeRes {

    /**
     * The status uses capitalised ReturnCode/ReturnMsg, unlike the errorCode/errorMsg pair of the
     * budget responses.
     */
    private String ReturnCode;
    private String ReturnMsg;
    private List<BannerBean> banner;
    private List<PictureItem> sample;
    private List<VrBean> vr;
    private List<Article> article;
    private UrlsBean urls;

    public String getReturnCode() {
        return ReturnCode;
    }

    public String getReturnMsg() {
        return ReturnMsg;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<PictureItem> getSample() {
        return sample;
    }

    public List<VrBean> getVr() {
        return vr;
    }

    public List<Article> getArticle() {
        return article;
    }

    public UrlsBean getUrls() {
        return urls;
    }

    /**
     * One banner slide: picture, target URL and display name, all as strings.
     */
    public static class BannerBean {
        private String slide_pic;
        private String slide_url;
        private String slide_name;

        public String getSlide_pic() {
            return slide_pic;
        }

        public String getSlide_url() {
            return slide_url;
        }

        public String getSlide_name() {
            return slide_name;
        }
    }

    public static class VrBean {
        private String name;
        private String thumb;
        private String url;

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Holds two URL strings, liangfang and sheji, with no checks on their contents.
     */
    public static class UrlsBean {
        private String liangfang;
        private String sheji;

        public String getLiangfang() {
            return liangfang;
        }

        public String getSheji() {
            return sheji;
        }
    }
}
