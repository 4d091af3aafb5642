/*
 * Holds one received reward as mutable fields set one at a time: who gave it, their head image
 * link, when it was made, what kind it is and how much it was.
 */
package com.bradaza.healthy.infos;

/** One reward the doctor received. */
public class RewardInfos {
    private String name;
    private String headUrl;
    private long createTime;
    private int feeType;
    private String typeTip;
    /**
     * The amount is a String, so it is shown as it was set, with no numeric handling here.
     */
    private String money;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public void setFeeType(int feeType) { this.feeType = feeType; }
    public String getTypeTip() { return typeTip; }
    public void setTypeTip(String typeTip) { this.typeTip = typeTip; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
}
