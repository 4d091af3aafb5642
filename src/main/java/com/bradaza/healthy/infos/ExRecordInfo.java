/*
 * Holds one exchanged gift; the constructor takes all five values and no setters exist, so an
 * instance never changes after it is built.
 */
package com.bradaza.healthy.infos;

/** One exchanged gift of the exchange record. */
public class ExRecordInfo {
    private String detailUrl;
    private String time;
    private String giftName;
    private String imageUrl;
    private String articalId;

    /**
     * Order is detailUrl, time, giftName, imageUrl, articalId; all are strings, so swapped
     * arguments compile silently, and nulls are stored as given.
     */
    public ExRecordInfo(String detailUrl, String time, String giftName, String imageUrl, String articalId) {
        this.detailUrl = detailUrl;
        this.time = time;
        this.giftName = giftName;
        this.imageUrl = imageUrl;
        this.articalId = articalId;
    }

    public String getDetailUrl() { return detailUrl; }
    public String getTime() { return time; }
    public String getGiftName() { return giftName; }
    public String getImageUrl() { return imageUrl; }
    public String getArticalId() { return articalId; }
}
