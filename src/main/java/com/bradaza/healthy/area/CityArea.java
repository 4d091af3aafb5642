/*
 * One city entry of the area data: a display name, a value and the list of counties under it, each
 * filled through its setter.
 */
package com.bradaza.healthy.area;

import java.util.ArrayList;

/** A city of assets/area.json with its counties. */
public class CityArea {
    private String cityName;
    private String cityValue;
    /**
     * Stays null until setCountryList is called.
     */
    private ArrayList<CountryArea> countryList;

    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCityValue() { return cityValue; }
    public void setCityValue(String cityValue) { this.cityValue = cityValue; }
    public ArrayList<CountryArea> getCountryList() { return countryList; }
    public void setCountryList(ArrayList<CountryArea> countryList) { this.countryList = countryList; }
}
