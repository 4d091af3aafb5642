package com.bradaza.healthy.infos;

/** Reply of sending a care message to a follower. */
public class SendAttentionInfo {
    private int code;
    private String desc;

    public int getCode() { return code; }
    public String getDesc() { return desc; }
}
