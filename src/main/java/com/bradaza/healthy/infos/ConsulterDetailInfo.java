package com.bradaza.healthy.infos;

/**
 * Holds a response envelope: a success flag, a numeric code, a desc message and a nested DataBean
 * with the payload. The sample in the comment below shows the expected shape, with the payload's
 * keys matching DataBean's field names. All members are plain fields with getters and setters, and
 * nothing is checked or filled in automatically.
 */
public class ConsulterDetailInfo {


    /**
     * success : true
     * data : {"order_message":"测试的占位符测试的占位符测试的占位符测试的占位符测试的占位符测试的占位符测试的占位符测试的占位符","subscribe_time":1511659227000,"edd":1503763200000,"last_period":0,"id":152125,"birth_status":2,"childbirth":1511611711000,"order_time":1508901622000}
     * desc :
     */

    private boolean success;
    /**
     * data stays null until setData is called, so getData can return null, for example when
     * success is false or the payload is absent.
     */
    private DataBean data;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Declared after its accessors, which Java allows since field order does not affect member
     * access; code is not among the sample keys above, so it reads 0 unless set.
     */
    private int code;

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
     * Static, so it can be created and filled without an enclosing ConsulterDetailInfo instance.
     */
    public static class DataBean {
        /**
         * order_message : 测试的占位符测试的占位符测试的占位符测试的占位符测试的占位符测试的占位符测试的占位符测试的占位符
         * subscribe_time : 1511659227000
         * edd : 1503763200000
         * last_period : 0
         * id : 152125
         * birth_status : 2
         * childbirth : 1511611711000
         * order_time : 1508901622000
         */

        private String nickname;
        /**
         * nickname (above) and order_customer have no entries in the sample, so they may stay null
         * when only the sampled keys are supplied.
         */
        private String order_message;
        /**
         * The times are long because their values do not fit an int: the sample subscribe_time
         * 1511659227000 is far above the int maximum 2147483647, and storing it in an int would
         * overflow.
         */
        private long subscribe_time;
        private String order_customer;
        private long edd;
        /**
         * last_period is 0 in the sample; a never-set field also reads 0, so the two cases cannot
         * be told apart from the value alone.
         */
        private long last_period;
        private int id;
        /**
         * birth_status is an int code, 2 in the sample; no range is enforced.
         */
        private int birth_status;
        /**
         * childbirth is long here, while Consulter keeps its childbirth as String.
         */
        private long childbirth;
        private long order_time;

        public long getLast_period() {
            return last_period;
        }

        public void setLast_period(long last_period) {
            this.last_period = last_period;
        }

        public String getOrder_customer() {
            return order_customer;
        }

        public void setOrder_customer(String order_customer) {
            this.order_customer = order_customer;
        }

        public long getEdd() {
            return edd;
        }

        public void setEdd(long edd) {
            this.edd = edd;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public long getChildbirth() {
            return childbirth;
        }

        public void setChildbirth(long childbirth) {
            this.childbirth = childbirth;
        }

        public String getOrder_message() {
            return order_message;
        }

        public void setOrder_message(String order_message) {
            this.order_message = order_message;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getSubscribe_time() {
            return subscribe_time;
        }

        public void setSubscribe_time(long subscribe_time) {
            this.subscribe_time = subscribe_time;
        }

        public long getOrder_time() {
            return order_time;
        }

        public void setOrder_time(long order_time) {
            this.order_time = order_time;
        }

        public int getBirth_status() {
            return birth_status;
        }

        public void setBirth_status(int birth_status) {
            this.birth_status = birth_status;
        }
    }
}
