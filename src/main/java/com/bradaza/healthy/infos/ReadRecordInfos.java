/*
 * Holds one article of a reading record as plain mutable fields, each with a getter and setter, so
 * a record can be filled field by field. Every field, the time included, is kept as a String.
 */
package com.bradaza.healthy.infos;

/** One article of the reading record. */
public class ReadRecordInfos {
    private String articalId;
    private String title;
    private String content;
    private String detailUrl;
    private String time;

    public String getArticalId() { return articalId; }
    public void setArticalId(String articalId) { this.articalId = articalId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDetailUrl() { return detailUrl; }
    public void setDetailUrl(String detailUrl) { this.detailUrl = detailUrl; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
