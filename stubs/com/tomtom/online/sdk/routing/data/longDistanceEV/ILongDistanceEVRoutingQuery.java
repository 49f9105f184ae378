// Stand-in for the TomTom SDK's ILongDistanceEVRoutingQuery: the settings its query builder implements.
package com.tomtom.online.sdk.routing.data.longDistanceEV;

import com.tomtom.online.sdk.common.location.BoundingBox;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.*;
import java.util.List;

public interface ILongDistanceEVRoutingQuery {
    ILongDistanceEVRoutingQuery withReport(NativeReportType report);
    ILongDistanceEVRoutingQuery withDepartAt(String departAt);
    ILongDistanceEVRoutingQuery withRouteType(NativeRouteType routeType);
    ILongDistanceEVRoutingQuery withTraffic(Boolean traffic);
    ILongDistanceEVRoutingQuery withAvoidType(NativeAvoidType avoidType);
    ILongDistanceEVRoutingQuery withTravelMode(NativeTravelMode travelMode);
    ILongDistanceEVRoutingQuery withVehicleMaxSpeedInKph(Integer vehicleMaxSpeedInKph);
    ILongDistanceEVRoutingQuery withVehicleWeightInKg(Integer vehicleWeightInKg);
    ILongDistanceEVRoutingQuery withVehicleAxleWeightInKg(Integer vehicleAxleWeightInKg);
    ILongDistanceEVRoutingQuery withVehicleLengthInMeters(Double vehicleLengthInMeters);
    ILongDistanceEVRoutingQuery withVehicleWidthInMeters(Double vehicleWidthInMeters);
    ILongDistanceEVRoutingQuery withVehicleHeightInMeters(Double vehicleHeightInMeters);
    ILongDistanceEVRoutingQuery withIsVehicleCommercial(Boolean isVehicleCommercial);
    ILongDistanceEVRoutingQuery withVehicleLoadType(NativeVehicleLoadType vehicleLoadType);
    ILongDistanceEVRoutingQuery withVehicleAdrTunnelRestrictionCode(NativeVehicleAdrTunnelRestrictionCode vehicleAdrTunnelRestrictionCode);
    ILongDistanceEVRoutingQuery withAccelerationEfficiency(Double accelerationEfficiency);
    ILongDistanceEVRoutingQuery withDecelerationEfficiency(Double decelerationEfficiency);
    ILongDistanceEVRoutingQuery withUphillEfficiency(Double uphillEfficiency);
    ILongDistanceEVRoutingQuery withDownhillEfficiency(Double downhillEfficiency);
    ILongDistanceEVRoutingQuery withAuxiliaryPowerInKW(Double auxiliaryPowerInKW);
    ILongDistanceEVRoutingQuery withAvoidVignettes(List<String> avoidVignettes);
    ILongDistanceEVRoutingQuery withAllowVignettes(List<String> allowVignettes);
    ILongDistanceEVRoutingQuery withAvoidAreas(List<BoundingBox> avoidAreas);
    ILongDistanceEVRoutingQuery withRouteRepresentation(NativeRouteRepresentation routeRepresentation);
    ILongDistanceEVRoutingQuery withVehicleHeading(Integer vehicleHeading);
    ILongDistanceEVRoutingQuery withSectionType(NativeSectionType sectionType);
}
