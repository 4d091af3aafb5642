/*
 * Wraps the reply in code, desc and data, with the phrases one level deeper in
 * getData().getData(); each phrase carries an id, its text, a label name and an int type.
 */
package com.bradaza.healthy.infos;

import java.util.List;

/** Reply of the doctor's common phrases. */
public class CommonWordInfo {
    private int code;
    private String desc;
    private DataBeanX data;

    public int getCode() { return code; }
    public String getDesc() { return desc; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        public static class DataBean {
            private int id;
            private String content;
            private String labelName;
            private int type;

            public int getId() { return id; }
            public String getContent() { return content; }
            /**
             * Content is the only settable field of a phrase, so a caller can change its text in
             * place while the id, label and type stay as received.
             */
            public void setContent(String content) { this.content = content; }
            public String getLabelName() { return labelName; }
            public int getType() { return type; }
        }
    }
}
