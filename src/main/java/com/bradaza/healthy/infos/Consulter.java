package com.bradaza.healthy.infos;

import java.io.Serializable;

/**
 * Carries one person's profile as data fields, each with a plain getter and setter, and is
 * Serializable so instances can be written to and read back from a serialized stream. Identifiers
 * and codes such as id, location and childsex are int, lastAskTime is long, and the rest are
 * String; nothing is validated or derived.
 */
public class Consulter implements Serializable {
    private String nickname;
    private String childname;
    private String openid;
    /**
     * Because no serialVersionUID is declared, the serialization runtime derives one from the
     * class structure, so adding, removing or retyping any field makes previously serialized
     * Consulter data unreadable by the changed class.
     */
    private int id;
    /**
     * location holds a number alongside the text in locationName; the class does not tie the two
     * together, so setting one leaves the other unchanged.
     */
    private int location;
    private String locationName;
    /**
     * childbirth is text here, while ConsulterDetailInfo.DataBean holds a field of the same name
     * as long, so moving a value between the two types needs an explicit conversion.
     */
    private String childbirth;
    private int childsex;
    private String address;
    private String phone;
    private String username;
    private String headurl;
    private String lastAskName;
    /**
     * Starts at 0 until setLastAskTime is called, since it is a primitive long.
     */
    private long lastAskTime;


    /**
     * Accessors read and write fields directly; String fields return null and numeric fields 0
     * until set.
     */
    public String getAddress() {
        return address;
    }

    public String getChildbirth() {
        return childbirth;
    }

    public String getChildname() {
        return childname;
    }

    public int getChildsex() {
        return childsex;
    }

    public String getHeadurl() {
        return headurl;
    }

    public int getId() {
        return id;
    }

    public String getLastAskName() {
        return lastAskName;
    }

    public long getLastAskTime() {
        return lastAskTime;
    }

    public int getLocation() {
        return location;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChildbirth(String childbirth) {
        this.childbirth = childbirth;
    }

    public void setChildname(String childname) {
        this.childname = childname;
    }

    public void setChildsex(int childsex) {
        this.childsex = childsex;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastAskName(String lastAskName) {
        this.lastAskName = lastAskName;
    }

    public void setLastAskTime(long lastAskTime) {
        this.lastAskTime = lastAskTime;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
