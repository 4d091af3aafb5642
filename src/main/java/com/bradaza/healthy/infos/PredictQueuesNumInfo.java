package com.bradaza.healthy.infos;

/** Reply of the queue forecast: type 1 asks to confirm, content is the text shown. */
public class PredictQueuesNumInfo {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int type;
        private String content;

        public int getType() { return type; }
        public String getContent() { return content; }
    }
}
