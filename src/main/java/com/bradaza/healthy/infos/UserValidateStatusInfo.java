/*
 * Models a user-validation response: a code, a success flag and a description wrapping a DataBean
 * of fields such as card number, image URLs, location and role. Both the wrapper and DataBean are
 * Serializable, so the whole response can be written to a stream as one object graph. Each field
 * has a plain getter and setter. Several fields are typed Object, and several come in pairs where
 * one name adds an _img suffix; each half of a pair is stored on its own.
 */
package com.bradaza.healthy.infos;

import java.io.Serializable;

//用户验证的具体状态信息类
public class UserValidateStatusInfo implements Serializable{

    /**
     * code : 200
     * success : true
     * desc : 操作成功
     */

    private int code;
    /**
     * data is null until set; code and success default to 0 and false, so an unset wrapper has
     * success false and code 0.
     */
    private DataBean data;
    private boolean success;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Java serialization of this class succeeds only if every Object-typed field holds null or a
     * Serializable value at that moment; otherwise writeObject throws NotSerializableException.
     */
    public static class DataBean implements Serializable {

        /**
         * Typed Object, so callers get no compile-time type; check with instanceof before casting,
         * or a ClassCastException follows.
         */
        private Object cerurl_back;
        private String card_num;
        private Object othurl;
        private Object card_img;
        private String cerurl_front_img;
        private String location_code;
        private String nickname;
        private String company;
        /**
         * cardurl and cerurl_front are Strings, but their cardurl_back and cerurl_back
         * counterparts are Object, so the two sides of a pair are read differently.
         */
        private String cardurl;
        private Object cardurl_back_img;
        private String department;
        private String cer_no;
        /**
         * sex is an Object, so no int or String form is assumed; its concrete type depends on what
         * was stored.
         */
        private Object sex;
        private String headurl;
        private Object cardurl_back;
        /**
         * work_years and education are Strings here but ints in PersonCenterInfo.DataBean.
         * Converting needs parsing, and blank or non-numeric text makes Integer.parseInt throw
         * NumberFormatException.
         */
        private String work_years;
        /**
         * tags is a plain Object, so the caller must cast or inspect it to use any list or string
         * structure inside.
         */
        private Object tags;
        /**
         * headurl_img is stored apart from headurl; updating one never changes the other.
         */
        private String headurl_img;
        private String cardurl_img;
        private String cerurl_front;
        private Object card_name;
        private Object card_img_img;
        /**
         * location, location_code and locationFullName are three independent fields; nothing keeps
         * them in step.
         */
        private String location;
        private String education;
        private Object othurl_img;
        private Object cerurl_back_img;
        private String remark;
        private String title;
        private String locationFullName;
        /**
         * role is free text; this class defines no allowed values.
         */
        private String role;

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public Object getOthurl_img() {
            return othurl_img;
        }

        public void setOthurl_img(Object othurl_img) {
            this.othurl_img = othurl_img;
        }

        public Object getCerurl_back_img() {
            return cerurl_back_img;
        }

        public void setCerurl_back_img(Object cerurl_back_img) {
            this.cerurl_back_img = cerurl_back_img;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Placed between getTitle and setTitle; accessor order has no effect.
         */
        public String getLocationFullName() {
            return locationFullName;
        }

        public void setLocationFullName(String locationFullName) {
            this.locationFullName = locationFullName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        /**
         * Returns the stored Object as is; a caller expecting a String must cast it.
         */
        public Object getCerurl_back() {
            return cerurl_back;
        }

        public void setCerurl_back(Object cerurl_back) {
            this.cerurl_back = cerurl_back;
        }

        public String getCard_num() {
            return card_num;
        }

        public void setCard_num(String card_num) {
            this.card_num = card_num;
        }

        public Object getOthurl() {
            return othurl;
        }

        public void setOthurl(Object othurl) {
            this.othurl = othurl;
        }

        public Object getCard_img() {
            return card_img;
        }

        public void setCard_img(Object card_img) {
            this.card_img = card_img;
        }

        public String getCerurl_front_img() {
            return cerurl_front_img;
        }

        public void setCerurl_front_img(String cerurl_front_img) {
            this.cerurl_front_img = cerurl_front_img;
        }

        public String getLocation_code() {
            return location_code;
        }

        public void setLocation_code(String location_code) {
            this.location_code = location_code;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getCardurl() {
            return cardurl;
        }

        public void setCardurl(String cardurl) {
            this.cardurl = cardurl;
        }

        public Object getCardurl_back_img() {
            return cardurl_back_img;
        }

        public void setCardurl_back_img(Object cardurl_back_img) {
            this.cardurl_back_img = cardurl_back_img;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getCer_no() {
            return cer_no;
        }

        public void setCer_no(String cer_no) {
            this.cer_no = cer_no;
        }

        /**
         * May return null or an object of any type, so compare with equals or instanceof rather
         * than assuming a String.
         */
        public Object getSex() {
            return sex;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public Object getCardurl_back() {
            return cardurl_back;
        }

        public void setCardurl_back(Object cardurl_back) {
            this.cardurl_back = cardurl_back;
        }

        public String getWork_years() {
            return work_years;
        }

        public void setWork_years(String work_years) {
            this.work_years = work_years;
        }

        public Object getTags() {
            return tags;
        }

        public void setTags(Object tags) {
            this.tags = tags;
        }

        public String getHeadurl_img() {
            return headurl_img;
        }

        public void setHeadurl_img(String headurl_img) {
            this.headurl_img = headurl_img;
        }

        public String getCardurl_img() {
            return cardurl_img;
        }

        public void setCardurl_img(String cardurl_img) {
            this.cardurl_img = cardurl_img;
        }

        public String getCerurl_front() {
            return cerurl_front;
        }

        public void setCerurl_front(String cerurl_front) {
            this.cerurl_front = cerurl_front;
        }

        /**
         * Returns Object, unlike the String getters around it, so cast before using String
         * methods.
         */
        public Object getCard_name() {
            return card_name;
        }

        public void setCard_name(Object card_name) {
            this.card_name = card_name;
        }

        public Object getCard_img_img() {
            return card_img_img;
        }

        public void setCard_img_img(Object card_img_img) {
            this.card_img_img = card_img_img;
        }

        /**
         * Returns location only; the full name and the code have separate getters.
         */
        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }
}
