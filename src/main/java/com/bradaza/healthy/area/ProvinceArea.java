/*
 * One province entry of the area data, holding its name, value and the CityArea list beneath it;
 * each field is filled through a setter and stays null until then.
 */
package com.bradaza.healthy.area;

import java.util.ArrayList;

/** A province of assets/area.json with its cities. */
public class ProvinceArea {
    private String pName;
    private String pValue;
    private ArrayList<CityArea> cityList;

    public String getpName() { return pName; }
    public void setpName(String pName) { this.pName = pName; }
    public void setpValue(String pValue) { this.pValue = pValue; }
    public ArrayList<CityArea> getcityList() { return cityList; }
    public void setcityList(ArrayList<CityArea> cityList) { this.cityList = cityList; }
}
