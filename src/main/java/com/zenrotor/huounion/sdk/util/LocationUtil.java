/*
 * Returns the last cached location without requesting a new fix.
 */
package com.zenrotor.huounion.sdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * 获取位置信息
 */

public class LocationUtil {

    //获取当前定位信息
    public static Location getLocation(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed. GPS is preferred over network, and if neither is
        // present the result is null. getLastKnownLocation may also return null, and the caller
        // must hold location permission.
        List<String> providers = locationManager.getProviders(true);
        Location location = null;
        if (providers != null && !providers.isEmpty()) {
            String locationProvider;
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                locationProvider = LocationManager.NETWORK_PROVIDER;
            } else {
                return location;
            }
            location = locationManager.getLastKnownLocation(locationProvider);
        }
        return location;
    }
}
