/*
 * Holds the advice, a product id and an enabled flag at top level beside a data block with the
 * user's avatar, two texts and an array of products. No field has a setter, so every value is read
 * as received.
 */
package com.bradaza.healthy.infos;

/** Health record of an order: the user's question, the products to recommend and the advice given. */
public class HealthRecordInfo {
    private DataBean data;
    private String advice;
    /**
     * productId is one int at top level, while each Products entry has its own id; this class does
     * not link the two.
     */
    private int productId;
    private boolean enabled;

    public DataBean getData() { return data; }
    public String getAdvice() { return advice; }
    public int getProductId() { return productId; }
    public boolean isEnabled() { return enabled; }

    public static class DataBean {
        private String headurl;
        private String userDesc;
        private String questionDesc;
        /**
         * Products is an array, not a list, so it is null when absent and its length must be
         * checked before indexing.
         */
        private Products[] products;

        public String getHeadurl() { return headurl; }
        public String getUserDesc() { return userDesc; }
        public String getQuestionDesc() { return questionDesc; }
        public Products[] getProducts() { return products; }

        public static class Products {
            private int id;
            /**
             * Each product has two picture URLs, picurl and picurl_select, kept and read
             * separately.
             */
            private String picurl;
            private String picurl_select;
            private String generic_name;
            private String description;
            /**
             * push_price is text, so any arithmetic on it needs parsing first.
             */
            private String push_price;

            public int getId() { return id; }
            public String getPicurl() { return picurl; }
            public String getPicurl_select() { return picurl_select; }
            public String getGeneric_name() { return generic_name; }
            public String getDescription() { return description; }
            public String getPush_price() { return push_price; }
        }
    }
}
