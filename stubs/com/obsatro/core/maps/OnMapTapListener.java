// Stand-in for the obsatro SDK's OnMapTapListener: taps on the map, in screen pixels.
package com.obsatro.core.maps;

public interface OnMapTapListener {
    void onMapTap(Float x, Float y);

    void onMapLongTap(Float x, Float y);
}
