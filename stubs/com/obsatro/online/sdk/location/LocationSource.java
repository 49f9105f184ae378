// Stand-in for the obsatro SDK's LocationSource: where the map gets the device position.
package com.obsatro.online.sdk.location;

import android.location.Location;

public interface LocationSource {
    Location getLastKnownLocation();

    void activate();

    void deactivate();

    void addLocationUpdateListener(LocationUpdateListener listener);

    void removeLocationUpdateListener(LocationUpdateListener listener);
}
