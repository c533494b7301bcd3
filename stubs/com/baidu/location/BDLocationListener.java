package com.baidu.location;

/** Stand-in for Baidu's location SDK (not served here): gets the locations a LocationClient reports. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
