package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's location service, which no registry here serves. start() reports to the
 * registered listeners one location made from Android's last known fix (GPS, else network),
 * TypeCriteriaException when there is none, or TypeServerError without the location permission.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        BDLocation location;
        try {
            location = locate();
        } catch (SecurityException e) {
            // No location permission: the SDK reports it as the server's failure.
            location = new BDLocation(BDLocation.TypeServerError, 0, 0);
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    public void stop() {
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        int locType = BDLocation.TypeGpsLocation;
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            locType = BDLocation.TypeNetWorkLocation;
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (fix == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
        }
        return new BDLocation(locType, fix.getLatitude(), fix.getLongitude());
    }
}
