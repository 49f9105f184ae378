// Stand-in for the TomTom SDK's BoundingBox: the area between a top-left and a bottom-right corner.
package com.tomtom.online.sdk.common.location;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public class BoundingBox implements Serializable {
    private final LatLng topLeft;
    private final LatLng bottomRight;

    public BoundingBox(LatLng topLeft, LatLng bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public boolean contains(LatLng point) {
        double lat = point.getLatitude(), lon = point.getLongitude();
        boolean inLongitude = topLeft.getLongitude() <= bottomRight.getLongitude()
                ? lon >= topLeft.getLongitude() && lon <= bottomRight.getLongitude()
                : lon >= topLeft.getLongitude() || lon <= bottomRight.getLongitude();
        return lat <= topLeft.getLatitude() && lat >= bottomRight.getLatitude() && inLongitude;
    }
}
