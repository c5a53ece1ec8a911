/*
 * One home carousel picture. Its fields are private with getters only, so nothing in this class
 * changes them after parsing, and which link field applies depends on urlType.
 */
package cn.zaldarix.app.bean;

/**
 * 首页轮播图 (SWAP_SHOW_PICS): urlType "1" 应用内页面 (appInnerUrlFlag), "2" 外部链接 (outSideUrl).
 */
public class SwapShowPic {
    private String valid;
    private String carouselPic;
    private String urlType;
    private String appInnerUrlFlag;
    private String outSideUrl;

    public String getValid() {
        return valid;
    }

    public String getCarouselPic() {
        return carouselPic;
    }

    public String getUrlType() {
        return urlType;
    }

    public String getAppInnerUrlFlag() {
        return appInnerUrlFlag;
    }

    public String getOutSideUrl() {
        return outSideUrl;
    }
}
