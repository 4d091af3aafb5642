package com.bradaza.healthy.infos;

import java.io.Serializable;
import java.util.List;

/** Reply of a consulter's orders of the last three months. */
public class ChatListInfo {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private List<HistoryOrder> list;

        public List<HistoryOrder> getList() { return list; }

        /** One earlier order of a consulter; passed to the chat screen in a Bundle. */
        public static class HistoryOrder implements Serializable {
            private int orderid;
            private int isPayed;
            private String name;
            private long createTime;
            private String problem;
            private String headUrl;
            private String status;

            public int getOrderid() { return orderid; }
            public void setOrderid(int orderid) { this.orderid = orderid; }
            public void setIsPayed(int isPayed) { this.isPayed = isPayed; }
            public String getName() { return name; }
            public long getCreateTime() { return createTime; }
            public String getProblem() { return problem; }
            public String getHeadUrl() { return headUrl; }
            public String getStatus() { return status; }
        }
    }
}
