/*
 * Holds a reply code and desc plus a data block with the feedback text and the answer text, both
 * read-only.
 */
package com.bradaza.healthy.infos;

/** Reply of a feedback: the question and its answer. */
public class NotSolveFeedBackInfo {
    private int code;
    private String desc;
    private DataBean data;

    public int getCode() { return code; }
    public String getDesc() { return desc; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String content;
        /**
         * content_back is a separate string from content and may be null while content is set.
         */
        private String content_back;

        public String getContent() { return content; }
        public String getContent_back() { return content_back; }
    }
}
