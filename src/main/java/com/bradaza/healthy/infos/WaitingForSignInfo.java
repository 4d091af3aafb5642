/*
 * Mirrors the reply that lists families waiting to be signed. data holds the balance in xin and
 * the list, and each ListBean describes one family by head image, nickname, age, birth status and
 * location, plus whether it is signed.
 */
package com.bradaza.healthy.infos;

import java.util.List;

/** Reply of the families waiting to be signed, with the love-number balance. */
public class WaitingForSignInfo {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int xin;
        private List<ListBean> list;

        public int getXin() { return xin; }
        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private int id;
            private String headurl;
            private String nickname;
            private String age;
            private int birth_status;
            private String locationName;
            /**
             * sign is the one field with a setter, so a family's signed state can change after the
             * reply is read.
             */
            private boolean sign;

            public int getId() { return id; }
            public String getHeadurl() { return headurl; }
            public String getNickname() { return nickname; }
            public String getAge() { return age; }
            public int getBirth_status() { return birth_status; }
            public String getLocationName() { return locationName; }
            public boolean isSign() { return sign; }
            public void setSign(boolean sign) { this.sign = sign; }
        }
    }
}
