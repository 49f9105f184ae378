/*
 * Collects the settings for a long-distance electric-vehicle routing request and turns them into
 * an object held by native code through JNI. The constructor only stores values and the getters
 * only read them, so nothing reaches native code until prepare() runs. prepare() sends the
 * required battery and consumption data in one nativeConstruct call and keeps the returned handle.
 * It then sends each optional setting through its own nativeWith call, using that handle, and only
 * when the setting is non-null. getNativeHandle() reports the stored handle, and dispose() passes
 * it to nativeDestruct, so prepare() has to run before either returns or frees anything useful.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV;

import com.tomtom.online.sdk.common.jni.BaseRequestQuery;
import com.tomtom.online.sdk.common.jni.NativeObject;
import com.tomtom.online.sdk.common.location.BoundingBox;
import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.common.util.StaticLibraryLoader;
import com.tomtom.online.sdk.routing.data.longDistanceEV.charging.NativeChargingMode;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeAvoidType;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeReportType;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeRouteRepresentation;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeRouteType;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeSectionType;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeTravelMode;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeVehicleAdrTunnelRestrictionCode;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeVehicleLoadType;

import java.util.List;
import java.util.Map;

/**
 * Every field is set once in the constructor and there are no setters, but lists and maps are kept
 * as the same instances the caller passed, so a caller's later changes to them show up in
 * prepare().
 */
public class LongDistanceEVRoutingQuery extends BaseRequestQuery implements NativeObject {

    static {
        // Runs during class initialization, before any of the native methods below can be called,
        // so the library that implements them is bound first.
        StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-route-android");
    }

    //Origin coordinate
    private LatLng origin;

    //Destination coordinate
    private LatLng destination;

    //Speed key = speed, value = consumption in kWh per 100km
    private Map<Double, Double> speedConsumptionInKWhPerHundredKm;

    //Current charge in kWh, set current battery charge value at starting point
    private Double currentChargeInKWh;

    //Max charge in kWh
    private Double maxChargeInkWh;

    //Min charge at destination in kWh
    private Double minChargeAtDestinationInkWh;

    //Min charge at charging stops in kWh
    private Double minChargeAtChargingStopsInkWh;

    //Charging mode parameters list
    private List<NativeChargingMode> chargingModes;

    //Report type
    private NativeReportType report;

    //Depart at time
    private String departAt;

    //Route Type - type of route to be calculated
    private NativeRouteType routeType;

    //Traffic - whether the outcome should contain traffic data
    private Boolean traffic;

    //Avoid - road features to be avoided in the calculated route
    private List<NativeAvoidType> avoidTypes;

    //Travel Mode
    private NativeTravelMode travelMode;

    //Vehicle maximum speed field - represents the vehicle maximum speed in KPH
    private Integer vehicleMaxSpeedInKph;

    //Used Vehicle weight field - represents the used vehicle total weight in Kg
    private Integer vehicleWeightInKg;

    //Used Vehicle axle weight field - represents the used vehicle axle weight in Kg
    private Integer vehicleAxleWeightInKg;

    //Vehicle length field - represents the vehicle length in meters
    private Double vehicleLengthInMeters;

    //Vehicle width field - represents the vehicle width in meters
    private Double vehicleWidthInMeters;

    //Vehicle height field - represents the vehicle height in meters
    private Double vehicleHeightInMeters;

    //Is Vehicle commercial field - represents the vehicle commercial status
    private Boolean isVehicleCommercial;

    //Vehicle load type field - represents the vehicle load type for the used vehicle
    private NativeVehicleLoadType vehicleLoadType;

    //Vehicle ADR tunnel restriction code - defines the tunnel restriction code of the vehicle
    private NativeVehicleAdrTunnelRestrictionCode vehicleAdrTunnelRestrictionCode;

    //Acceleration Efficiency
    private Double accelerationEfficiency;

    //Deceleration Efficiency
    private Double decelerationEfficiency;

    //Uphill Efficiency - efficiency for charge usage while climbing slopes
    private Double uphillEfficiency;

    //Downhill Efficiency - efficiency for charge restoration while descending slopes
    private Double downhillEfficiency;

    //Auxiliary Power Consumption in kW - power usage on top of consumption used by the engine
    //for moving the vehicle - for example A/C.
    private Double auxiliaryPowerInKW;

