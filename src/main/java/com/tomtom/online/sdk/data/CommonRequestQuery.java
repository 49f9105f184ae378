/*
 * Holds the optional routing settings of a request as nullable fields and exposes each one through
 * a getter. prepareCommonsParams() reads them in a fixed order and copies every non-null one into
 * a fresh CommonParamsBuilder, which forwards it to native code. A field that is set here can
 * still be dropped later: the builder discards sentinel constants such as Avoid.NONE,
 * TravelMode.UNKNOWN and the UNDEFINED values of Hilliness and Windingness. Subclasses assign the
 * fields and call prepareCommonsParams(); the native object it returns is theirs to dispose.
 */
package com.tomtom.online.sdk.data;

import com.tomtom.online.sdk.common.jni.BaseRequestQuery;
import com.tomtom.online.sdk.routing.data.AdrTunnelRestrictionCode;
import com.tomtom.online.sdk.routing.data.Avoid;
import com.tomtom.online.sdk.routing.data.Hilliness;
import com.tomtom.online.sdk.routing.data.RouteType;
import com.tomtom.online.sdk.routing.data.TravelMode;
import com.tomtom.online.sdk.routing.data.VehicleEngineType;
import com.tomtom.online.sdk.routing.data.VehicleLoadType;
import com.tomtom.online.sdk.routing.data.Windingness;

import java.util.Date;
import java.util.List;

/**
 * Base for routing request queries. Each protected field is optional, and null means "not set".
 * Subclasses turn the set fields into a native parameter object through prepareCommonsParams().
 */
public abstract class CommonRequestQuery extends BaseRequestQuery {

    /**
     * Kept as a Date. It turns into text only when the builder formats it, with no zone and in the
     * JVM default time zone, so two devices in different zones send different strings for the same
     * instant.
     */
    protected Date departAt;
    protected RouteType routeType;
    /**
     * Boxed so that null can mean "not set", separate from false. The builder unboxes it, so null
     * must never reach withConsiderTraffic.
     */
    protected Boolean considerTraffic;
    /**
     * Both avoidType and avoidList are forwarded when set, each through the same native avoid
     * call.
     */
    protected Avoid avoidType;
    /**
     * Items equal to Avoid.NONE are skipped by the builder. A null item is not skipped: it throws
     * NullPointerException when toString() is called on it inside withAvoidTypes.
     */
    protected List<Avoid> avoidList;
    /**
     * A non-null UNKNOWN passes the null check in prepareCommonsParams but the builder drops it.
     * getTravelMode() can therefore report a value that never reaches native code, and the same is
     * true of UNDEFINED for hilliness and windingness.
     */
    protected TravelMode travelMode;
    protected Hilliness hilliness;
    protected Windingness windingness;
    /**
     * Integer, Double and Boolean fields are unboxed to primitives on their way to native code.
     * For this reason each one is null-checked in prepareCommonsParams before its setter runs.
     */
    protected Integer vehicleMaxSpeedInKph;
    protected Integer vehicleWeightInKg;
    protected Integer vehicleAxleWeightInKg;
    protected Double vehicleLengthInMeters;
    protected Double vehicleWidthInMeters;
    protected Double vehicleHeightInMeters;
    protected Boolean vehicleCommercial;
    protected VehicleLoadType vehicleLoadType;
    protected VehicleEngineType vehicleEngineType;
    /**
     * Only getValues() of the map is passed on, as a Map<Integer, Double>. The liter-based and
     * kWh-based groups are not checked against each other here: if both are set, both are
     * forwarded.
     */
    protected SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm;
    protected Double currentFuelInLiters;
    protected Double auxiliaryPowerInLitersPerHour;
    protected Double fuelEnergyDensityInMJoulesPerLiter;
    protected Double accelerationEfficiency;
    protected Double decelerationEfficiency;
    protected Double uphillEfficiency;
    protected Double downhillEfficiency;
    protected SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm;
    protected Double currentChargeInKWh;
    protected Double maxChargeInKWh;
    protected Double auxiliaryPowerInKW;
    /**
     * Sent through its toString() form. The builder does not guard against null, so the check in
     * prepareCommonsParams is the only protection.
     */
    protected AdrTunnelRestrictionCode adrTunnelRestrictionCode;

