/*
 * Holds one saved phrase: its content, id, type and label name. These can be set all at once
 * through the four-argument constructor or one by one through setters.
 */
package com.bradaza.healthy.infos;

public class UsefulWordInfo {
    private String content;  //内容
    private String usefulId;
    private String usefulType;  //类型
    private String labelName;//标签名字


    /**
     * The arguments go in the order content, usefulId, usefulType, labelName; all are Strings, so
     * swapped arguments still compile without error.
     */
    public UsefulWordInfo(String content,String usefulId,String usefulType,String labelName){
        super();
        this.content=content;
        this.usefulId=usefulId;
        this.usefulType=usefulType;
        this.labelName=labelName;
    }
    /**
     * Leaves every field null until a setter runs.
     */
    public UsefulWordInfo(){}

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsefulId() {
        return usefulId;
    }

    public void setUsefulId(String usefulId) {
        this.usefulId = usefulId;
    }

    public String getUsefulType() {
        return usefulType;
    }

    public void setUsefulType(String usefulType) {
        this.usefulType = usefulType;
    }

}