    //ISO 3166  two-letter country codes - country codes for which the vignettes should be avoided
    //(for example “CY”).
    private List<String> avoidVignettes;

    //ISO 3166  two-letter country codes - country codes for which the vignettes are specified
    //to calculate a route including them (for example “CY”).
    private List<String> allowVignettes;

    //Avoid Areas - bounding boxes to be avoided by the calculated route
    private List<BoundingBox> avoidAreas;

    //Route Representation - the level of detail in the response
    private NativeRouteRepresentation routeRepresentation;

    //Vehicle Heading - the compass direction, where:
    //0 = North, 90 = East, 180 = South, 270 = West
    private Integer vehicleHeading;

    //Section Type - fields that should be calculated in the section description of the response
    private NativeSectionType sectionType;


    /**
     * Stays 0 until prepare() stores the value nativeConstruct returns; each prepare() call builds
     * a new native object and overwrites this field with its handle.
     */
    private long nativeHandle = 0;

    @Override
    public String toString() {
        // Every value is read through its getter, so a null field prints as "null" and lists and
        // maps print through their own toString().
        return "LongDistanceEVRoutingQuery(" +
                "origin=" + getOrigin() +
                ", destination=" + getDestination() +
                ", speedConsumptionInKWhPerHundredKm=" + getSpeedConsumptionInKWhPerHundredKm() +
                ", currentChargeInKWh=" + getCurrentChargeInKWh() +
                ", maxChargeInkWh=" + getMaxChargeInkWh() +
                ", minChargeAtDestinationInkWh=" + getMinChargeAtDestinationInkWh() +
                ", minChargeAtChargingStopsInkWh=" + getMinChargeAtChargingStopsInkWh() +
                ", chargingModes=" + getChargingModes() +
                ", report=" + getReport() +
                ", departAt=" + getDepartAt() +
                ", routeType=" + getRouteType() +
                ", traffic=" + getTraffic() +
                ", avoidTypes=" + getAvoidTypes() +
                ", travelMode=" + getTravelMode() +
                ", vehicleMaxSpeedInKph=" + getVehicleMaxSpeedInKph() +
                ", vehicleWeightInKg=" + getVehicleWeightInKg() +
                ", vehicleAxleWeightInKg=" + getVehicleAxleWeightInKg() +
                ", vehicleLengthInMeters=" + getVehicleLengthInMeters() +
                ", vehicleWidthInMeters=" + getVehicleWidthInMeters() +
                ", vehicleHeightInMeters=" + getVehicleHeightInMeters() +
                ", isVehicleCommercial=" + getIsVehicleCommercial() +
                ", vehicleLoadType=" + getVehicleLoadType() +
                ", vehicleAdrTunnelRestrictionCode=" + getVehicleAdrTunnelRestrictionCode() +
                ", accelerationEfficiency=" + getAccelerationEfficiency() +
                ", decelerationEfficiency=" + getDecelerationEfficiency() +
                ", uphillEfficiency=" + getUphillEfficiency() +
                ", downhillEfficiency=" + getDownhillEfficiency() +
                ", auxiliaryPowerInKW=" + getAuxiliaryPowerInKW() +
                ", avoidVignettes=" + getAvoidVignettes() +
                ", allowVignettes=" + getAllowVignettes() +
                ", avoidAreas=" + getAvoidAreas() +
                ", routeRepresentation=" + getRouteRepresentation() +
                ", vehicleHeading=" + getVehicleHeading() +
                ", sectionType=" + getSectionType() +
                ')';
    }

