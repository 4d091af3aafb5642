/*
 * Holds one scan's name, state and time, each with a getter and a setter.
 */
package com.bradaza.healthy.infos;

/** One scan of the doctor's QR code. */
public class QRDetailInfos {
    private String name;
    private String state;
    /**
     * Time is a long primitive, so an unset instance reads as 0 rather than null.
     */
    private long time;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
