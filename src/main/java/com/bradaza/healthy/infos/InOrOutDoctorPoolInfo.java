package com.bradaza.healthy.infos;

/** Reply of joining or leaving the dispatch pool. */
public class InOrOutDoctorPoolInfo {
    private int code;
    private String desc;

    public int getCode() { return code; }
    public String getDesc() { return desc; }
}
