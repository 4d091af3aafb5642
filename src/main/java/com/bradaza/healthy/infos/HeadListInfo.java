/*
 * Adds a summary, a read count and a picture list to HeadListClass, each with a getter and a
 * setter.
 */
package com.bradaza.healthy.infos;

import java.util.ArrayList;
import java.util.List;

/** A medical news article: HeadListClass with its summary, read count and pictures. */
public class HeadListInfo extends HeadListClass {
    private String content;
    private String readNum;
    private List<String> imgList;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getReadNum() { return readNum; }
    public void setReadNum(String readNum) { this.readNum = readNum; }
    public List<String> getImgList() { return imgList; }
    /**
     * Takes an ArrayList while the getter returns a List, so a caller holding another List type
     * must copy it into an ArrayList first.
     */
    public void setImgList(ArrayList<String> imgList) { this.imgList = imgList; }
}
