/*
 * Mirrors the system-notice reply in nested read-only types. The top level carries the code,
 * success flag and description, data wraps the list, and each ListBean is one notice.
 */
package com.bradaza.healthy.infos;

import java.util.List;

/** Reply of the system notices; status 0 is unread. */
public class SystemMessageInfo_4_3_1 {
    private int code;
    private boolean success;
    private String desc;
    private DataBean data;

    public int getCode() { return code; }
    public boolean isSuccess() { return success; }
    public String getDesc() { return desc; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String id;
            /**
             * Nothing in this type changes status, so a notice keeps the value it arrived with.
             */
            private int status;
            private String url;
            private String title;
            private String content;
            private long time;

            public String getId() { return id; }
            public int getStatus() { return status; }
            public String getUrl() { return url; }
            public String getTitle() { return title; }
            public String getContent() { return content; }
            public long getTime() { return time; }
        }
    }
}
