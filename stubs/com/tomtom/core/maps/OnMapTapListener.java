// Stand-in for the TomTom SDK's OnMapTapListener: taps on the map, in screen pixels.
package com.tomtom.core.maps;

public interface OnMapTapListener {
    void onMapTap(Float x, Float y);

    void onMapLongTap(Float x, Float y);
}
