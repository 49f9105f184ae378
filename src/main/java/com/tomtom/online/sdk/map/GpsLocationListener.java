/*
 * Turns each Android location update into a call on the map's GPS indicator, passing position,
 * bearing, accuracy and fix time, and then shows the indicator.
 */
package com.tomtom.online.sdk.map;

import android.location.Location;

import com.google.common.base.Preconditions;
import com.tomtom.online.sdk.common.func.FuncUtils;
import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.location.LocationUpdateListener;

/**
 * Gps location listener on map level, it takes location updates and renders them without any delay or smoothing
 */
class GpsLocationListener implements LocationUpdateListener {

    private final TomtomMap tomtomMap;

    GpsLocationListener(final TomtomMap tomtomMap) {
        // A null map fails here with NullPointerException rather than on the first update.
        Preconditions.checkNotNull(tomtomMap);
        this.tomtomMap = tomtomMap;
    }

    @Override
    public void onLocationChanged(final Location location) {
        FuncUtils.apply(tomtomMap.getGpsPositionIndicator(), gpsIndicator -> updateGpsIndicator(location, gpsIndicator));
    }

    private static void updateGpsIndicator(final Location location, final GpsIndicator gpsIndicator) {
        gpsIndicator.setLocation(new LatLng(location), location.getBearing(), location.getAccuracy(), location.getTime());
        // Called after every update, so an indicator hidden elsewhere reappears on the next fix.
        gpsIndicator.show();
    }
}
