// Stand-in for the TomTom SDK's LocationUpdateListener.
package com.tomtom.online.sdk.location;

import android.location.Location;

public interface LocationUpdateListener {
    void onLocationChanged(Location location);
}