    /**
     * Stores every argument as given, with no checks, so any of them may be null here. prepare()
     * later reads speedConsumptionInKWhPerHundredKm and chargingModes without null checks, and it
     * unboxes the four charge values into double arguments, so a null in any of those six throws
     * NullPointerException there. All remaining arguments are optional: a null simply skips the
     * matching native call.
     */
    public LongDistanceEVRoutingQuery(LatLng origin,
                                      LatLng destination,
                                      Map<Double, Double> speedConsumptionInKWhPerHundredKm,
                                      Double currentChargeInKWh,
                                      Double maxChargeInkWh,
                                      Double minChargeAtDestinationInkWh,
                                      Double minChargeAtChargingStopsInkWh,
                                      List<NativeChargingMode> chargingModes,
                                      NativeReportType report,
                                      String departAt,
                                      NativeRouteType routeType,
                                      Boolean traffic,
                                      List<NativeAvoidType> avoidTypes,
                                      NativeTravelMode travelMode,
                                      Integer vehicleMaxSpeedInKph,
                                      Integer vehicleWeightInKg,
                                      Integer vehicleAxleWeightInKg,
                                      Double vehicleLengthInMeters,
                                      Double vehicleWidthInMeters,
                                      Double vehicleHeightInMeters,
                                      Boolean isVehicleCommercial,
                                      NativeVehicleLoadType vehicleLoadType,
                                      NativeVehicleAdrTunnelRestrictionCode vehicleAdrTunnelRestrictionCode,
                                      Double accelerationEfficiency,
                                      Double decelerationEfficiency,
                                      Double uphillEfficiency,
                                      Double downhillEfficiency,
                                      Double auxiliaryPowerInKW,
                                      List<String> avoidVignettes,
                                      List<String> allowVignettes,
                                      List<BoundingBox> avoidAreas,
                                      NativeRouteRepresentation routeRepresentation,
                                      Integer vehicleHeading,
                                      NativeSectionType sectionType) {
        this.origin = origin;
        this.destination = destination;
        // The map's iteration order decides the order of the parallel key and value arrays that
        // prepare() builds from it.
        this.speedConsumptionInKWhPerHundredKm = speedConsumptionInKWhPerHundredKm;
        this.currentChargeInKWh = currentChargeInKWh;
        this.maxChargeInkWh = maxChargeInkWh;
        this.minChargeAtDestinationInkWh = minChargeAtDestinationInkWh;
        this.minChargeAtChargingStopsInkWh = minChargeAtChargingStopsInkWh;
        // Must be non-null before prepare(), which calls toArray on it directly; an empty list
        // gives a zero-length array.
        this.chargingModes = chargingModes;
        this.report = report;
        // Kept as raw text and passed unchanged to native code; no format is checked on the Java
        // side.
        this.departAt = departAt;
        this.routeType = routeType;
        this.traffic = traffic;
        // prepare() sends each element in its own call, in list order, so duplicates are sent more
        // than once.
        this.avoidTypes = avoidTypes;
        this.travelMode = travelMode;
        this.vehicleMaxSpeedInKph = vehicleMaxSpeedInKph;
        this.vehicleWeightInKg = vehicleWeightInKg;
        this.vehicleAxleWeightInKg = vehicleAxleWeightInKg;
        this.vehicleLengthInMeters = vehicleLengthInMeters;
        this.vehicleWidthInMeters = vehicleWidthInMeters;
        this.vehicleHeightInMeters = vehicleHeightInMeters;
        this.isVehicleCommercial = isVehicleCommercial;
        this.vehicleLoadType = vehicleLoadType;
        this.vehicleAdrTunnelRestrictionCode = vehicleAdrTunnelRestrictionCode;
        this.accelerationEfficiency = accelerationEfficiency;
        this.decelerationEfficiency = decelerationEfficiency;
        this.uphillEfficiency = uphillEfficiency;
        this.downhillEfficiency = downhillEfficiency;
        this.auxiliaryPowerInKW = auxiliaryPowerInKW;
        this.avoidVignettes = avoidVignettes;
        this.allowVignettes = allowVignettes;
        this.avoidAreas = avoidAreas;
        this.routeRepresentation = routeRepresentation;
        this.vehicleHeading = vehicleHeading;
        this.sectionType = sectionType;
    }

    /**
     * The getters return the stored references directly, so a list or map obtained here is the
     * same instance that prepare() will read.
     */
    public LatLng getOrigin() {
        return origin;
    }

    public LatLng getDestination() {
        return destination;
    }

    /**
     * May be any map type; prepare() copies it into two double arrays, unboxing each key and
     * value, so a null key or value throws NullPointerException there.
     */
    public Map<Double, Double> getSpeedConsumptionInKWhPerHundredKm() {
        return speedConsumptionInKWhPerHundredKm;
    }

    public Double getCurrentChargeInKWh() {
        return currentChargeInKWh;
    }

    public Double getMaxChargeInkWh() {
        return maxChargeInkWh;
    }

    public Double getMinChargeAtDestinationInkWh() {
        return minChargeAtDestinationInkWh;
    }

    public Double getMinChargeAtChargingStopsInkWh() {
        return minChargeAtChargingStopsInkWh;
    }

