/*
 * Plain holder for one knowledge article: two titles, a header time, four counters and the body
 * text, each reached through its own getter and setter with no checks.
 */
package com.bradaza.healthy.infos;

public class KnowledgeInfo {
    private String smallTitle;  //小标题
    private String headTime;    //头部时间
    private String largeTitle; //大标题
    /**
     * The counters here and below are Strings, not numbers, so totals or comparisons need parsing
     * first, and an unset counter is null rather than 0.
     */
    private String seeNum;     //查看的次数
    private String sharedNum;  //分享的次数
    private String zanNum;     //点赞的次数
    private String commentNum;  //评论的次数
    private String tv_content; //文章内容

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

    /**
     * Stores the value as given, so null and empty text are kept unchanged.
     */
    public void setTv_content(String tv_content) {

        this.tv_content = tv_content;
    }
}
