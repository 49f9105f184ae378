/*
 * Converts between the public routing API model and the native routing types.
 * RouteSpecification.toNativeModel flattens the nested calculation, route-description and
 * combustion or electric vehicle descriptors into one positional RouteQuery constructor call, and
 * a value stays null whenever its descriptor or field is absent. RouteResponse.toApiModel goes the
 * other way, turning the result report, each route and each optimized waypoint into a RoutePlan.
 * The two functions share no state and can be called in any order.
 */
package com.tomtom.online.sdk.routing.route

import com.tomtom.online.sdk.data.SpeedToConsumptionMap
import com.tomtom.online.sdk.routing.data.Avoid
import com.tomtom.online.sdk.routing.data.RouteQuery
import com.tomtom.online.sdk.routing.data.RouteResponse
import com.tomtom.online.sdk.routing.route.calculation.toNativeAlternativeType
import com.tomtom.online.sdk.routing.route.calculation.toNativeInstructionsType
import com.tomtom.online.sdk.routing.route.calculation.toNativeRouteRepresentation
import com.tomtom.online.sdk.routing.route.calculation.toNativeSectionType
import com.tomtom.online.sdk.routing.route.calculation.toNativeTravelTimeType
import com.tomtom.online.sdk.routing.route.description.toNativeAvoidType
import com.tomtom.online.sdk.routing.route.description.toNativeHilliness
import com.tomtom.online.sdk.routing.route.description.toNativeRouteType
import com.tomtom.online.sdk.routing.route.description.toNativeTravelMode
import com.tomtom.online.sdk.routing.route.description.toNativeWindingness
import com.tomtom.online.sdk.routing.route.diagnostic.toApiReport
import com.tomtom.online.sdk.routing.route.diagnostic.toNativeReportType
import com.tomtom.online.sdk.routing.route.information.toFullRoute
import com.tomtom.online.sdk.routing.route.information.toOptimizedWaypoint
import com.tomtom.online.sdk.routing.route.vehicle.CombustionVehicleConsumption
import com.tomtom.online.sdk.routing.route.vehicle.ElectricVehicleConsumption
import com.tomtom.online.sdk.routing.route.vehicle.VehicleDimensions
import com.tomtom.online.sdk.routing.route.vehicle.VehicleEfficiency
import com.tomtom.online.sdk.routing.route.vehicle.VehicleEngineType
import com.tomtom.online.sdk.routing.route.vehicle.VehicleRestrictions
import com.tomtom.online.sdk.routing.route.vehicle.toNativeEngineType
import com.tomtom.online.sdk.routing.route.vehicle.toNativeLoadType
import com.tomtom.online.sdk.routing.route.vehicle.toNativeTunnelCode

/**
 * Reads only from the receiver. Every descriptor access is a safe call, so a specification without
 * a routeCalculationDescriptor still converts: apart from origin, destination and the fixed avoid
 * value, nearly every argument then becomes null.
 */
