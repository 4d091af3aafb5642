/*
 * Flat read-only reply of an int code, a success flag and a desc text.
 */
package com.bradaza.healthy.infos;

/** Reply of confirming an order. */
public class OrderConfirmInfo {
    private int code;
    private boolean success;
    private String desc;

    public int getCode() { return code; }
    public boolean isSuccess() { return success; }
    public String getDesc() { return desc; }
}
