package com.tomtom.online.sdk.routing.data;

import com.tomtom.online.sdk.common.location.LatLng;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Data structure for representing the legs and points of route.
 */
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Getter
public class RouteLeg implements Serializable {

    /**
     * The fixed serial ID keeps stored legs readable. Serializing also requires Summary and
     * LatLng, held as fields, to be serializable.
     */
    private static final long serialVersionUID = 167831428576102984L;
    /**
     * Summary information for the leg.
     */
    protected Summary summary;

    /**
     * List of coordinates corresponding to the points of leg.
     */
    protected LatLng[] points;
}
