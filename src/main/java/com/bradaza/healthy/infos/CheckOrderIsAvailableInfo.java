package com.bradaza.healthy.infos;

/** Reply of the order check: whether a doctor has already confirmed the order. */
public class CheckOrderIsAvailableInfo {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean hasConfirm;

        public boolean isHasConfirm() { return hasConfirm; }
    }
}
