package com.bradaza.healthy.infos;

/** Reply of the label list: every label group, the groups the doctor picked and his saved label ids. */
public class DoctorLabelInfo {
    private int code;
    private data data;

    public int getCode() { return code; }
    public data getData() { return data; }

    public static class data {
        /** Ids of the doctor's labels, joined with ",". */
        private String good_label;
        private label[] label;
        private label[] selectedLabel;

        public String getGood_label() { return good_label; }
        public void setGood_label(String good_label) { this.good_label = good_label; }
        public label[] getLabel() { return label; }
        public void setLabel(label[] label) { this.label = label; }
        public label[] getSelectedLabel() { return selectedLabel; }

        public static class label {
            private String content;
            private sublable[] sublable;

            public String getContent() { return content; }
            public sublable[] getSublable() { return sublable; }
            public void setSublable(sublable[] sublable) { this.sublable = sublable; }

            public static class sublable {
                private int id;
                private String content;
                private String p_code;

                public int getId() { return id; }
                public void setId(int id) { this.id = id; }
                public String getContent() { return content; }
                public void setContent(String content) { this.content = content; }
                public void setP_code(String p_code) { this.p_code = p_code; }

                /** The same label whether it came from the whole list or from the picked one. */
                @Override
                public boolean equals(Object o) {
                    return o instanceof sublable && ((sublable) o).id == id;
                }

                @Override
                public int hashCode() { return id; }
            }
        }
    }
}