    public List<NativeChargingMode> getChargingModes() {
        return chargingModes;
    }

    public NativeReportType getReport() {
        return report;
    }

    public String getDepartAt() {
        return departAt;
    }

    public NativeRouteType getRouteType() {
        return routeType;
    }

    public Boolean getTraffic() {
        return traffic;
    }

    public List<NativeAvoidType> getAvoidTypes() {
        return avoidTypes;
    }

    public NativeTravelMode getTravelMode() {
        return travelMode;
    }

    public Integer getVehicleMaxSpeedInKph() {
        return vehicleMaxSpeedInKph;
    }

    public Integer getVehicleWeightInKg() {
        return vehicleWeightInKg;
    }

    public Integer getVehicleAxleWeightInKg() {
        return vehicleAxleWeightInKg;
    }

    public Double getVehicleLengthInMeters() {
        return vehicleLengthInMeters;
    }

    public Double getVehicleWidthInMeters() {
        return vehicleWidthInMeters;
    }

    public Double getVehicleHeightInMeters() {
        return vehicleHeightInMeters;
    }

    public Boolean getIsVehicleCommercial() {
        return isVehicleCommercial;
    }

    public NativeVehicleLoadType getVehicleLoadType() {
        return vehicleLoadType;
    }

    public NativeVehicleAdrTunnelRestrictionCode getVehicleAdrTunnelRestrictionCode() {
        return vehicleAdrTunnelRestrictionCode;
    }

    public Double getAccelerationEfficiency() {
        return accelerationEfficiency;
    }

    public Double getDecelerationEfficiency() {
        return decelerationEfficiency;
    }

    public Double getUphillEfficiency() {
        return uphillEfficiency;
    }

    public Double getDownhillEfficiency() {
        return downhillEfficiency;
    }

    public Double getAuxiliaryPowerInKW() {
        return auxiliaryPowerInKW;
    }

    public List<String> getAvoidVignettes() {
        return avoidVignettes;
    }

    public List<String> getAllowVignettes() {
        return allowVignettes;
    }

    public List<BoundingBox> getAvoidAreas() {
        return avoidAreas;
    }

    public NativeRouteRepresentation getRouteRepresentation() {
        return routeRepresentation;
    }

    public Integer getVehicleHeading() {
        return vehicleHeading;
    }

    public NativeSectionType getSectionType() {
        return sectionType;
    }

