/*
 * Carries one notice: id, type, image and notice URLs, title, time, description text, status and
 * an entry type, all as Strings with plain getters and setters.
 */
package com.bradaza.healthy.infos;

/**
 * No constructor is declared, so every field starts null and callers must set whatever they later
 * read.
 */
public class NoticeContent {
    private String noticeId;   //公告Id
    private String noticeType; //公告类型
    private String imageUrl;  //图片Url
    private String noticeUrl; //公告地址

    private String title_notice;  //标题内容
    /**
     * Time is kept as a String, so it is shown or parsed exactly as received, with no date
     * checking.
     */
    private String time_notice;   //时间
    private String notice_content;//内容描述
    /**
     * Like import_type below, this takes any String; nothing here limits it to a fixed set of
     * values.
     */
    private String status;        //状态

    private String import_type;  //进入类型



    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getImport_type() {
        return import_type;
    }

    public void setImport_type(String import_type) {
        this.import_type = import_type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getTitle_notice() {
        return title_notice;
    }

    public void setTitle_notice(String title_notice) {
        this.title_notice = title_notice;
    }

    public String getTime_notice() {
        return time_notice;
    }

    public void setTime_notice(String time_notice) {
        this.time_notice = time_notice;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }
}
