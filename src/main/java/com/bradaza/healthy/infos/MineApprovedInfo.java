/*
 * Holds one labelled item: a name plus an int reslId, both set by the only constructor and
 * changeable later.
 */
package com.bradaza.healthy.infos;

public class MineApprovedInfo {
    //比如个人等级身份信息，收益信息，货款总金额
    private String item_name;

    /**
     * Primitive, so it is never null and holds whatever int the caller passed.
     */
    private int reslId;

    public MineApprovedInfo(String item_name,int reslId){
        this.item_name=item_name;
        this.reslId=reslId;
    }


    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getReslId() {
        return reslId;
    }

    public void setReslId(int reslId) {
        this.reslId = reslId;
    }
}
