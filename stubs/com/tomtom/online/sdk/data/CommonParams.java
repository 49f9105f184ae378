// Stand-in for the TomTom SDK's CommonParams: the routing options CommonParamsBuilder forwards.
package com.tomtom.online.sdk.data;

import com.tomtom.online.sdk.routing.data.*;
import java.util.Date;
import java.util.List;

public interface CommonParams<T> {
    T withDepartAt(Date departAt);
    T withRouteType(RouteType routeType);
    T withConsiderTraffic(Boolean considerTraffic);
    T withAvoidType(Avoid avoidType);
    T withAvoidTypes(List<Avoid> avoidList);
    T withTravelMode(TravelMode travelMode);
    T withHilliness(Hilliness hilliness);
    T withWindingness(Windingness windingness);
    T withVehicleMaxSpeedInKph(Integer vehicleMaxSpeedInKph);
    T withVehicleWeightInKg(Integer vehicleWeightInKg);
    T withVehicleAxleWeightInKg(Integer vehicleAxleWeightInKg);
    T withVehicleLengthInMeters(Double vehicleLengthInMeters);
    T withVehicleWidthInMeters(Double vehicleWidthInMeters);
    T withVehicleHeightInMeters(Double vehicleHeightInMeters);
    T withIsVehicleCommercial(Boolean isVehicleCommercial);
    T withVehicleLoadType(VehicleLoadType vehicleLoadType);
    T withVehicleEngineType(VehicleEngineType vehicleEngineType);
    T withConstantSpeedConsumptionInLitersPerHundredKm(SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm);
    T withCurrentFuelInLiters(Double currentFuelInLiters);
    T withAuxiliaryPowerInLitersPerHour(Double auxiliaryPowerInLitersPerHour);
    T withFuelEnergyDensityInMJoulesPerLiter(Double fuelEnergyDensityInMJoulesPerLiter);
    T withAccelerationEfficiency(Double accelerationEfficiency);
    T withDecelerationEfficiency(Double decelerationEfficiency);
    T withUphillEfficiency(Double uphillEfficiency);
    T withDownhillEfficiency(Double downhillEfficiency);
    T withConstantSpeedConsumptionInKWhPerHundredKm(SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm);
    T withCurrentChargeInKWh(Double currentChargeInKWh);
    T withMaxChargeInKWh(Double maxChargeInKWh);
    T withAuxiliaryPowerInKW(Double auxiliaryPowerInKW);
    T withVehicleAdrTunnelRestrictionCode(AdrTunnelRestrictionCode adrTunnelRestrictionCode);
}
