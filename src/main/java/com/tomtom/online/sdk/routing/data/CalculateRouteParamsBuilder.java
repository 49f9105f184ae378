/*
 * Collects route options in a native object that is created from a start point and an end point
 * and identified by nativeHandle. Each with method checks its argument and, when it is set,
 * forwards it with that handle to a static native setter, then returns this so calls chain. Enums
 * and dates are turned into strings first, and lists into arrays. The static block loads the
 * native library before any of this runs, and dispose releases the native object.
 */
package com.tomtom.online.sdk.routing.data;

import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.common.location.LatLngAcc;
import com.tomtom.online.sdk.common.util.StaticLibraryLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class CalculateRouteParamsBuilder implements CalculateRouteParams {
    /**
     * Formats arrival times as year-month-day, 'T', then 24-hour time to the second, with no zone
     * or milliseconds, in the default time zone; Locale.ENGLISH keeps the output independent of
     * the device locale.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    /**
     * Only link to the native options object; every setter and dispose pass it, and no option
     * value is kept on the Java side.
     */
    private final long nativeHandle;

    static {
        // Runs once when the class is initialised, so the native methods below are bound before
        // the constructor calls nativeConstruct.
        StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-route-android");
    }

    public CalculateRouteParamsBuilder(LatLng start, LatLng end)
            throws IllegalArgumentException {
        // The native side builds the options from both endpoints and may throw
        // IllegalArgumentException, in which case no builder is created.
        nativeHandle = nativeConstruct(start, end);
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public void dispose() {
        // Releases the native options object; nativeHandle is not reset, so this belongs after all
        // other calls on the builder.
        nativeDestruct(nativeHandle);
    }

    @Override
    public CalculateRouteParams withWaypoints(LatLng[] waypoints) {
        // A null argument is ignored, leaving whatever the native object already holds, and this
        // is still returned so the chain continues; every setter below follows the same rule.
        if (waypoints != null) {
            nativeWithWaypoints(nativeHandle, waypoints);
        }
        return this;
    }

    @Override
    public CalculateRouteParams withWaypointsList(List<LatLng> waypoints) {
        if (waypoints != null) {

            // The native setter takes an array, so the list is copied into one of exactly its
            // size; an empty list still reaches nativeWithWaypoints as an empty array.
            LatLng[] waypointsArray = waypoints.toArray(new LatLng[waypoints.size()]);
            nativeWithWaypoints(nativeHandle, waypointsArray);
        }
        return this;
    }

    @Override
    public CalculateRouteParams withWaypointsWithAcc(List<LatLngAcc> waypoints) {
        if (waypoints != null) {

            LatLngAcc[] waypointsArray = waypoints.toArray(new LatLngAcc[waypoints.size()]);
            nativeWithAccWaypoints(nativeHandle, waypointsArray);
        }
        return this;
    }

    @Override
    public CalculateRouteParams withMaxAlternatives(Integer maxAlternatives) {
        // Checked before unboxing to int, because passing a null Integer to the int parameter
        // would throw NullPointerException.
        if (maxAlternatives != null) {
            nativeWithMaxAlternatives(nativeHandle, maxAlternatives);
        }
        return this;
    }

    @Override
    public CalculateRouteParams withAlternativeType(AlternativeType alternativeType) {
        // UNDEFINED has a null string value, so it is skipped like null and the native default
        // stays in place.
        if (alternativeType != null && alternativeType != AlternativeType.UNDEFINED) {
            nativeWithAlternativeType(nativeHandle, alternativeType.toString());
        }
        return this;
    }

    @Override
    public CalculateRouteParams withMinDeviationDistance(Integer minDeviationDistance) {
        if (minDeviationDistance != null) {
            nativeWithMinDeviationDistance(nativeHandle, minDeviationDistance);
        }
        return this;
    }

    @Override
    public CalculateRouteParams withMinDeviationTime(Integer minDeviationTime) {
        if (minDeviationTime != null) {
            nativeWithMinDeviationTime(nativeHandle, minDeviationTime);
        }
        return this;
    }

    @Override
    public CalculateRouteParams withInstructionsType(InstructionsType instructionsType) {
        // NONE is treated like null here, so only real instruction types are sent, in their string
        // form.
        if (instructionsType != null && instructionsType != InstructionsType.NONE) {
            nativeWithInstructionsType(nativeHandle, instructionsType.toString());
        }
        return this;
    }

    @Override
    public CalculateRouteParams withLanguage(String language) {
        if (language != null) {
            nativeWithLanguage(nativeHandle, language);
        }
        return this;
    }

    @Override
    public CalculateRouteParams withComputeBestOrder(Boolean computeBestOrder) {
        if (computeBestOrder != null) {
            nativeWithComputeBestOrder(nativeHandle, computeBestOrder);
        }
        return this;
    }

    @Override
    public CalculateRouteParams withRouteRepresentation(RouteRepresentation routeRepresentation) {
        if (routeRepresentation != null && routeRepresentation != RouteRepresentation.NONE) {
            nativeWithRouteRepresentation(nativeHandle, routeRepresentation.toString());
        }
        return this;
    }

    @Override
    public CalculateRouteParams withComputeTravelTimeFor(TravelTimeType computeTravelTimeFor) {
        if (computeTravelTimeFor != null) {
            nativeWithComputeTravelTimeFor(nativeHandle, computeTravelTimeFor.toString());
        }
        return this;
    }

    @Override
    public CalculateRouteParams withVehicleHeading(Integer vehicleHeading) {
        if (vehicleHeading != null) {
            nativeWithVehicleHeading(nativeHandle, vehicleHeading);
        }
        return this;
    }

    @Override
    public CalculateRouteParams withSectionType(SectionType sectionType) {
        if (sectionType != null) {
            nativeWithSectionType(nativeHandle, sectionType.toString());
        }
        return this;
    }

    @Override
    public CalculateRouteParams withArriveAt(Date arriveAt) {
        if (arriveAt != null) {
            // Sent as text in dateFormat, so a time of 8:05 in the morning ends in T08:05:00.
            nativeWithArriveAt(nativeHandle, dateFormat.format(arriveAt));
        }
        return this;
    }

    @Override
    public CalculateRouteParams withSupportingPoints(List<LatLng> supportingPoints) {
        if (supportingPoints != null) {
            LatLng[] supportingPointsArray = new LatLng[supportingPoints.size()];
            supportingPoints.toArray(supportingPointsArray);
            nativeWithSupportingPoints(nativeHandle, supportingPointsArray);
        }
        return this;
    }

    /**
     * Static natives: all option state lives in the native object, which each one reaches through
     * the handle passed as its first argument.
     */
    private static native long nativeConstruct(LatLng start, LatLng end)
            throws IllegalArgumentException;

    private static native void nativeDestruct(long nativeHandle);

    private static native void nativeWithWaypoints(long nativeHandle, LatLng[] waypoints);

    private static native void nativeWithAccWaypoints(long nativeHandle, LatLngAcc[] waypoints);

    private static native void nativeWithMaxAlternatives(long nativeHandle, int maxAlternatives);

    private static native void nativeWithAlternativeType(long nativeHandle, String alternativeType);

    private static native void nativeWithMinDeviationDistance(long nativeHandle,
                                                              int minDeviationDistance);

    private static native void nativeWithMinDeviationTime(long nativeHandle, int minDeviationTime);

    private static native void nativeWithInstructionsType(long nativeHandle,
                                                          String instructionsType);

    private static native void nativeWithLanguage(long nativeHandle, String language);

    private static native void nativeWithComputeBestOrder(long nativeHandle, boolean bestOrder);

    private static native void nativeWithRouteRepresentation(long nativeHandle,
                                                             String routeRepresentation);

    private static native void nativeWithComputeTravelTimeFor(long nativeHandle,
                                                              String computeTravelTimeFor);

    private static native void nativeWithVehicleHeading(long nativeHandle, int vehicleHeading);

    private static native void nativeWithSectionType(long nativeHandle, String sectionType);

    private static native void nativeWithArriveAt(long nativeHandle, String arriveAt);

    private static native void nativeWithSupportingPoints(long nativeHandle,
                                                          LatLng[] supportingPoints);

}
