// Stand-in for the TomTom SDK's Circle overlay (CircleOverlay implements it).
package com.tomtom.online.sdk.map;

import com.tomtom.online.sdk.common.location.LatLng;

public interface Circle extends Overlay {
    LatLng getPosition();

    double getRadius();

    float getWidth();

    boolean isFill();

    int getOutlineColor();
}
