/*
 * Holds three strings; type has only a setter and no getter, so it can be filled but not read back
 * through this class.
 */
package com.bradaza.healthy.infos;

/** A label the doctor can pick. */
public class LableInfo {
    private String type;
    private String content;
    private String id;

    public void setType(String type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
