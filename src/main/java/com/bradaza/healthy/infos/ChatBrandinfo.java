/*
 * Reply model for the brand shown in a chat: status code, brand name, slogan and a product list in
 * which only each picture is kept.
 */
package com.bradaza.healthy.infos;

import java.util.List;

/** Reply of the brand shown in a chat: name, slogan and product pictures. */
public class ChatBrandinfo {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String brand_name;
        private String slogan;
        private List<ProductListBean> productList;

        public String getBrand_name() { return brand_name; }
        public String getSlogan() { return slogan; }
        public List<ProductListBean> getProductList() { return productList; }

        /**
         * Holds only the picture of each product.
         */
        public static class ProductListBean {
            private String product_pic;

            public String getProduct_pic() { return product_pic; }
        }
    }
}
