/*
 * Models the home screen reply: a code and a data block with the doctor's figures, pool state and
 * five lists. Activity, banner, list and video entries arrive in the reply; ToolListBean entries
 * are built by the app through their constructor, since only that type has one. Several entry
 * types expose setters for url and idString, so a caller can rewrite these after reading. Only
 * ActivityBean implements Serializable, so only that type can go into an Intent or Bundle.
 */
package com.bradaza.healthy.infos;

import java.io.Serializable;
import java.util.List;

/** Reply of the home screen: the doctor's figures, banners, headlines, articles and videos. */
public class HomeFragmentInfo {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * qrcode_status, solve, isInpool and inPoolTime are int primitives, so an absent value
         * reads as 0.
         */
        private int qrcode_status;
        private int solve;
        private String service_time;
        /**
         * follows and good_eval are strings while solve is an int, so a screen can show them as
         * text but must parse them to count.
         */
        private String follows;
        private String good_eval;
        private String msg;
        private int isInpool;
        private int inPoolTime;
        /**
         * Each list is null when its key is absent, so a caller must check before iterating or
         * taking its size.
         */
        private List<ActivityBean> activity;
        private List<BannerBean> banner;
        private List<ToolListBean> toolList;
        private List<ListBean> list;
        private List<VideoBean> video;

        public int getQrcode_status() { return qrcode_status; }
        public int getSolve() { return solve; }
        public String getService_time() { return service_time; }
        public String getFollows() { return follows; }
        public String getGood_eval() { return good_eval; }
        public String getMsg() { return msg; }
        public int getIsInpool() { return isInpool; }
        public int getInPoolTime() { return inPoolTime; }
        public List<ActivityBean> getActivity() { return activity; }
        public List<BannerBean> getBanner() { return banner; }
        public List<ToolListBean> getToolList() { return toolList; }
        public List<ListBean> getList() { return list; }
        public List<VideoBean> getVideo() { return video; }

        /** A headline; the list of them goes to the headline screen in an Intent. */
        public static class ActivityBean implements Serializable {
            private String id;
            /**
             * idString has a setter but no getter in this type, so a value written here cannot be
             * read back through it.
             */
            private String idString;
            private String title;
            private String url;
            private String thumb;
            /**
             * Serializing an ActivityBean also serializes this list, so the list's runtime type
             * must be serializable or writing fails with NotSerializableException.
             */
            private List<String> pictures;
            /**
             * Time is a long primitive, 0 when absent, unlike the string times elsewhere in these
             * replies.
             */
            private long time;
            private String desc;
            private String pageviews;
            private String commentCounts;

            public String getId() { return id; }
            public void setIdString(String idString) { this.idString = idString; }
            public String getTitle() { return title; }
            public String getUrl() { return url; }
            /**
             * url can be replaced after reading, so what a caller later gets from getUrl may
             * differ from the received link.
             */
            public void setUrl(String url) { this.url = url; }
            public String getThumb() { return thumb; }
            public List<String> getPictures() { return pictures; }
            public long getTime() { return time; }
            public String getDesc() { return desc; }
            public String getPageviews() { return pageviews; }
            public String getCommentCounts() { return commentCounts; }
        }

        public static class BannerBean {
            private String id;
            /**
             * Unlike ActivityBean, idString has both a getter and a setter here, so a value set by
             * a caller can be read back.
             */
            private String idString;
            private String title;
            private String url;
            private String thumb;

            public String getId() { return id; }
            public String getIdString() { return idString; }
            public void setIdString(String idString) { this.idString = idString; }
            public String getTitle() { return title; }
            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
            public String getThumb() { return thumb; }
        }

        public static class ListBean {
            private String id;
            private String idString;
            private String title;
            private String url;
            private String thumb;
            /**
             * thumb2 sits beside thumb and the pictures list, each read separately.
             */
            private String thumb2;
            private List<String> pictures;
            private String desc;
            private String pageviews;
            private String commentCounts;
            /**
             * pageviewsString is kept apart from pageviews, so a caller can store a formatted text
             * of the count without losing the received value.
             */
            private String pageviewsString;

            public String getId() { return id; }
            public String getIdString() { return idString; }
            public void setIdString(String idString) { this.idString = idString; }
            public String getTitle() { return title; }
            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
            public String getThumb() { return thumb; }
            public String getThumb2() { return thumb2; }
            public List<String> getPictures() { return pictures; }
            /**
             * Replaces the whole list by reference, so later changes to the passed list show
             * through this entry.
             */
            public void setPictures(List<String> pictures) { this.pictures = pictures; }
            public String getDesc() { return desc; }
            public String getPageviews() { return pageviews; }
            public String getCommentCounts() { return commentCounts; }
            public String getPageviewsString() { return pageviewsString; }
            public void setPageviewsString(String pageviewsString) { this.pageviewsString = pageviewsString; }
        }

        /** A tool tile of the home screen, built by the app. */
        public static class ToolListBean {
            private String toolName;
            /**
             * localImg is an int handed in by the caller, not received text, so its meaning
             * depends on the code that builds the entry.
             */
            private int localImg;

            /**
             * Both values are stored as given; the setters below can change them afterwards.
             */
            public ToolListBean(String toolName, int localImg) {
                this.toolName = toolName;
                this.localImg = localImg;
            }

            public String getToolName() { return toolName; }
            public void setToolName(String toolName) { this.toolName = toolName; }
            public int getLocalImg() { return localImg; }
            public void setLocalImg(int localImg) { this.localImg = localImg; }
        }

        public static class VideoBean {
            private String id;
            private String idString;
            private String title;
            private String url;
            private String thumb;
            /**
             * Each video has one thumbnail and a desc; unlike the article entries it carries no
             * counts or pictures.
             */
            private String desc;

            public String getId() { return id; }
            public String getIdString() { return idString; }
            public void setIdString(String idString) { this.idString = idString; }
            public String getTitle() { return title; }
            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
            public String getThumb() { return thumb; }
            public String getDesc() { return desc; }
        }
    }
}
