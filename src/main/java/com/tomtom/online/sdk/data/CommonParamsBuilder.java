/*
 * Collects routing request options in a native object and exposes them through a chainable Java
 * builder. The constructor creates that object with nativeConstruct and keeps its handle. Each
 * with... method converts its argument to a native-friendly form (the value's toString() text, a
 * formatted date string, an unboxed number or an array) and passes it with the handle to a static
 * native setter, then returns this. The enum, date and list setters skip null, and some also skip
 * a sentinel such as NONE, UNKNOWN or UNDEFINED, leaving the native object as it was. The numeric
 * and Boolean setters pass their argument straight through. getNativeHandle hands the handle to
 * other code, and dispose releases the native object, so dispose must be the final call.
 */
package com.tomtom.online.sdk.data;

import com.tomtom.online.sdk.common.jni.JniNativeHandleOwner;
import com.tomtom.online.sdk.common.location.BoundingBox;
import com.tomtom.online.sdk.common.util.StaticLibraryLoader;
import com.tomtom.online.sdk.routing.data.AdrTunnelRestrictionCode;
import com.tomtom.online.sdk.routing.data.Avoid;
import com.tomtom.online.sdk.routing.data.Hilliness;
import com.tomtom.online.sdk.routing.data.Report;
import com.tomtom.online.sdk.routing.data.RouteType;
import com.tomtom.online.sdk.routing.data.TravelMode;
import com.tomtom.online.sdk.routing.data.VehicleEngineType;
import com.tomtom.online.sdk.routing.data.VehicleLoadType;
import com.tomtom.online.sdk.routing.data.Windingness;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonParamsBuilder
    implements CommonParams<CommonParamsBuilder>, PostCommonParams<CommonParamsBuilder>,
               SupportsReportParam<CommonParamsBuilder>, JniNativeHandleOwner {

    static {
        // Runs once when the class is initialized, so the library load is requested before the
        // constructor's first nativeConstruct call.
        StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-route-android");
    }

    /**
     * Each builder has its own formatter. The pattern has no zone offset and no milliseconds, so
     * departure times are rendered in the JVM's default time zone. Locale.ENGLISH keeps the
     * formatted text independent of the device locale.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    /**
     * Set once in the constructor and passed to every native call; it is not cleared by dispose,
     * so call dispose only once and only after the last setter.
     */
    private final long nativeHandle;

    public CommonParamsBuilder() {
        nativeHandle = nativeConstruct();
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public void dispose() {
        // Frees the native object behind nativeHandle; the stored handle keeps its old value
        // afterwards.
        nativeDestruct(nativeHandle);
    }

    @Override
    public CommonParamsBuilder withReport(Report report) {
        // Both null and Report.NONE leave the native report option untouched, so passing NONE
        // cannot clear a report set by an earlier call.
        if (report != null && report != Report.NONE) {
            nativeWithReport(nativeHandle, report.toString());
        }
        return this;
    }

    @Override
    public CommonParamsBuilder withDepartAt(Date departAt) {
        if (departAt != null) {
            // The Date is sent as text, for example seconds-precision local time with a literal T
            // between date and time; any sub-second part is dropped by the pattern.
            nativeWithDepartAt(nativeHandle, dateFormat.format(departAt));
        }
        return this;
    }

    @Override
    public CommonParamsBuilder withRouteType(RouteType routeType) {
        if (routeType != null) {
            nativeWithRouteType(nativeHandle, routeType.toString());
        }
        return this;
    }

    @Override
    public CommonParamsBuilder withConsiderTraffic(Boolean considerTraffic) {
        // This setter has no null check: the Boolean is unboxed for the native boolean parameter,
        // so a null argument throws NullPointerException. The same holds for every Integer and
        // Double setter below.
        nativeWithConsiderTraffic(nativeHandle,considerTraffic);
        return this;
    }

    @Override
    public CommonParamsBuilder withAvoidType(Avoid avoidType) {
        // Avoid.NONE acts as "no avoidance" and is filtered out rather than sent.
        if (avoidType != null && avoidType != Avoid.NONE) {
            nativeWithAvoidType(nativeHandle, avoidType.toString());
        }
        return this;
    }

    @Override
    public CommonParamsBuilder withAvoidTypes(List<Avoid> avoidList) {
        if (avoidList != null) {
            // The same native setter is called once per element, in list order. For a
            // three-element list with NONE in the middle, it is called twice. A null element is
            // not equal to NONE, so its toString() call throws NullPointerException. An empty or
            // null list makes no call.
            for (Avoid item : avoidList) {
                if (item != Avoid.NONE) {
                    nativeWithAvoidType(nativeHandle, item.toString());
                }
            }
        }
        return this;
    }

    @Override
    public CommonParamsBuilder withTravelMode(TravelMode travelMode) {
        // UNKNOWN is treated like null and never reaches native code.
        if (travelMode != null && travelMode != TravelMode.UNKNOWN) {
            nativeWithTravelMode(nativeHandle, travelMode.toString());
        }
        return this;
    }

    @Override
    public CommonParamsBuilder withHilliness(Hilliness hilliness) {
        // UNDEFINED is filtered out the same way as null.
        if (hilliness != null && hilliness != Hilliness.UNDEFINED) {
            nativeWithHilliness(nativeHandle, hilliness.toString());
        }
        return this;
    }

    @Override
    public CommonParamsBuilder withWindingness(Windingness windingness) {
        // UNDEFINED is filtered out the same way as null.
        if (windingness != null && windingness != Windingness.UNDEFINED) {
            nativeWithWindingness(nativeHandle, windingness.toString());
        }
        return this;
    }

    @Override
    public CommonParamsBuilder withVehicleMaxSpeedInKph(Integer vehicleMaxSpeedInKph) {
        // Integer is unboxed to the native int parameter; no range check is made here.
        nativeWithVehicleMaxSpeedInKph(nativeHandle, vehicleMaxSpeedInKph);
        return this;
    }

    @Override
    public CommonParamsBuilder withVehicleWeightInKg(Integer vehicleWeightInKg) {
        nativeWithVehicleWeightInKg(nativeHandle, vehicleWeightInKg);
        return this;
    }

    @Override
    public CommonParamsBuilder withVehicleAxleWeightInKg(Integer vehicleAxleWeightInKg) {
        nativeWithVehicleAxleWeightInKg(nativeHandle, vehicleAxleWeightInKg);
        return this;
    }

    @Override
    public CommonParamsBuilder withVehicleLengthInMeters(Double vehicleLengthInMeters) {
        // Double is unboxed to the native double parameter, with no range or sign check on the
        // Java side.
        nativeWithVehicleLengthInMeters(nativeHandle, vehicleLengthInMeters);
        return this;
    }

    @Override
    public CommonParamsBuilder withVehicleWidthInMeters(Double vehicleWidthInMeters) {
        nativeWithVehicleWidthInMeters(nativeHandle, vehicleWidthInMeters);
        return this;
    }

    @Override
    public CommonParamsBuilder withVehicleHeightInMeters(Double vehicleHeightInMeters) {
        nativeWithVehicleHeightInMeters(nativeHandle, vehicleHeightInMeters);
        return this;
    }

    @Override
    public CommonParamsBuilder withIsVehicleCommercial(Boolean isVehicleCommercial) {
        nativeWithIsVehicleCommercial(nativeHandle, isVehicleCommercial);
        return this;
    }

    @Override
    public CommonParamsBuilder withVehicleLoadType(VehicleLoadType vehicleLoadType) {
        if (vehicleLoadType != null) {
            // Unlike the report, avoid and travel-mode setters, this one filters only null; every
            // enum constant is forwarded.
            nativeWithVehicleLoadType(nativeHandle, vehicleLoadType.toString());
        }
        return this;
    }

    @Override
    public CommonParamsBuilder withVehicleEngineType(VehicleEngineType vehicleEngineType) {
        if (vehicleEngineType != null) {
            nativeWithVehicleEngineType(nativeHandle, vehicleEngineType.toString());
        }
        return this;
    }

    @Override
    public CommonParamsBuilder withConstantSpeedConsumptionInLitersPerHundredKm(SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm) {
        // getValues() is called on the argument, so a null map throws NullPointerException. Its
        // result is sent as the speed-to-consumption Map declared on the native method.
        nativeWithConstantSpeedConsumptionInLitersPerHundredKm(
            nativeHandle, constantSpeedConsumptionInLitersPerHundredKm.getValues());
        return this;
    }

    @Override
    public CommonParamsBuilder withCurrentFuelInLiters(Double currentFuelInLiters) {
        nativeWithCurrentFuelInLiters(nativeHandle, currentFuelInLiters);
        return this;
    }

    @Override
    public CommonParamsBuilder withAuxiliaryPowerInLitersPerHour(Double auxiliaryPowerInLitersPerHour) {
        nativeWithAuxiliaryPowerInLitersPerHour(nativeHandle, auxiliaryPowerInLitersPerHour);
        return this;
    }

    @Override
    public CommonParamsBuilder withFuelEnergyDensityInMJoulesPerLiter(Double fuelEnergyDensityInMJoulesPerLiter) {
        nativeWithFuelEnergyDensityInMJoulesPerLiter(nativeHandle, fuelEnergyDensityInMJoulesPerLiter);
        return this;
    }

    @Override
    public CommonParamsBuilder withAccelerationEfficiency(Double accelerationEfficiency) {
        // The four efficiency setters forward their value unchanged; any bounds they need are not
        // enforced in Java.
        nativeWithAccelerationEfficiency(nativeHandle, accelerationEfficiency);
        return this;
    }

    @Override
    public CommonParamsBuilder withDecelerationEfficiency(Double decelerationEfficiency) {
        nativeWithDecelerationEfficiency(nativeHandle, decelerationEfficiency);
        return this;
    }

    @Override
    public CommonParamsBuilder withUphillEfficiency(Double uphillEfficiency) {
        nativeWithUphillEfficiency(nativeHandle, uphillEfficiency);
        return this;
    }

    @Override
    public CommonParamsBuilder withDownhillEfficiency(Double downhillEfficiency) {
        nativeWithDownhillEfficiency(nativeHandle, downhillEfficiency);
        return this;
    }

    @Override
    public CommonParamsBuilder withConstantSpeedConsumptionInKWhPerHundredKm(SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm) {
        // Same conversion as the liters-per-hundred-km variant: the map's values go straight to
        // native code, and a null argument throws.
        nativeWithConstantSpeedConsumptionInKWhPerHundredKm(
            nativeHandle, constantSpeedConsumptionInKWhPerHundredKm.getValues());
        return this;
    }

    @Override
    public CommonParamsBuilder withCurrentChargeInKWh(Double currentChargeInKWh) {
        nativeWithCurrentChargeInKWh(nativeHandle, currentChargeInKWh);
        return this;
    }

    @Override
    public CommonParamsBuilder withMaxChargeInKWh(Double maxChargeInKWh) {
        nativeWithMaxChargeInKWh(nativeHandle, maxChargeInKWh);
        return this;
    }

    @Override
    public CommonParamsBuilder withAuxiliaryPowerInKW(Double auxiliaryPowerInKW) {
        nativeWithAuxiliaryPowerInKW(nativeHandle, auxiliaryPowerInKW);
        return this;
    }

    @Override
    public CommonParamsBuilder withVehicleAdrTunnelRestrictionCode(AdrTunnelRestrictionCode adrTunnelRestrictionCode) {
        // There is no null check: a null code throws NullPointerException at toString() before any
        // native call.
        nativeWithVehicleAdrTunnelRestrictionCode(nativeHandle, adrTunnelRestrictionCode.toString());
        return this;
    }

    @Override
    public CommonParamsBuilder withAvoidVignettes(List<String> avoidVignettes) {
        if (avoidVignettes != null) {
            // toArray with a zero-length array yields a new array exactly the list's size. An
            // empty list still sends an empty array, while a null list sends nothing.
            String[] avoidedVignetteArr = avoidVignettes.toArray(new String[0]);
            nativeWithAvoidVignettes(nativeHandle, avoidedVignetteArr);
        }
        return this;
    }

    @Override
    public CommonParamsBuilder withAllowVignettes(List<String> allowVignettes) {
        if (allowVignettes != null) {
            // Same conversion as withAvoidVignettes, sent to the separate allow setter.
            String[] allowedVignetteArr = allowVignettes.toArray(new String[0]);
            nativeWithAllowVignettes(nativeHandle, allowedVignetteArr);
        }
        return this;
    }

    @Override
    public CommonParamsBuilder withAvoidAreas(List<BoundingBox> avoidAreas) {
        if (avoidAreas != null) {
            // The BoundingBox objects themselves are passed to native code in an array of the
            // list's size, one entry per area.
            BoundingBox[] boundingBoxesArr = avoidAreas.toArray(new BoundingBox[0]);
            nativeWithAvoidAreas(nativeHandle, boundingBoxesArr);
        }
        return this;
    }

    /**
     * Returns the handle of a newly created native object; only the constructor calls it.
     */
    private static native long nativeConstruct();

    /**
     * Called only from dispose with this builder's handle.
     */
    private static native void nativeDestruct(long nativeHandle);

    /**
     * Every native setter is static and takes the target object's handle explicitly as its first
     * argument. The wrappers above convert Java values into primitives, String, arrays or a Map
     * before calling them.
     */
    private static native void nativeWithReport(long nativeHandle, String report);
    private static native void nativeWithDepartAt(long nativeHandle, String departAt);
    private static native void nativeWithRouteType(long nativeHandle, String routeType);
    private static native void nativeWithConsiderTraffic(long nativeHandle, boolean considerTraffic);
    private static native void nativeWithAvoidType(long nativeHandle, String avoidType);
    private static native void nativeWithTravelMode(long nativeHandle, String travelMode);
    private static native void nativeWithHilliness(long nativeHandle, String hilliness);
    private static native void nativeWithWindingness(long nativeHandle, String windingness);
    private static native void nativeWithVehicleMaxSpeedInKph(long nativeHandle, int vehicleMaxSpeedInKph);
    private static native void nativeWithVehicleWeightInKg(long nativeHandle, int vehicleWeightInKg);
    private static native void nativeWithVehicleAxleWeightInKg(long nativeHandle, int vehicleAxleWeightInKg);
    private static native void nativeWithVehicleLengthInMeters(long nativeHandle, double vehicleLengthInMeters);
    private static native void nativeWithVehicleWidthInMeters(long nativeHandle, double vehicleWidthInMeters);
    private static native void nativeWithVehicleHeightInMeters(long nativeHandle, double vehicleHeightInMeters);
    private static native void nativeWithIsVehicleCommercial(long nativeHandle, boolean isVehicleCommercial);
    private static native void nativeWithVehicleLoadType(long nativeHandle, String vehicleLoadType);
    private static native void nativeWithVehicleEngineType(long nativeHandle, String vehicleEngineType);
    /**
     * Receives the result of SpeedToConsumptionMap.getValues() directly, without copying on the
     * Java side.
     */
    private static native void nativeWithConstantSpeedConsumptionInLitersPerHundredKm(long nativeHandle, Map<Integer, Double> constantSpeedConsumptionInLitersPerHundredKm);
    private static native void nativeWithCurrentFuelInLiters(long nativeHandle, double currentFuelInLiters);
    private static native void nativeWithAuxiliaryPowerInLitersPerHour(long nativeHandle, double auxiliaryPowerInLitersPerHour);
    private static native void nativeWithFuelEnergyDensityInMJoulesPerLiter(long nativeHandle, double fuelEnergyDensityInMJoulesPerLiter);
    private static native void nativeWithAccelerationEfficiency(long nativeHandle, double accelerationEfficiency);
    private static native void nativeWithDecelerationEfficiency(long nativeHandle, double decelerationEfficiency);
    private static native void nativeWithUphillEfficiency(long nativeHandle, double uphillEfficiency);
    private static native void nativeWithDownhillEfficiency(long nativeHandle, double downhillEfficiency);
    private static native void nativeWithConstantSpeedConsumptionInKWhPerHundredKm(long nativeHandle, Map<Integer, Double> constantSpeedConsumptionInKWhPerHundredKm);
    private static native void nativeWithCurrentChargeInKWh(long nativeHandle, double currentChargeInKWh);
    private static native void nativeWithMaxChargeInKWh(long nativeHandle, double maxChargeInKWh);
    private static native void nativeWithAuxiliaryPowerInKW(long nativeHandle, double auxiliaryPowerInKW);
    private static native void nativeWithVehicleAdrTunnelRestrictionCode(long nativeHandle, String adrTunnelRestrictionCode);
    /**
     * The vignette setters take plain String arrays built from the caller's lists.
     */
    private static native void nativeWithAvoidVignettes(long nativeHandle, String[] avoidVignettes);
    private static native void nativeWithAllowVignettes(long nativeHandle, String[] allowVignettes);
    /**
     * Receives the BoundingBox objects from the caller's list, as built by withAvoidAreas.
     */
    private static native void nativeWithAvoidAreas(long nativeHandle, BoundingBox[] avoidAreas);
}
