/*
 * Nests the reply as code, then data, then a list of id and content pairs, all read-only. A reader
 * walks getData().getList() and must expect null at each step, since no field gets a default.
 */
package com.bradaza.healthy.infos;

import java.util.List;

/** Reply of the labels of common phrases. */
public class CommonLanguageLabelInfo {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String id;
            private String content;

            public String getId() { return id; }
            public String getContent() { return content; }
        }
    }
}
