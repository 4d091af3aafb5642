package com.bradaza.healthy.infos;

import java.io.Serializable;

/**
 * Carries one staff or user account record, with identity, contact, service counters, pay-related
 * values and image URLs, each exposed through a plain getter and setter. It implements
 * Serializable so instances can be serialized, and Cloneable with a public clone that returns a
 * field-for-field copy. toString builds a readable dump of most fields. No field is validated or
 * derived from another; every value is exactly what was last set, or null, 0 or false if never
 * set.
 */
public class Customer implements Serializable, Cloneable {
    /**
     * Because no serialVersionUID is declared, the serialization runtime derives one from the
     * class structure, so adding, removing or retyping a field makes earlier serialized Customer
     * data unreadable by the changed class.
     */
    private int id;
    private String username;
    private int location;
    private String nickname;
    private String chatpd;
    private String chatid;
    private String headurl;
    private String phone;
    private String invite_code;
    /**
     * isOnline is an int rather than a boolean, and any value is accepted; the class does not
     * limit it to 0 and 1.
     */
    private int isOnline;
    private String viewName;
    private String department;
    private String company;
    private String locationName;
    /**
     * serviceTimes, weekServiceTimes and monthServiceTimes are independent ints; nothing keeps
     * them consistent with each other or stops negative values.
     */
    private int serviceTimes;
    private int weekServiceTimes;
    private int monthServiceTimes;
    private int level;//难度,数字越大,难度越大
    /**
     * Written by two setters, setIsSelected and setSelected, which both assign this same field,
     * and read by isSelected().
     */
    private boolean isSelected;

    private String memo;//备注
    private int type;

    private int integral;//玄米
    private String perGoods;//每日商品
    private String perTime;//每月领取新手

    /**
     * salary, bonus, love and follows are kept as String, so nothing guarantees they hold numbers;
     * callers must parse before calculating.
     */
    private String salary;//工资
    private String bonus;//奖金
    private String love;//爱心基金
    private String follows;//达成系数

    /**
     * idurl, ceurl and oturl are plain strings with no format check.
     */
    private String idurl;
    private String ceurl;
    private String oturl;
    /**
     * birthday and email, like follows, are left out of toString, so they do not show in its
     * output.
     */
    private String birthday;
    private String email;

    public String getFollows() {
        return follows;
    }

    public void setFollows(String follows) {
        this.follows = follows;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Same effect as setSelected further down; either may be used.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getPerGoods() {
        return perGoods;
    }

    public void setPerGoods(String perGoods) {
        this.perGoods = perGoods;
    }

    public String getPerTime() {
        return perTime;
    }

    public void setPerTime(String perTime) {
        this.perTime = perTime;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getOturl() {
        return oturl;
    }

    public void setOturl(String oturl) {
        this.oturl = oturl;
    }

    public String getCeurl() {
        return ceurl;
    }

    public String getChatid() {
        return chatid;
    }

    public String getChatpd() {
        return chatpd;
    }

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return department;
    }

    public String getHeadurl() {
        return headurl;
    }

    public int getId() {
        return id;
    }

    public String getIdurl() {
        return idurl;
    }

    public int getIntegral() {
        return integral;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getLevel() {
        return level;
    }

    public int getLocation() {
        return location;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getMemo() {
        return memo;
    }

    public int getMonthServiceTimes() {
        return monthServiceTimes;
    }

    public String getNickname() {
        return nickname;
    }

    public int getServiceTimes() {
        return serviceTimes;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getViewName() {
        return viewName;
    }

    public int getWeekServiceTimes() {
        return weekServiceTimes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCeurl(String ceurl) {
        this.ceurl = ceurl;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public void setChatpd(String chatpd) {
        this.chatpd = chatpd;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdurl(String idurl) {
        this.idurl = idurl;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMonthServiceTimes(int monthServiceTimes) {
        this.monthServiceTimes = monthServiceTimes;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Assigns the field without this. because the parameter is named selected, so there is no name
     * clash with isSelected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setServiceTimes(int serviceTimes) {
        this.serviceTimes = serviceTimes;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public void setWeekServiceTimes(int weekServiceTimes) {
        this.weekServiceTimes = weekServiceTimes;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns a Customer copy typed as Object, so callers cast the result.
     */
    @Override
    public Object clone() {
        Customer stu = null;
        try {
            // Object.clone copies every field value; all fields are primitives or Strings, and
            // Strings cannot be changed in place, so the copy can be modified without affecting
            // this object.
            stu = (Customer) super.clone();
        } catch (Exception e) {
            // With Cloneable implemented, Object.clone does not throw CloneNotSupportedException
            // for this class, so this path only matters if that changes, in which case the stack
            // trace is printed and null is returned.
            e.printStackTrace();
        }
        return stu;
    }

    @Override
    public String toString() {
        // Builds a dump in declaration order, quoting String fields, so a null String shows as
        // 'null' inside the quotes: id 3 with no username gives "Customer{id=3, username='null',
        // ...". follows, birthday and email are not included.
        return "Customer{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", location=" + location +
                ", nickname='" + nickname + '\'' +
                ", chatpd='" + chatpd + '\'' +
                ", chatid='" + chatid + '\'' +
                ", headurl='" + headurl + '\'' +
                ", phone='" + phone + '\'' +
                ", invite_code='" + invite_code + '\'' +
                ", isOnline=" + isOnline +
                ", viewName='" + viewName + '\'' +
                ", department='" + department + '\'' +
                ", company='" + company + '\'' +
                ", locationName='" + locationName + '\'' +
                ", serviceTimes=" + serviceTimes +
                ", weekServiceTimes=" + weekServiceTimes +
                ", monthServiceTimes=" + monthServiceTimes +
                ", level=" + level +
                ", isSelected=" + isSelected +
                ", memo='" + memo + '\'' +
                ", type=" + type +
                ", integral=" + integral +
                ", perGoods='" + perGoods + '\'' +
                ", perTime='" + perTime + '\'' +
                ", salary='" + salary + '\'' +
                ", bonus='" + bonus + '\'' +
                ", love='" + love + '\'' +
                ", idurl='" + idurl + '\'' +
                ", ceurl='" + ceurl + '\'' +
                ", oturl='" + oturl + '\'' +
                '}';
    }
}
