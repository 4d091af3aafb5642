/*
 * Flat read-only reply of an int code, a success flag and a desc text.
 */
package com.bradaza.healthy.infos;

/** Reply of the identity review request. */
public class DoctorInformationReviewInfo {
    private int code;
    private boolean success;
    private String desc;

    public int getCode() { return code; }
    public boolean isSuccess() { return success; }
    public String getDesc() { return desc; }
}
