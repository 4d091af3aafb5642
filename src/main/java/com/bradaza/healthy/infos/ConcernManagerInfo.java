/*
 * Models one page of followers: the reply code, then data holding the page count and the entries
 * of that page. Every field is read-only except the follow flag of an entry, and each list or
 * nested object is null when it is absent.
 */
package com.bradaza.healthy.infos;

import java.util.List;

/** Reply of the followers to manage, page by page. */
public class ConcernManagerInfo {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() { return totalPage; }
        public List<ListBean> getList() { return list; }

        /**
         * Attention is the only field with a setter, so a caller can change the follow state of an
         * entry it holds; the other fields keep what was received.
         */
        public static class ListBean {
            private int id;
            private boolean attention;
            private String headurl;
            private String nickname;
            /**
             * birth_status is a plain int and childbirthstr a ready-made text; nothing here maps
             * one to the other.
             */
            private int birth_status;
            private String childbirthstr;
            private String followtimestr;

            public int getId() { return id; }
            public boolean isAttention() { return attention; }
            public void setAttention(boolean attention) { this.attention = attention; }
            public String getHeadurl() { return headurl; }
            public String getNickname() { return nickname; }
            public int getBirth_status() { return birth_status; }
            public String getChildbirthstr() { return childbirthstr; }
            public String getFollowtimestr() { return followtimestr; }
        }
    }
}