internal fun RouteSpecification.toNativeModel(): RouteQuery {
    // Each vehicle property comes from the combustion descriptor and falls back to the electric one
    val vehicleDimensions: VehicleDimensions? =
        combustionVehicleDescriptor?.vehicleDimensions ?: electricVehicleDescriptor?.vehicleDimensions
    val vehicleEfficiency: VehicleEfficiency? =
        combustionVehicleDescriptor?.vehicleEfficiency ?: electricVehicleDescriptor?.vehicleEfficiency
    val vehicleRestrictions: VehicleRestrictions? =
        combustionVehicleDescriptor?.vehicleRestrictions ?: electricVehicleDescriptor?.vehicleRestrictions
    // Because each property falls back on its own, a specification with both descriptors can mix
    // sources. For example, dimensions may come from the combustion descriptor while engineType
    // comes from the electric one, if the combustion descriptor leaves engineType null.
    val engineType: VehicleEngineType? =
        combustionVehicleDescriptor?.engineType ?: electricVehicleDescriptor?.engineType

    // Calculation fields are copied as they are or passed through their toNative converters. The
    // safe call skips the converter, so an unset enum stays null instead of being mapped.
    val nativeWaypoints = routeCalculationDescriptor?.waypoints
    val routeWithAccuracy = routeCalculationDescriptor?.waypointWithAccuracy
    val routesCount = routeCalculationDescriptor?.maxAlternatives
    val alternativeType =
        routeCalculationDescriptor?.alternativeType?.toNativeAlternativeType()
    val deviationDistance = routeCalculationDescriptor?.minDeviationDistance
    val deviationTime = routeCalculationDescriptor?.minDeviationTime
    val instructionsType = routeCalculationDescriptor?.instructionsType?.toNativeInstructionsType()
    val language = routeCalculationDescriptor?.language
    val computeBestOrder = routeCalculationDescriptor?.computeBestOrder
    val routeRepresentation = routeCalculationDescriptor?.routeRepresentation?.toNativeRouteRepresentation()
    val travelTimeType = routeCalculationDescriptor?.trafficInformation?.toNativeTravelTimeType()
    val vehicleHeading = routeCalculationDescriptor?.vehicleHeading
    val sectionType = routeCalculationDescriptor?.sectionType?.toNativeSectionType()
    val resultReportSet = routeCalculationDescriptor?.report?.toNativeReportType()
    val supportingPoints = routeCalculationDescriptor?.supportingPoints
    val avoidVignettes = routeCalculationDescriptor?.avoidVignettes
    val allowVignette = routeCalculationDescriptor?.allowVignettes
    val calculateTimeOfArrival = routeCalculationDescriptor?.arriveAt
    val avoidAreas = routeCalculationDescriptor?.avoidAreas

    // These route-description values sit two levels deep and are null if either the calculation
    // descriptor or its routeDescriptor is missing.
    val departAt = routeCalculationDescriptor?.routeDescriptor?.departAt
    val routeType = routeCalculationDescriptor?.routeDescriptor?.routeType?.toNativeRouteType()
    val considerTraffic = routeCalculationDescriptor?.routeDescriptor?.considerTraffic
    // The single avoid argument is always Avoid.NONE, whatever the specification says. Requested
    // avoid types reach the query only through avoidSet.
    val avoid: Avoid = Avoid.NONE
    // map keeps the list order and any duplicates, and an empty list stays empty rather than
    // becoming null.
    val avoidSet = routeCalculationDescriptor?.routeDescriptor?.avoidTypes?.map { it.toNativeAvoidType() }
    val travelMode = routeCalculationDescriptor?.routeDescriptor?.travelMode?.toNativeTravelMode()
    val hilliness = routeCalculationDescriptor?.routeDescriptor?.hilliness?.toNativeHilliness()
    val windingness = routeCalculationDescriptor?.routeDescriptor?.windingness?.toNativeWindingness()

    // These limits read from the merged dimensions and restrictions above, so each may come from
    // either descriptor.
    val vehicleMaxSpeed = vehicleRestrictions?.vehicleMaxSpeedInKph
    val weight = vehicleDimensions?.vehicleWeightInKg
    val axleWeight = vehicleDimensions?.vehicleAxleWeightInKg
    val length = vehicleDimensions?.vehicleLengthInMeters
    val width = vehicleDimensions?.vehicleWidthInMeters
    val height = vehicleDimensions?.vehicleHeightInMeters
    val commercial = vehicleRestrictions?.isVehicleCommercial
    // let calls the converter only for a non-null load type, and the same holds for the engine
    // type below.
    val loadType = vehicleRestrictions?.vehicleLoadType?.let { toNativeLoadType(it) }
    val engineTypeMapped = engineType?.let { toNativeEngineType(it) }

    // The vals below are assigned exactly once, in whichever branch runs. Unlike the vehicle
    // properties above, combustion consumption never falls back to the electric descriptor.
    val internalConsumption: CombustionVehicleConsumption?

    val consumptionMap: SpeedToConsumptionMap?
    val currentFuelInLiters: Double?
    val auxiliaryPowerInLitersPerHour: Double?
    val fuelEnergyDensityInMJoulesPerLiter: Double?
    if (combustionVehicleDescriptor != null) {
        internalConsumption = combustionVehicleDescriptor?.vehicleConsumption
        // Speed keys are converted with toInt(). If two distinct keys give the same Int, mapKeys
        // keeps the value of the last such entry.
        consumptionMap = internalConsumption?.speedConsumptionInLitersPerHundredKm?.let {
            SpeedToConsumptionMap.create(
                it.mapKeys { it.key.toInt() }
            )
        }
        currentFuelInLiters = internalConsumption?.currentFuelInLiters
        auxiliaryPowerInLitersPerHour = internalConsumption?.auxiliaryPowerInLitersPerHour
        fuelEnergyDensityInMJoulesPerLiter = internalConsumption?.fuelEnergyDensityInMJoulesPerLiter
    } else {
        consumptionMap = null
        currentFuelInLiters = null
        auxiliaryPowerInLitersPerHour = null
        fuelEnergyDensityInMJoulesPerLiter = null
    }

    // Efficiency comes from the merged vehicleEfficiency, so it is passed along for either engine
    // kind.
    val accelerationEfficiency = vehicleEfficiency?.accelerationEfficiency
    val decelerationEfficiency = vehicleEfficiency?.decelerationEfficiency
    val uphillEfficiency = vehicleEfficiency?.uphillEfficiency
    val downhillEfficiency = vehicleEfficiency?.downhillEfficiency

    // These vars default to null and change only when an electric descriptor is present. When both
    // descriptors are set, both blocks run, and the query carries fuel data and charge data
    // together.
    var electricInternalConsumption: ElectricVehicleConsumption? = null
    var currentChargeInkWh: Double? = null
    var maxChargeInkWh: Double? = null
    var auxiliaryPowerInkW: Double? = null
    var electricConsumptionMap: SpeedToConsumptionMap? = null
    if (electricVehicleDescriptor != null) {
        electricInternalConsumption = electricVehicleDescriptor?.vehicleConsumption
        // Uses the same toInt() key conversion and the same last-entry-wins rule as the combustion
        // map.
        electricConsumptionMap = electricInternalConsumption?.speedConsumptionInKWhPerHundredKm?.let {
            SpeedToConsumptionMap.create(
                it.mapKeys { it.key.toInt() }
            )
        }
        currentChargeInkWh = electricInternalConsumption?.currentChargeInkWh
        maxChargeInkWh = electricInternalConsumption?.maxChargeInkWh
        auxiliaryPowerInkW = electricInternalConsumption?.auxiliaryPowerInkW
    }
    // The tunnel code is read from the merged restrictions, so it can come from either descriptor.
    val adrTunnelRestrictionCode = vehicleRestrictions
        ?.vehicleAdrTunnelRestrictionCode?.let { toNativeTunnelCode(it) }

    // Arguments are positional, so their order must match the RouteQuery parameter order exactly.
    // Many neighbours share a type such as Double?, so a swap would still compile but send the
    // wrong values. The third position is always null.
    return RouteQuery(
        origin,
        destination,
        null,
        nativeWaypoints,
        routeWithAccuracy,
        routesCount,
        alternativeType,
        deviationDistance,
        deviationTime,
        instructionsType,
        language,
        computeBestOrder,
        routeRepresentation,
        travelTimeType,
        vehicleHeading,
        sectionType,
        resultReportSet,
        supportingPoints,
        avoidVignettes,
        allowVignette,
        calculateTimeOfArrival,
        avoidAreas,
        departAt,
        routeType,
        considerTraffic,
        avoid,
        avoidSet,
        travelMode,
        hilliness,
        windingness,
        vehicleMaxSpeed,
        weight,
        axleWeight,
        length,
        width,
        height,
        commercial,
        loadType,
        engineTypeMapped,
        consumptionMap,
        currentFuelInLiters,
        auxiliaryPowerInLitersPerHour,
        fuelEnergyDensityInMJoulesPerLiter,
        accelerationEfficiency,
        decelerationEfficiency,
        uphillEfficiency,
        downhillEfficiency,
        electricConsumptionMap,
        currentChargeInkWh,
        maxChargeInkWh,
        auxiliaryPowerInkW,
        adrTunnelRestrictionCode
    )
}

/**
 * Builds the plan in three independent mappings: the report, then every route, then every
 * optimized waypoint. map keeps each list's order and size.
 */
internal fun RouteResponse.toApiModel(): RoutePlan {
    val report = resultReport.toApiReport()
    // The local routes shadows the receiver's property. On the right-hand side, routes still
    // refers to the response's list, because the local is not yet declared there.
    val routes = routes.map { toFullRoute(it) }
    val optimizedWaypoints = optimizedWaypoints.map{ toOptimizedWaypoint(it) }
    return RoutePlan(report, routes, optimizedWaypoints)
}
