// Stand-in for the obsatro SDK's Circle overlay (CircleOverlay implements it).
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.location.LatLng;

public interface Circle extends Overlay {
    LatLng getPosition();

    double getRadius();

    float getWidth();

    boolean isFill();

    int getOutlineColor();
}
