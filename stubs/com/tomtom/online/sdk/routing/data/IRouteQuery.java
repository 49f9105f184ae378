// Stand-in for the TomTom SDK's IRouteQuery: the route query settings RouteQueryBuilder implements.
package com.tomtom.online.sdk.routing.data;

import com.tomtom.online.sdk.common.location.BoundingBox;
import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.common.location.LatLngAcc;
import com.tomtom.online.sdk.data.SpeedToConsumptionMap;

import java.util.Date;
import java.util.List;

public interface IRouteQuery {
    IRouteQuery withWayPoints(LatLng[] wayPoints);
    IRouteQuery withWayPointsList(List<LatLng> wayPointsList);
    IRouteQuery withWayPointsWithAcc(List<LatLngAcc> wayPointsWithAcc);
    IRouteQuery withMaxAlternatives(Integer maxAlternatives);
    IRouteQuery withAlternativeType(AlternativeType alternativeType);
    IRouteQuery withMinDeviationDistance(Integer minDeviationDistance);
    IRouteQuery withMinDeviationTime(Integer minDeviationTime);
    IRouteQuery withInstructionsType(InstructionsType instructionsType);
    IRouteQuery withLanguage(String language);
    IRouteQuery withComputeBestOrder(Boolean computeBestOrder);
    IRouteQuery withRouteRepresentation(RouteRepresentation routeRepresentation);
    IRouteQuery withComputeTravelTimeFor(TravelTimeType computeTravelTimeFor);
    IRouteQuery withVehicleHeading(Integer vehicleHeading);
    IRouteQuery withSectionType(SectionType sectionType);
    IRouteQuery withReport(Report report);
    IRouteQuery withSupportingPoints(List<LatLng> supportingPoints);
    IRouteQuery withAvoidVignettes(List<String> avoidVignettes);
    IRouteQuery withAllowVignettes(List<String> allowVignettes);
    IRouteQuery withArriveAt(Date arriveAt);
    IRouteQuery withAvoidAreas(List<BoundingBox> avoidAreas);
    IRouteQuery withDepartAt(Date departAt);
    IRouteQuery withRouteType(RouteType routeType);
    IRouteQuery withConsiderTraffic(Boolean considerTraffic);
    IRouteQuery withAvoidType(Avoid avoidType);
    IRouteQuery withTravelMode(TravelMode travelMode);
    IRouteQuery withHilliness(Hilliness hilliness);
    IRouteQuery withWindingness(Windingness windingness);
    IRouteQuery withVehicleMaxSpeedInKph(Integer vehicleMaxSpeedInKph);
    IRouteQuery withVehicleWeightInKg(Integer vehicleWeightInKg);
    IRouteQuery withVehicleAxleWeightInKg(Integer vehicleAxleWeightInKg);
    IRouteQuery withVehicleLengthInMeters(Double vehicleLengthInMeters);
    IRouteQuery withVehicleWidthInMeters(Double vehicleWidthInMeters);
    IRouteQuery withVehicleHeightInMeters(Double vehicleHeightInMeters);
    IRouteQuery withVehicleCommercial(Boolean vehicleCommercial);
    IRouteQuery withVehicleLoadType(VehicleLoadType vehicleLoadType);
    IRouteQuery withVehicleEngineType(VehicleEngineType vehicleEngineType);
    IRouteQuery withConstantSpeedConsumptionInLitersPerHundredKm(SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm);
    IRouteQuery withCurrentFuelInLiters(Double currentFuelInLiters);
    IRouteQuery withAuxiliaryPowerInLitersPerHour(Double auxiliaryPowerInLitersPerHour);
    IRouteQuery withFuelEnergyDensityInMJoulesPerLiter(Double fuelEnergyDensityInMJoulesPerLiter);
    IRouteQuery withAccelerationEfficiency(Double accelerationEfficiency);
    IRouteQuery withDecelerationEfficiency(Double decelerationEfficiency);
    IRouteQuery withUphillEfficiency(Double uphillEfficiency);
    IRouteQuery withDownhillEfficiency(Double downhillEfficiency);
    IRouteQuery withConstantSpeedConsumptionInKWhPerHundredKm(SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm);
    IRouteQuery withCurrentChargeInKWh(Double currentChargeInKWh);
    IRouteQuery withMaxChargeInKWh(Double maxChargeInKWh);
    IRouteQuery withAuxiliaryPowerInKW(Double auxiliaryPowerInKW);
}
