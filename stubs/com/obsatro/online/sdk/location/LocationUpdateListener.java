// Stand-in for the obsatro SDK's LocationUpdateListener.
package com.obsatro.online.sdk.location;

import android.location.Location;

public interface LocationUpdateListener {
    void onLocationChanged(Location location);
}
