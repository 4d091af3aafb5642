package com.bradaza.healthy.infos;

/** One gift of the exchange center: its price in love numbers and how many are left. */
public class ExchangeInfo {
    private String giftId;
    private String giftName;
    private String imageUrl;
    private String price;
    private int store;

    public String getGiftId() { return giftId; }
    public void setGiftId(String giftId) { this.giftId = giftId; }
    public String getGiftName() { return giftName; }
    public void setGiftName(String giftName) { this.giftName = giftName; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public int getStore() { return store; }
    public void setStore(int store) { this.store = store; }
}
