/*
 * Declares a chainable set of route-calculation options backed by a native handle, which it
 * inherits through JniNativeHandleOwner. Every with method returns a CalculateRouteParams, so
 * settings can be chained on one object, as CalculateRouteParamsBuilder does by returning itself.
 */
package com.tomtom.online.sdk.routing.data;

import com.tomtom.online.sdk.common.jni.JniNativeHandleOwner;
import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.common.location.LatLngAcc;

import java.util.Date;
import java.util.List;

interface CalculateRouteParams extends JniNativeHandleOwner {

    CalculateRouteParams withWaypoints(LatLng[] waypoints);

    CalculateRouteParams withWaypointsList(List<LatLng> waypoints);

    /**
     * Waypoints that carry accuracy as LatLngAcc, alongside the plain LatLng array and list
     * variants above.
     */
    CalculateRouteParams withWaypointsWithAcc(List<LatLngAcc> waypoints);

    CalculateRouteParams withMaxAlternatives(Integer maxAlternatives);

    CalculateRouteParams withAlternativeType(AlternativeType alternativeType);

    CalculateRouteParams withMinDeviationDistance(Integer minDeviationDistance);

    CalculateRouteParams withMinDeviationTime(Integer minDeviationTime);

    CalculateRouteParams withInstructionsType(InstructionsType instructionsType);

    CalculateRouteParams withLanguage(String language);

    CalculateRouteParams withComputeBestOrder(Boolean computeBestOrder);

    CalculateRouteParams withRouteRepresentation(RouteRepresentation routeRepresentation);

    CalculateRouteParams withComputeTravelTimeFor(TravelTimeType computeTravelTimeFor);

    CalculateRouteParams withVehicleHeading(Integer vehicleHeading);

    CalculateRouteParams withSectionType(SectionType sectionType);

    /**
     * Target arrival time; the builder sends it to the native side as formatted text.
     */
    CalculateRouteParams withArriveAt(Date arriveAt);

    CalculateRouteParams withSupportingPoints(List<LatLng> supportingPoints);
}
