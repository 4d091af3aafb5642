/*
 * Holds six text values of one commented article, each with a getter and a setter, so a caller
 * fills an instance field by field and reads it back; nothing is checked or derived, and any field
 * left unset stays null.
 */
package com.bradaza.healthy.infos;

/** One article the doctor commented on, filled from the comment list. */
public class CommentInfo {
    private String content;
    private String title;
    private String time;
    private String articleId;
    private String thumb;
    private String detailUrl;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getArticleId() { return articleId; }
    public void setArticleId(String articleId) { this.articleId = articleId; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getDetailUrl() { return detailUrl; }
    public void setDetailUrl(String detailUrl) { this.detailUrl = detailUrl; }
}
