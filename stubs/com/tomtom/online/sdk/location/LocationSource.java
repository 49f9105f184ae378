// Stand-in for the TomTom SDK's LocationSource: where the map gets the device position.
package com.tomtom.online.sdk.location;

import android.location.Location;

public interface LocationSource {
    Location getLastKnownLocation();

    void activate();

    void deactivate();

    void addLocationUpdateListener(LocationUpdateListener listener);

    void removeLocationUpdateListener(LocationUpdateListener listener);
}
