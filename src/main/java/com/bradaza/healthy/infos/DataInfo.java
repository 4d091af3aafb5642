/*
 * Holds one article entry with a page number, a type and text fields, all kept as String. Each
 * field has a plain getter and setter; articalId and pageNum are also public, so code can write
 * them directly without the setters. Its fields and accessors match HotArticleInfo name for name.
 */
package com.bradaza.healthy.infos;

public class DataInfo {
    /**
     * articalId and pageNum are public, so assignments that bypass setArticalId and setPageNum are
     * possible and go unnoticed by this class.
     */
    public String articalId;
    /**
     * pageNum is text, so it holds no numeric range; a caller needing a page index must parse it.
     */
    public String pageNum;
    private String officaiType;
    public String getArticalId() {
        return articalId;
    }

    public void setArticalId(String articalId) {
        this.articalId = articalId;
    }
    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
    public String getOfficaiType() {
        return officaiType;
    }

    public void setOfficaiType(String officaiType) {
        this.officaiType = officaiType;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * The remaining fields are declared after the first accessors, which Java allows; every field
     * stays null until set.
     */
    private String detailUrl;
    private String smallTitle;
    private String headTime;
    private String largeTitle;
    /**
     * seeNum, sharedNum, zanNum and commentNum hold counts as text, stored exactly as given.
     */
    private String seeNum;
    private String sharedNum;
    private String zanNum;
    private String  commentNum;
    private String tv_content;


    public String getSmallTitle() {
        return smallTitle;
    }

    public void setSmallTitle(String smallTitle) {
        this.smallTitle = smallTitle;
    }

    public String getHeadTime() {
        return headTime;
    }

    public void setHeadTime(String headTime) {
        this.headTime = headTime;
    }

    public String getLargeTitle() {
        return largeTitle;
    }

    public void setLargeTitle(String largeTitle) {
        this.largeTitle = largeTitle;
    }

    public String getSeeNum() {
        return seeNum;
    }

    public void setSeeNum(String seeNum) {
        this.seeNum = seeNum;
    }

    public String getSharedNum() {
        return sharedNum;
    }

    public void setSharedNum(String sharedNum) {
        this.sharedNum = sharedNum;
    }

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getTv_content() {
        return tv_content;
    }

    public void setTv_content(String tv_content) {
        this.tv_content = tv_content;
    }
}
