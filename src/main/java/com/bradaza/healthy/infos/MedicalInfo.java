/*
 * Models one page of medical knowledge articles: the reply code, then data with the page count and
 * the entries, each read-only with id, title, summary, link, thumbnail, pictures and counts.
 */
package com.bradaza.healthy.infos;

import java.util.List;

/** Reply of the medical knowledge articles, page by page. */
public class MedicalInfo {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * totalPage is an int primitive, so an absent value reads as 0, the same as a reply with
         * no pages.
         */
        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() { return totalPage; }
        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String id;
            private String title;
            private String desc;
            private String url;
            private String thumb;
            /**
             * Pictures is kept apart from the single thumb and may be null or empty by itself.
             */
            private List<String> pictures;
            /**
             * pageviews and commentCounts are strings, so numeric use needs parsing, and
             * Integer.parseInt throws NumberFormatException on non-numeric text.
             */
            private String pageviews;
            private String commentCounts;

            public String getId() { return id; }
            public String getTitle() { return title; }
            public String getDesc() { return desc; }
            public String getUrl() { return url; }
            public String getThumb() { return thumb; }
            public List<String> getPictures() { return pictures; }
            public String getPageviews() { return pageviews; }
            public String getCommentCounts() { return commentCounts; }
        }
    }
}