    public Date getDepartAt() {
        return departAt;
    }

    public RouteType getRouteType() {
        return routeType;
    }

    public Boolean getConsiderTraffic() {
        return considerTraffic;
    }

    public Avoid getAvoidType() {
        return avoidType;
    }

    /**
     * Returns the stored list itself, so changes made through it are visible to this query.
     */
    public List<Avoid> getAvoidList() {
        return avoidList;
    }

    public TravelMode getTravelMode() {
        return travelMode;
    }

    public Hilliness getHilliness() {
        return hilliness;
    }

    public Windingness getWindingness() {
        return windingness;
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

    public Boolean getVehicleCommercial() {
        return vehicleCommercial;
    }

    public VehicleLoadType getVehicleLoadType() {
        return vehicleLoadType;
    }

    public VehicleEngineType getVehicleEngineType() {
        return vehicleEngineType;
    }

    public SpeedToConsumptionMap getConstantSpeedConsumptionInLitersPerHundredKm() {
        return constantSpeedConsumptionInLitersPerHundredKm;
    }

    public Double getCurrentFuelInLiters() {
        return currentFuelInLiters;
    }

    public Double getAuxiliaryPowerInLitersPerHour() {
        return auxiliaryPowerInLitersPerHour;
    }

    public Double getFuelEnergyDensityInMJoulesPerLiter() {
        return fuelEnergyDensityInMJoulesPerLiter;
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

    public SpeedToConsumptionMap getConstantSpeedConsumptionInKWhPerHundredKm() {
        return constantSpeedConsumptionInKWhPerHundredKm;
    }

    public Double getCurrentChargeInKWh() {
        return currentChargeInKWh;
    }

    public Double getMaxChargeInKWh() {
        return maxChargeInKWh;
    }

    public Double getAuxiliaryPowerInKW() {
        return auxiliaryPowerInKW;
    }

    public AdrTunnelRestrictionCode getAdrTunnelRestrictionCode() {
        return adrTunnelRestrictionCode;
    }

    /**
     * Builds a new native-backed builder on every call, holding only the non-null fields. The
     * caller owns the result and must dispose() it to free the native object.
     */
    protected CommonParamsBuilder prepareCommonsParams() {
        // Each call allocates a separate native object. Two calls give two handles, and each of
        // them has to be disposed on its own.
        CommonParamsBuilder commonParamsBuilder = new CommonParamsBuilder();

        if (departAt != null) {
            // The Date is formatted at this moment. Changing the Date object after this call does
            // not change what this builder already holds.
            commonParamsBuilder.withDepartAt(departAt);
        }

        if (routeType != null) {
            commonParamsBuilder.withRouteType(routeType);
        }

        // This check is required: withConsiderTraffic unboxes and would throw on null. The same
        // holds for every Integer and Double field below.
        if (considerTraffic != null) {
            commonParamsBuilder.withConsiderTraffic(considerTraffic);
        }

        if (avoidType != null) {
            // Avoid.NONE gets through this null check but is dropped inside the builder, so no
            // native avoid call is made for it.
            commonParamsBuilder.withAvoidType(avoidType);
        }

        if (travelMode != null) {
            commonParamsBuilder.withTravelMode(travelMode);
        }

        if (hilliness != null) {
            commonParamsBuilder.withHilliness(hilliness);
        }

        if (windingness != null) {
            commonParamsBuilder.withWindingness(windingness);
        }

        // Runs after avoidType, so a single avoidType is sent before the list items.
        if (avoidList != null) {
            // Example: with avoidType A and avoidList [NONE, B], native code receives A and then
            // B, in two calls, and NONE is skipped. If A also appears in the list, it is sent
            // twice.
            commonParamsBuilder.withAvoidTypes(avoidList);
        }

        if (vehicleMaxSpeedInKph != null) {
            commonParamsBuilder.withVehicleMaxSpeedInKph(vehicleMaxSpeedInKph);
        }

        if (vehicleWeightInKg != null) {
            commonParamsBuilder.withVehicleWeightInKg(vehicleWeightInKg);
        }

        if (vehicleAxleWeightInKg != null) {
            commonParamsBuilder.withVehicleAxleWeightInKg(vehicleAxleWeightInKg);
        }

        if (vehicleLengthInMeters != null) {
            commonParamsBuilder.withVehicleLengthInMeters(vehicleLengthInMeters);
        }

        if (vehicleWidthInMeters != null) {
            commonParamsBuilder.withVehicleWidthInMeters(vehicleWidthInMeters);
        }

        if (vehicleHeightInMeters != null) {
            commonParamsBuilder.withVehicleHeightInMeters(vehicleHeightInMeters);
        }

        if (vehicleCommercial != null) {
            // vehicleCommercial is a Boolean and is unboxed in the same way, so this check is
            // needed as well.
            commonParamsBuilder.withIsVehicleCommercial(vehicleCommercial);
        }

        if (vehicleLoadType != null) {
            commonParamsBuilder.withVehicleLoadType(vehicleLoadType);
        }

        if (vehicleEngineType != null) {
            commonParamsBuilder.withVehicleEngineType(vehicleEngineType);
        }

        // Required, because the builder calls getValues() without a null check.
        if (constantSpeedConsumptionInLitersPerHundredKm != null) {
            commonParamsBuilder.withConstantSpeedConsumptionInLitersPerHundredKm(constantSpeedConsumptionInLitersPerHundredKm);
        }

        if (currentFuelInLiters != null) {
            commonParamsBuilder.withCurrentFuelInLiters(currentFuelInLiters);
        }

        if (auxiliaryPowerInLitersPerHour != null) {
            commonParamsBuilder.withAuxiliaryPowerInLitersPerHour(auxiliaryPowerInLitersPerHour);
        }

        if (fuelEnergyDensityInMJoulesPerLiter != null) {
            commonParamsBuilder.withFuelEnergyDensityInMJoulesPerLiter(fuelEnergyDensityInMJoulesPerLiter);
        }

        if (accelerationEfficiency != null) {
            commonParamsBuilder.withAccelerationEfficiency(accelerationEfficiency);
        }

        if (decelerationEfficiency != null) {
            commonParamsBuilder.withDecelerationEfficiency(decelerationEfficiency);
        }

        if (uphillEfficiency != null) {
            commonParamsBuilder.withUphillEfficiency(uphillEfficiency);
        }

        if (downhillEfficiency != null) {
            commonParamsBuilder.withDownhillEfficiency(downhillEfficiency);
        }

        if (constantSpeedConsumptionInKWhPerHundredKm != null) {
            // The kWh map goes through the same getValues() path as the liter map. Leaving it null
            // skips the call completely.
            commonParamsBuilder.withConstantSpeedConsumptionInKWhPerHundredKm(constantSpeedConsumptionInKWhPerHundredKm);
        }

        if (currentChargeInKWh != null) {
            commonParamsBuilder.withCurrentChargeInKWh(currentChargeInKWh);
        }

        if (maxChargeInKWh != null) {
            commonParamsBuilder.withMaxChargeInKWh(maxChargeInKWh);
        }

        // The relative order of these setter calls is the order in which native code receives the
        // values.
        if (auxiliaryPowerInKW != null) {
            commonParamsBuilder.withAuxiliaryPowerInKW(auxiliaryPowerInKW);
        }

        // Required, because the builder calls toString() on the code without a null check.
        if (adrTunnelRestrictionCode != null) {
            commonParamsBuilder.withVehicleAdrTunnelRestrictionCode(adrTunnelRestrictionCode);
        }

        // Returned undisposed. Disposing it here would leave the caller with a released handle.
        return commonParamsBuilder;
    }
}
