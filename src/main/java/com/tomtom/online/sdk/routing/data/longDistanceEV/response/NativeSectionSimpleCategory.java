/*
 * The simple categories a NativeSection can carry: jam, road work, road closure or other.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.response;

public enum NativeSectionSimpleCategory {
    JAM, ROAD_WORK, ROAD_CLOSURE, OTHER;
}
