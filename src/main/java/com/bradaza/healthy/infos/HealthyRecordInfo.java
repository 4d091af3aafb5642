package com.bradaza.healthy.infos;

/** Reply of the health record editor: the record's type and question. */
public class HealthyRecordInfo {
    private int code;
    private String desc;
    private DataBean data;

    public int getCode() { return code; }
    public String getDesc() { return desc; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String type;
        private String question;

        public String getType() { return type; }
        public String getQuestion() { return question; }
    }
}
