// Stand-in for the TomTom SDK's OnMarkerSelectedListener.
package com.tomtom.online.sdk.map;

public interface OnMarkerSelectedListener {
    void onMarkerSelected(Marker marker);

    void onMarkerDeselected(Marker marker);
}
