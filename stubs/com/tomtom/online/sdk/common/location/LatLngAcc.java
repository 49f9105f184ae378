// Stand-in for the TomTom SDK's LatLngAcc: a position with its accuracy in meters.
package com.tomtom.online.sdk.common.location;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class LatLngAcc extends LatLng {
    private final double accuracy;

    public LatLngAcc(double latitude, double longitude, double accuracy) {
        super(latitude, longitude);
        this.accuracy = accuracy;
    }
}
