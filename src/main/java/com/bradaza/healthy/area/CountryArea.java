package com.bradaza.healthy.area;

/** A county (district) of assets/area.json: its name and its six-digit area code. */
public class CountryArea {
    private String cName;
    private String cValue;

    public String getcName() { return cName; }
    public void setcName(String cName) { this.cName = cName; }
    public String getcValue() { return cValue; }
    public void setcValue(String cValue) { this.cValue = cValue; }
}
