// Stand-in for the obsatro SDK's OnMarkerSelectedListener.
package com.obsatro.online.sdk.map;

public interface OnMarkerSelectedListener {
    void onMarkerSelected(Marker marker);

    void onMarkerDeselected(Marker marker);
}