    /**
     * Builds the native request in a fixed order: flatten the required data, create the native
     * object, then apply the optional settings one at a time through its handle. The returned
     * handle is also stored for getNativeHandle() and dispose().
     */
    @Override
    public long prepare() {
        //Speed consumption prepare
        double[] keys = new double[speedConsumptionInKWhPerHundredKm.size()];
        // keys and values are parallel arrays: the shared index keeps each speed next to its
        // consumption. For example, a map iterating as 50.0→8.0 then 100.0→12.5 gives keys [50.0,
        // 100.0] and values [8.0, 12.5].
        double[] values = new double[speedConsumptionInKWhPerHundredKm.size()];
        // The index is advanced by hand because the entry set has no positions; it ends equal to
        // the map's size, so both arrays are filled exactly.
        int index = 0;
        for (Map.Entry<Double, Double> entry : speedConsumptionInKWhPerHundredKm.entrySet()) {
            keys[index] = entry.getKey();
            values[index] = entry.getValue();
            index++;
        }
        //Charging modes prepare
        NativeChargingMode[] chargingModes = this.chargingModes.toArray(new NativeChargingMode[0]);

        // Must come before every optional call, because each nativeWith method needs the handle
        // this returns. The four charge values are auto-unboxed here, so none of them may be null.
        nativeHandle = nativeConstruct(origin, destination, keys, values,
                currentChargeInKWh, maxChargeInkWh, minChargeAtDestinationInkWh,
                minChargeAtChargingStopsInkWh, chargingModes);

        //Optional fields
        if (report != null) nativeWithReport(nativeHandle, report.toString());
        // From here on, a null field means no call is made for that option. Enum-like fields are
        // sent as the text their toString() returns, so changing that text changes what native
        // code receives.
        if (departAt != null) nativeWithDepartAt(nativeHandle, departAt);
        if (routeType != null) nativeWithRouteType(nativeHandle, routeType.toString());
        // Unboxed to a primitive boolean: false is sent explicitly, while null sends nothing at
        // all.
        if (traffic != null) nativeWithTraffic(nativeHandle, traffic);
        // An empty list and a null list have the same effect here: no nativeWithAvoidType call is
        // made.
        if (avoidTypes != null) {
            // One native call per element, in list order; nothing here stops a repeated avoid type
            // from being sent twice.
            for (NativeAvoidType avoidType : avoidTypes) {
                nativeWithAvoidType(nativeHandle, avoidType.toString());
            }
        }
        if (travelMode != null) nativeWithTravelMode(nativeHandle, travelMode.toString());
        // The Integer and Double fields below are unboxed only after their null check, so they
        // never throw here.
        if (vehicleMaxSpeedInKph != null)
            nativeWithVehicleMaxSpeedInKph(nativeHandle, vehicleMaxSpeedInKph);
        if (vehicleWeightInKg != null)
            nativeWithVehicleWeightInKg(nativeHandle, vehicleWeightInKg);
        if (vehicleAxleWeightInKg != null)
            nativeWithVehicleAxleWeightInKg(nativeHandle, vehicleAxleWeightInKg);
        if (vehicleLengthInMeters != null)
            nativeWithVehicleLengthInMeters(nativeHandle, vehicleLengthInMeters);
        if (vehicleWidthInMeters != null)
            nativeWithVehicleWidthInMeters(nativeHandle, vehicleWidthInMeters);
        if (vehicleHeightInMeters != null)
            nativeWithVehicleHeightInMeters(nativeHandle, vehicleHeightInMeters);
        if (isVehicleCommercial != null)
            nativeWithIsVehicleCommercial(nativeHandle, isVehicleCommercial);
        if (vehicleLoadType != null)
            nativeWithVehicleLoadType(nativeHandle, vehicleLoadType.toString());
        if (vehicleAdrTunnelRestrictionCode != null)
            nativeWithVehicleAdrTunnelRestrictionCode(nativeHandle, vehicleAdrTunnelRestrictionCode.toString());
        if (accelerationEfficiency != null)
            nativeWithAccelerationEfficiency(nativeHandle, accelerationEfficiency);
        if (decelerationEfficiency != null)
            nativeWithDecelerationEfficiency(nativeHandle, decelerationEfficiency);
        if (uphillEfficiency != null) nativeWithUphillEfficiency(nativeHandle, uphillEfficiency);
        if (downhillEfficiency != null)
            nativeWithDownhillEfficiency(nativeHandle, downhillEfficiency);
        if (auxiliaryPowerInKW != null)
            nativeWithAuxiliaryPowerInKW(nativeHandle, auxiliaryPowerInKW);
        // Unlike avoidTypes, an empty list still makes one call, with a zero-length array, while
        // null makes none.
        if (avoidVignettes != null) {
            // toArray with a zero-length array argument returns a new array of the right size
            // holding the list's elements in order.
            String[] arrayAvoidVignettes = this.avoidVignettes.toArray(new String[0]);
            nativeWithAvoidVignettes(nativeHandle, arrayAvoidVignettes);
        }
        // Same pattern as avoidVignettes: the whole list goes to native code in one call, even
        // when it is empty.
        if (allowVignettes != null) {
            String[] arrayAllowVignettes = this.allowVignettes.toArray(new String[0]);
            nativeWithAllowVignettes(nativeHandle, arrayAllowVignettes);
        }
        // The BoundingBox objects themselves are passed across JNI, not converted to numbers on
        // the Java side.
        if (avoidAreas != null) {
            BoundingBox[] arrayAvoidAreas = this.avoidAreas.toArray(new BoundingBox[0]);
            nativeWithAvoidAreas(nativeHandle, arrayAvoidAreas);
        }
        if (routeRepresentation != null)
            nativeWithRouteRepresentation(nativeHandle, routeRepresentation.toString());
        // The heading is sent as given; this class does not check its range.
        if (vehicleHeading != null) nativeWithVehicleHeading(nativeHandle, vehicleHeading);
        if (sectionType != null) nativeWithSectionType(nativeHandle, sectionType.toString());

        // The same value now sits in nativeHandle, so callers may use either this return value or
        // getNativeHandle().
        return nativeHandle;
    }

