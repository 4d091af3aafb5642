package com.bradaza.healthy.infos;

/** Reply of the avatar check: the avatar the server keeps. */
public class HeadurlValidateInfo {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String headurl;

        public String getHeadurl() { return headurl; }
    }
}
