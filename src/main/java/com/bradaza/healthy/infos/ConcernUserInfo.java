/*
 * Models one page of users who follow the doctor: the reply code, then data with the page count,
 * an int xin and the entries. Each entry is read-only except its follow flag.
 */
package com.bradaza.healthy.infos;

import java.util.List;

/** Reply of the users who follow the doctor, page by page. */
public class ConcernUserInfo {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int totalPage;
        /**
         * Xin is carried beside totalPage and read through getXin; this class gives it no meaning.
         */
        private int xin;
        private List<ListBean> list;

        public int getTotalPage() { return totalPage; }
        public int getXin() { return xin; }
        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private int id;
            private String headurl;
            private String nickname;
            private int birth_status;
            /**
             * create_time is a boxed Long, so it is null when absent, and unboxing it into a long
             * without a check throws NullPointerException.
             */
            private Long create_time;
            private boolean attention;

            public int getId() { return id; }
            public String getHeadurl() { return headurl; }
            public String getNickname() { return nickname; }
            public int getBirth_status() { return birth_status; }
            public Long getCreate_time() { return create_time; }
            public boolean isAttention() { return attention; }
            /**
             * The only setter of an entry, so the follow flag of a held entry can be changed while
             * the rest stays as received.
             */
            public void setAttention(boolean attention) { this.attention = attention; }
        }
    }
}
