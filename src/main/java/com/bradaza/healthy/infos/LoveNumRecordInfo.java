/*
 * Models one page of love-number records: the reply code, then data with the page count and the
 * entries, each read-only with a time, a memo and a change status.
 */
package com.bradaza.healthy.infos;

import java.util.List;

/** Reply of the love-number records, page by page. */
public class LoveNumRecordInfo {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() { return totalPage; }
        public List<ListBean> getList() { return list; }

        public static class ListBean {
            /**
             * create_time is a boxed Long, null when absent, so unboxing without a check throws
             * NullPointerException.
             */
            private Long create_time;
            private String memo;
            /**
             * change_status is an int whose values this class does not name; it is 0 when absent.
             */
            private int change_status;

            public Long getCreate_time() { return create_time; }
            public String getMemo() { return memo; }
            public int getChange_status() { return change_status; }
        }
    }
}