    /**
     * Returns 0 before prepare() has run, and the handle from the most recent prepare()
     * afterwards.
     */
    @Override
    public long getNativeHandle() {
        return this.nativeHandle;
    }

    @Override
    public void dispose() {
        // Passes whatever handle is stored, which is 0 if prepare() never ran. The field is not
        // reset here, so getNativeHandle() still returns the same number after dispose().
        nativeDestruct(nativeHandle);
    }

    /**
     * Takes the required data as primitives and arrays. keys[i] pairs with values[i], and the
     * returned long is the handle that every nativeWith method and nativeDestruct take as their
     * first argument.
     */
    native static long nativeConstruct(LatLng origin,
                                       LatLng destination,
                                       double[] keys,
                                       double[] values,
                                       double currentChargeInKWh,
                                       double maxChargeInkWh,
                                       double minChargeAtDestinationInkWh,
                                       double minChargeAtChargingStopsInkWh,
                                       NativeChargingMode[] chargingModes);

    /**
     * Each nativeWith method changes the native object named by its handle. The String-typed ones
     * receive the toString() text of the Java value.
     */
    native static void nativeWithReport(long nativeHandle, String value);

    /**
     * Receives departAt unchanged, as stored by the constructor.
     */
    native static void nativeWithDepartAt(long nativeHandle, String value);

    native static void nativeWithRouteType(long nativeHandle, String value);

    /**
     * Takes a primitive boolean, so prepare() calls it only after checking the Boolean field for
     * null.
     */
    native static void nativeWithTraffic(long nativeHandle, boolean value);

    /**
     * Called once per avoid type, so it receives one value per call, not a list.
     */
    native static void nativeWithAvoidType(long nativeHandle, String value);

    native static void nativeWithTravelMode(long nativeHandle, String value);

    /**
     * The int- and double-typed setters that follow receive values unboxed in prepare() after its
     * null checks.
     */
    native static void nativeWithVehicleMaxSpeedInKph(long nativeHandle, int value);

    native static void nativeWithVehicleWeightInKg(long nativeHandle, int value);

    native static void nativeWithVehicleAxleWeightInKg(long nativeHandle, int value);

    native static void nativeWithVehicleLengthInMeters(long nativeHandle, double value);

    native static void nativeWithVehicleWidthInMeters(long nativeHandle, double value);

    native static void nativeWithVehicleHeightInMeters(long nativeHandle, double value);

    /**
     * Takes a primitive boolean, so false from the field reaches native code, unlike a null field.
     */
    native static void nativeWithIsVehicleCommercial(long nativeHandle, boolean value);

    native static void nativeWithVehicleLoadType(long nativeHandle, String value);

    /**
     * Receives the toString() text of the tunnel restriction code object.
     */
    native static void nativeWithVehicleAdrTunnelRestrictionCode(long nativeHandle, String value);

    native static void nativeWithAccelerationEfficiency(long nativeHandle, double value);

    native static void nativeWithDecelerationEfficiency(long nativeHandle, double value);

    native static void nativeWithUphillEfficiency(long nativeHandle, double value);

    native static void nativeWithDownhillEfficiency(long nativeHandle, double value);

    /**
     * Receives the auxiliary power value in kW, as named by its field.
     */
    native static void nativeWithAuxiliaryPowerInKW(long nativeHandle, double value);

    /**
     * Receives the whole list of country codes at once, and may receive a zero-length array.
     */
    native static void nativeWithAvoidVignettes(long nativeHandle, String[] elements);

    /**
     * Same shape as nativeWithAvoidVignettes, but fed from allowVignettes.
     */
    native static void nativeWithAllowVignettes(long nativeHandle, String[] elements);

    /**
     * Receives BoundingBox objects directly, so native code reads their contents itself.
     */
    native static void nativeWithAvoidAreas(long nativeHandle, BoundingBox[] elements);

    /**
     * Receives the toString() text of the route representation object.
     */
    native static void nativeWithRouteRepresentation(long nativeHandle, String element);

    /**
     * Receives the heading as a plain int, with no range check on the Java side.
     */
    native static void nativeWithVehicleHeading(long nativeHandle, int value);

    /**
     * Receives the toString() text of the section type object.
     */
    native static void nativeWithSectionType(long nativeHandle, String element);

    /**
     * Called only from dispose(), with the handle that prepare() stored.
     */
    native static void nativeDestruct(long nativeHandle);
}
