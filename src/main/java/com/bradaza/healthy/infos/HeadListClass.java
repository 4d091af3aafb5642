/*
 * Holds one list entry for an article header, with text fields, image URLs and a list of picture
 * URLs. Each field has a plain getter and setter, with no checks or copies, so values go in and
 * come out unchanged, and any field never set reads as null.
 */
package com.bradaza.healthy.infos;

import java.util.ArrayList;

public class HeadListClass {
    private String title;
  /**
   * Key of the entry, named articalId as in ApprovedInfo, ApprovedOkInfo, DataInfo and
   * HotArticleInfo.
   */
  private String articalId;
    private String detailUrl;
    private String titleImageUrl;
    private String smallTitle;
    /**
     * titleImageUrl and imageUrl are separate URLs; the class does not relate them to each other
     * or to pictures.
     */
    private String imageUrl;
    private String headTime;
    private String contentName;
    private String contentType;
    /**
     * redNum and commentNum are counts kept as String, so they are not checked as numbers and must
     * be parsed by the caller.
     */
    private String redNum;
    private String commentNum;
    private String tvAction;
    /**
     * Stays null until setPictures is called, so getPictures can return null rather than an empty
     * list.
     */
    private ArrayList<String> pictures;

    public ArrayList<String> getPictures() {
        return pictures;
    }

    /**
     * Keeps the caller's list reference, and getPictures hands the same list back, so adding to or
     * clearing it through either reference changes what this entry holds.
     */
    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    public String getArticalId() {
        return articalId;
    }

    public void setArticalId(String articalId) {
        this.articalId = articalId;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public void setTitleImageUrl(String titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }

    public String getSmallTitle() {
        return smallTitle;
    }

    public void setSmallTitle(String smallTitle) {
        this.smallTitle = smallTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHeadTime() {
        return headTime;
    }

    public void setHeadTime(String headTime) {
        this.headTime = headTime;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getRedNum() {
        return redNum;
    }

    public void setRedNum(String redNum) {
        this.redNum = redNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getTvAction() {
        return tvAction;
    }

    public void setTvAction(String tvAction) {
        this.tvAction = tvAction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
