/*
 * Holds the reply code and desc plus a data block with the doctor's role, profile texts, two QR
 * code strings and counts, all read-only.
 */
package com.bradaza.healthy.infos;

/** Reply of the doctor's own QR code. */
public class QROwnInfo {
    private int code;
    private String desc;
    private DataBean data;

    public int getCode() { return code; }
    public String getDesc() { return desc; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Role is an int whose values this class does not name; it is 0 when absent.
         */
        private int role;
        private String nickname;
        private String department;
        private String title;
        private String company;
        /**
         * codeUrl and qrcode are two separate strings, each read through its own getter.
         */
        private String codeUrl;
        private String qrcode;
        private String remark;
        private String care;
        /**
         * care and follows are strings, so numeric use needs parsing first.
         */
        private String follows;

        public int getRole() { return role; }
        public String getNickname() { return nickname; }
        public String getDepartment() { return department; }
        public String getTitle() { return title; }
        public String getCompany() { return company; }
        public String getCodeUrl() { return codeUrl; }
        public String getQrcode() { return qrcode; }
        public String getRemark() { return remark; }
        public String getCare() { return care; }
        public String getFollows() { return follows; }
    }
}
