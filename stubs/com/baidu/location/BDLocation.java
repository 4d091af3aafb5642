// Stand-in for the Baidu location SDK (see LocationClient): the place this machine is set to, from the system
// properties healthy.latitude, healthy.longitude, healthy.province, healthy.city and healthy.district.
package com.baidu.location;

public class BDLocation {
    public double getLatitude() {
        return Double.parseDouble(System.getProperty("healthy.latitude", "23.12"));
    }

    public double getLongitude() {
        return Double.parseDouble(System.getProperty("healthy.longitude", "113.32"));
    }

    public String getProvince() {
        return System.getProperty("healthy.province", "广东省");
    }

    public String getCity() {
        return System.getProperty("healthy.city", "广州市");
    }

    public String getDistrict() {
        return System.getProperty("healthy.district", "天河区");
    }
}
