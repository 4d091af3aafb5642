package com.bradaza.healthy.infos;

/** Common reply {code, success, desc, data}; data.xin is the love-number balance. */
public class BaseResultInfo {
    private int code;
    private boolean success;
    private String desc;
    private DataBean data;

    public int getCode() { return code; }
    public boolean isSuccess() { return success; }
    public String getDesc() { return desc; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int xin;

        public int getXin() { return xin; }
    }
}
