package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (not served here): what a LocationClient is asked for. The
 * stand-in reports coordinates as Android gives them (WGS84) and knows no addresses.
 */
public class LocationClientOption {
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }
}
