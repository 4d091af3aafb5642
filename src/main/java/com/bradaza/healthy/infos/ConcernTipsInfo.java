/*
 * Models one page of signed-family records: the reply code, then data with the page count and the
 * entries, each read-only with a nickname, birth state, contract time and contract type.
 */
package com.bradaza.healthy.infos;

import java.util.List;

/** Reply of the signed-family records, page by page. */
public class ConcernTipsInfo {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() { return totalPage; }
        public List<ListBean> getList() { return list; }

        /**
         * No field has a setter, so entries keep what was received; contracttime is text while
         * contracttype is an int code whose values this class does not name.
         */
        public static class ListBean {
            private String nickname;
            private int birth_status;
            private String childbirthstr;
            private String contracttime;
            private int contracttype;

            public String getNickname() { return nickname; }
            public int getBirth_status() { return birth_status; }
            public String getChildbirthstr() { return childbirthstr; }
            public String getContracttime() { return contracttime; }
            public int getContracttype() { return contracttype; }
        }
    }
}
