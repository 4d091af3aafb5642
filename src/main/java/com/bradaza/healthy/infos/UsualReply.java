/*
 * Holds one reply text with its label and a selected flag that setSelected changes.
 */
package com.bradaza.healthy.infos;

//常用回复
public class UsualReply {

    private String labelName;
    private String usualReplyStr;

    //true 为选中， false 为未选中
    public boolean isSelected() {
        return isSelected;
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Defaults to false, so a new reply starts unselected until setSelected(true) is called.
     */
    private boolean isSelected;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getUsualReplyStr() {
        return usualReplyStr;
    }

    public void setUsualReplyStr(String usualReplyStr) {
        this.usualReplyStr = usualReplyStr;
    }



}
