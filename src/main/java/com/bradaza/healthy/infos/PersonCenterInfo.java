/*
 * Models a response that wraps a profile: a status code, a success flag, a description, and a
 * nested DataBean with card, company, department, head image, counters, QR and invite codes. Only
 * DataBean implements Serializable, so the profile part can be passed where Serializable is
 * required while the wrapper cannot.
 */
package com.bradaza.healthy.infos;

import java.io.Serializable;

public class PersonCenterInfo {


    /**
     * data : {"card_account":"","nickname":"","card_no":"","card_name":"","company":"","department":""}
     * code : 200
     * success : true
     * desc : 操作成功
     */

    private int code;
    /**
     * data stays null until set, so getData() needs a null check before any field is read from it;
     * code and success default to 0 and false.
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

    /**
     * success and code are separate fields and nothing here keeps them consistent, so check both
     * if a caller relies on either one.
     */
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
     * Being Serializable, its String and int fields are written into the stream, so a deserialized
     * copy is a separate object from the original.
     */
    public static class DataBean implements Serializable {
        /**
         * card_account :
         * nickname :
         * card_no :
         * card_name :
         * company :
         * department :
         */

        private String card_account;
        private String nickname;
        private String card_no;
        private String card_name;
        private String company;
        private String department;
        private String headurl;
        /**
         * service_times, work_years, education, isValidate and follows are ints, so an absent
         * value reads as 0, the same as a real 0.
         */
        private int service_times;
        private int work_years;
        private String card_img_name;
        private String title;
        private String perGoods;
        private String qrcode;
        /**
         * card_img_url and card_img_name are separate fields; setting one leaves the other
         * unchanged.
         */
        private String card_img_url;
        /**
         * An int here, while UserValidateStatusInfo.DataBean keeps education and work_years as
         * Strings. Moving values between the two needs a conversion such as Integer.parseInt,
         * which throws on non-numeric text.
         */
        private int education;
        private String locationName;

        /**
         * The accessors for invitecode and isValidate sit above their fields; declaration order
         * has no effect.
         */
        public String getInvitecode() {
            return invitecode;
        }

        public void setInvitecode(String invitecode) {
            this.invitecode = invitecode;
        }

        private String invitecode;

        public int getIsValidate() {
            return isValidate;
        }

        public void setIsValidate(int isValidate) {
            this.isValidate = isValidate;
        }

        /**
         * Defaults to 0 when not set; this class gives no meaning to particular values.
         */
        private int isValidate;

        public String getLocationName() {
            return locationName;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public int getEducation() {
            return education;
        }

        public void setEducation(int education) {
            this.education = education;
        }

        public String getCard_img_url() {
            return card_img_url;
        }

        public void setCard_img_url(String card_img_url) {
            this.card_img_url = card_img_url;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public String getPerGoods() {
            return perGoods;
        }

        public void setPerGoods(String perGoods) {
            this.perGoods = perGoods;
        }

        /**
         * An int declared between accessors, like invitecode, so it defaults to 0 when never set.
         */
        private int follows;
        public int getFollows() {
            return follows;
        }

        public void setFollows(int follows) {
            this.follows = follows;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }



        public String getCard_img_name() {
            return card_img_name;
        }

        public void setCard_img_name(String card_img_name) {
            this.card_img_name = card_img_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }



        public int getWork_years() {
            return work_years;
        }

        public void setWork_years(int work_years) {
            this.work_years = work_years;
        }

        public int getService_times() {
            return service_times;
        }

        public void setService_times(int service_times) {
            this.service_times = service_times;
        }


        public String getCard_account() {
            return card_account;
        }

        public void setCard_account(String card_account) {
            this.card_account = card_account;
        }

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getNickname() {
            return nickname;
        }

        /**
         * Stores the nickname as given, null and empty text included.
         */
        public void setNickname(String nickname) {

            this.nickname = nickname;
        }


        public String getCard_name() {
            return card_name;
        }

        public void setCard_name(String card_name) {
            this.card_name = card_name;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getDepartment() {
            return department;
        }

        /**
         * Stores the value as given; like every other setter here, it does no trimming or
         * validation.
         */
        public void setDepartment(String department) {
            this.department = department;
        }


    }
}
