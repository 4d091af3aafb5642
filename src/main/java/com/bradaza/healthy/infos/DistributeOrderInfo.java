/*
 * Holds only a data block, with no reply code, giving the pool flag and the fields of one
 * dispatched order. All fields are read-only.
 */
package com.bradaza.healthy.infos;

/** Reply of the dispatch pool: whether the doctor is in it and the order dispatched to him. */
public class DistributeOrderInfo {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Inpool is an int flag read through getInpool; this class does not name its values.
         */
        private int inpool;
        /**
         * orderid is text here while ChatListInfo.HistoryOrder keeps it as an int, so moving an id
         * between them needs a conversion.
         */
        private String orderid;
        private String headurl;
        private String statusName;
        private String labelName;
        /**
         * create_time is a string while distribute_time below is a long, so the two times cannot
         * be compared without parsing.
         */
        private String create_time;
        private int IS_PAYED;
        /**
         * remind_second and distribute_time are long primitives, so a missing value reads as 0,
         * not null, and cannot be told apart from a real zero.
         */
        private long remind_second;
        private long distribute_time;
        private String content;
        private boolean hasConfirm;

        public int getInpool() { return inpool; }
        public String getOrderid() { return orderid; }
        public String getHeadurl() { return headurl; }
        public String getStatusName() { return statusName; }
        public String getLabelName() { return labelName; }
        public String getCreate_time() { return create_time; }
        public int getIS_PAYED() { return IS_PAYED; }
        public long getRemind_second() { return remind_second; }
        public long getDistribute_time() { return distribute_time; }
        public String getContent() { return content; }
        public boolean isHasConfirm() { return hasConfirm; }
    }
}
