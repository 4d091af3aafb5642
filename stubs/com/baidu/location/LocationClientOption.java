// Stand-in for the Baidu location SDK's options (see LocationClient): the settings of a real fix. The stand-in
// has one place, given by system properties, and reports it once per start() (the scan span 0 the app sets).
package com.baidu.location;

public class LocationClientOption {
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setProdName(String prodName) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setAddrType(String addrType) {
    }

    public void setPriority(int priority) {
    }

    public void disableCache(boolean disableCache) {
    }
}
