/*
 * Bundles the fields of one order record into a Serializable bean: chat parties and last message,
 * labels and channel, payment flag, status and times, and grab-order label data. Every field is
 * private and has a plain getter and setter. getChnlTypeName is the only accessor that changes the
 * value it returns. Fields are spread across the class next to their accessors, so declaration
 * order says nothing about how they group.
 */
package com.bradaza.healthy.infos;

import java.io.Serializable;

/**
 * APP与后台交互的订单信息
 */
public class Order implements Serializable {
    /**
     * The primitives id, lastMsgTime, sendTime and type default to 0 when never set, so an unset
     * value can't be told apart from a real zero.
     */
    private int id;
    /**
     * Held by reference; getSender and getReceiver return these same objects, so changes made to
     * them show through this order.
     */
    private Customer sender;// 消息发送方
    private Customer receiver;// 消息接收方
    private String hxType;
    private String headurl;
    private String nickname;
    private String lastMsgContent;
    /**
     * Stored as raw longs with no unit conversion; getLastMsgTime and getSendTime return exactly
     * what was set.
     */
    private long lastMsgTime;
    private String chatlabel;
    private long sendTime;
    private String desc;

    private String orderLabelCode;
    private String orderLabelName;
    private String chnlTypeCode;
    private String chnlTypeName;
    /**
     * A String rather than a boolean, so the payment flag is read by comparing text, and null
     * means it was never set.
     */
    private String isPayed;
    private String serverOrderType;
    private String evaluation;

    public String getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    /**
     * Declared after its accessors; Java allows this, and the placement has no effect on behavior.
     */
    private String serverStatus;

    public String getServerOrderType() {
        return serverOrderType;
    }

    public void setServerOrderType(String serverOrderType) {
        this.serverOrderType = serverOrderType;
    }
//------------------------------------------------------------------
    private Integer orderType;
    /**
     * orderType and firstDistributeType are Integer, so they can be null; unboxing a null into an
     * int throws NullPointerException.
     */
    private Integer firstDistributeType;
    public Integer getOrderType() {
        return orderType;
    }
    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }
    public Integer getFirstDistributeType() {
        return firstDistributeType;
    }
    public void setFirstDistributeType(Integer firstDistributeType) {
        this.firstDistributeType = firstDistributeType;
    }
//------------------------------------------------------------------

    private String content_desc;
    public String getContent_desc() {
        return content_desc;
    }
    public void setContent_desc(String content_desc) {
        this.content_desc = content_desc;
    }

//-------------------------------------------------------------------
    private String statusStr;
    public String getStatusStr() {
        return statusStr;
    }
    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    /**
     * Unlike lastMsgTime and sendTime, statusTime, time1 and time2 are Strings, kept as received
     * with no parsing.
     */
    private String statusTime;
    public String getStatusTime() {
        return statusTime;
    }
    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }
//-------------------------------------------------------------------

    public String getEvaluation() {
        return evaluation;
    }
    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }
//-------------------------------------------------------------------

    private String robBaby;

    public String getRobBaby() {
        return robBaby;
    }

    public void setRobBaby(String robBaby) {
        this.robBaby = robBaby;
    }
//-------------------------------------------------------------------



    private String forwardToDoc;
    /**
     * forwardToDoc and currentDoc are independent Strings; setting one never updates the other.
     */
    private String currentDoc;
    private int type;
    public int getId() {
        return id;
    }
    public Customer getSender() {
        return sender;
    }
    public Customer getReceiver() {
        return receiver;
    }
    public String getHeadurl() {
        return headurl;
    }
    public String getNickname() {
        return nickname;
    }
    public String getLastMsgContent() {
        return lastMsgContent;
    }
    public long getLastMsgTime() {
        return lastMsgTime;
    }
    public String getChatlabel() {
        return chatlabel;
    }
    public long getSendTime() {
        return sendTime;
    }
    public String getDesc() {
        return desc;
    }
    public String getForwardToDoc() {
        return forwardToDoc;
    }
    public String getCurrentDoc() {
        return currentDoc;
    }
    public int getType() {
        return type;
    }

    /**
     * Accepts any int, including 0 and negatives, with no check against other orders.
     */
    public void setId(int id) {
        this.id = id;
    }
    public void setSender(Customer sender) {
        this.sender = sender;
    }
    public void setReceiver(Customer receiver) {
        this.receiver = receiver;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }
    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }
    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }
    public void setChatlabel(String chatlabel) {
        this.chatlabel = chatlabel;
    }
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setForwardToDoc(String forwardToDoc) {
        this.forwardToDoc = forwardToDoc;
    }
    public void setCurrentDoc(String currentDoc) {
        this.currentDoc = currentDoc;
    }
    public void setType(int type) {
        this.type = type;
    }

    public String getRobLabel() {
        return robLabel;
    }
    /*--抢单标签---------------*/
    private String robLabel;

    public void setRobLabel(String robLabel) {
        this.robLabel = robLabel;
    }
    /*--抢单标签---------------*/



    private String time1;
    private String time2;

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public String getHxType() {
        return hxType;
    }

    public void setHxType(String hxType) {
        this.hxType = hxType;
    }

    public String getIsPayed() {
        return isPayed;
    }

    public void setIsPayed(String isPayed) {
        this.isPayed = isPayed;
    }

    /**
     * Held as a single String, not an array type; any splitting is left to the reader.
     */
    public String getExtLabelArray() {
        return extLabelArray;
    }

    public void setExtLabelArray(String extLabelArray) {
        this.extLabelArray = extLabelArray;
    }

    public String getOrderLabelCode() {
        return orderLabelCode;
    }

    public void setOrderLabelCode(String orderLabelCode) {
        this.orderLabelCode = orderLabelCode;
    }

    public String getOrderLabelName() {
        return orderLabelName;
    }

    public void setOrderLabelName(String orderLabelName) {
        this.orderLabelName = orderLabelName;
    }

    public String getChnlTypeCode() {
        return chnlTypeCode;
    }

    public void setChnlTypeCode(String chnlTypeCode) {
        this.chnlTypeCode = chnlTypeCode;
    }

    /**
     * Returns "" when the value is null or the literal text "null". For example, a stored "null"
     * comes back as "", while any other value, including "NULL" or "", is returned unchanged.
     */
    public String getChnlTypeName() {
        // equals runs only after the null check, so a null field returns "" instead of throwing.
        if (chnlTypeName == null || chnlTypeName.equals("null")) {
            return "";
        }
        return chnlTypeName;
    }

    /**
     * Stores the raw value; normalizing happens only on read, so the field itself may still hold
     * null or "null".
     */
    public void setChnlTypeName(String chnlTypeName) {
        this.chnlTypeName = chnlTypeName;
    }

    private String extLabelArray;

}
