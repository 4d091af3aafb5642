/*
 * Reply model for the paged brand list, with field names matching the reply's keys: a status code,
 * a page count and the brands of a page, each carrying its own product list.
 */
package com.bradaza.healthy.infos;

import java.io.Serializable;
import java.util.List;

/** Reply of the brand list: pages of brands, each with its products. */
public class BrandIntroductionInfo {
    /**
     * Status code of the reply; data holds the page.
     */
    private int code;
    private DataBeanX data;

    public int getCode() { return code; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        /**
         * Number of pages the list has in all.
         */
        private int totalPage;
        /**
         * The brands of this page; the key data appears at two levels, the outer reply and the
         * page.
         */
        private List<DataBean> data;

        public int getTotalPage() { return totalPage; }
        public List<DataBean> getData() { return data; }

        public static class DataBean {
            private String brand_id;
            private String brand_name;
            private String slogan;
            private String brand_pic;
            private String brand_url;
            private List<ProductListBean> productList;

            public String getBrand_id() { return brand_id; }
            public String getBrand_name() { return brand_name; }
            public String getSlogan() { return slogan; }
            public String getBrand_pic() { return brand_pic; }
            public String getBrand_url() { return brand_url; }
            public List<ProductListBean> getProductList() { return productList; }

            /**
             * Serializable, so a product can be put into an Intent or Bundle as an extra.
             */
            public static class ProductListBean implements Serializable {
                private String product_id;
                private String product_name;
                private String product_pic;
                private String product_url;

                public String getProduct_id() { return product_id; }
                public String getProduct_name() { return product_name; }
                public String getProduct_pic() { return product_pic; }
                public String getProduct_url() { return product_url; }
            }
        }
    }
}
