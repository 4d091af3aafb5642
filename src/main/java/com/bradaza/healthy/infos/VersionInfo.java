/*
 * Holds a server response envelope: a status code, a success flag and a description, plus a nested
 * DataBean that wraps a single VersionBean describing app release details for Android and iOS. The
 * classes carry no logic, only accessors, so every consistency rule (for example how version codes
 * are compared or when an update is forced) lives in whatever code reads these objects.
 */
package com.bradaza.healthy.infos;

public class VersionInfo {
    /**
     * No range of values for code is defined here; callers decide its meaning, independently of
     * success.
     */
    private int code;
    /**
     * May be null if never set; getData().getVersion() then throws, so readers need to check.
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

    public static class DataBean {
        private VersionBean version;

        public VersionBean getVersion() {
            return version;
        }

        public void setVersion(VersionBean version) {
            this.version = version;
        }

        /**
         * Flat record of one release; each platform keeps its own version code, name and
         * description in separate fields.
         */
        public static class VersionBean {
            private String ad_img;
            private String android_desc;
            private String android_upgrade_url;
            /**
             * Version codes are held as strings, so a numeric comparison against the installed
             * version needs parsing first, and a non-numeric value would fail that parse.
             */
            private String android_version_code;
            private String android_version_name;
            /**
             * Typed as Object while update_time is a long, so the two timestamps cannot be
             * compared without a cast or conversion.
             */
            private Object create_time;
            private int id;
            private long update_time;
            private String ad_url;
            /**
             * Stored as an int rather than a boolean; no meaning for its values is fixed in this
             * class.
             */
            private int is_force_update;
            private String ios_desc;
            private String ios_version_code;
            private String ios_version_name;

            public String getAndroid_upgrade_url() {
                return android_upgrade_url;
            }

            public void setAndroid_upgrade_url(String android_upgrade_url) {
                this.android_upgrade_url = android_upgrade_url;
            }

            public String getAndroid_version_code() {
                return android_version_code;
            }

            public void setAndroid_version_code(String android_version_code) {
                this.android_version_code = android_version_code;
            }

            public int getIs_force_update() {
                return is_force_update;
            }

            public void setIs_force_update(int is_force_update) {
                this.is_force_update = is_force_update;
            }

            public String getIos_version_code() {
                return ios_version_code;
            }

            public void setIos_version_code(String ios_version_code) {
                this.ios_version_code = ios_version_code;
            }

            public long getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(long update_time) {
                this.update_time = update_time;
            }

            public String getAd_img() {
                return ad_img;
            }

            public void setAd_img(String ad_img) {
                this.ad_img = ad_img;
            }

            public Object getCreate_time() {
                return create_time;
            }

            public void setCreate_time(Object create_time) {
                this.create_time = create_time;
            }

            public String getIos_desc() {
                return ios_desc;
            }

            public void setIos_desc(String ios_desc) {
                this.ios_desc = ios_desc;
            }

            public String getAd_url() {
                return ad_url;
            }

            public void setAd_url(String ad_url) {
                this.ad_url = ad_url;
            }

            public String getAndroid_version_name() {
                return android_version_name;
            }

            public void setAndroid_version_name(String android_version_name) {
                this.android_version_name = android_version_name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getAndroid_desc() {
                return android_desc;
            }

            public void setAndroid_desc(String android_desc) {
                this.android_desc = android_desc;
            }

            public String getIos_version_name() {
                return ios_version_name;
            }

            public void setIos_version_name(String ios_version_name) {
                this.ios_version_name = ios_version_name;
            }
        }
    }
}
