package com.bradaza.healthy.infos;

/** Reply of the splash advert: its image and its link. */
public class SplashAdImageInfo {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String ad_img;
        private String ad_url;

        public String getAd_img() { return ad_img; }
        public String getAd_url() { return ad_url; }
    }
}
