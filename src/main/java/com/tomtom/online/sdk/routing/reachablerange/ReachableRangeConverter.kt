/*
 * Converts between the public reachable-range API types and the native query and response models.
 * toNativeModel flattens a ReachableRangeSpecification (its budget, route descriptor, origin and
 * vehicle descriptors) into the positional arguments of ReachableRangeQuery, passing enum values
 * through the toNative* helpers. toApiModel goes the other way, wrapping a native response's
 * center, boundary and diagnostic report in a ReachableRangeArea. Both are stateless extension
 * functions with no required call order.
 */
package com.tomtom.online.sdk.routing.reachablerange

import com.tomtom.online.sdk.data.reachablerange.ReachableRangeQuery
import com.tomtom.online.sdk.data.reachablerange.ReachableRangeResponse
import com.tomtom.online.sdk.data.SpeedToConsumptionMap
import com.tomtom.online.sdk.routing.route.RouteDescriptor
import com.tomtom.online.sdk.routing.route.description.toNativeAvoidType
import com.tomtom.online.sdk.routing.route.description.toNativeHilliness
import com.tomtom.online.sdk.routing.route.description.toNativeRouteType
import com.tomtom.online.sdk.routing.route.description.toNativeTravelMode
import com.tomtom.online.sdk.routing.route.description.toNativeWindingness
import com.tomtom.online.sdk.routing.route.diagnostic.toApiReport
import com.tomtom.online.sdk.routing.route.vehicle.*

fun ReachableRangeSpecification.toNativeModel(): ReachableRangeQuery {
    // The combustion descriptor takes precedence for the shared vehicle fields. Each field falls
    // back to the electric descriptor when the combustion descriptor or that particular field is
    // null. For example, a combustion descriptor with null dimensions yields the electric
    // descriptor's dimensions.
    val combustionVehicleSpec = combustionVehicleDescriptor
    val vehicleDimensions = combustionVehicleSpec?.vehicleDimensions ?: electricVehicleDescriptor?.vehicleDimensions
    val vehicleEfficiency = combustionVehicleSpec?.vehicleEfficiency ?: electricVehicleDescriptor?.vehicleEfficiency
    val vehicleRestrictions = combustionVehicleSpec?.vehicleRestrictions ?: electricVehicleDescriptor?.vehicleRestrictions
    val engineType = combustionVehicleSpec?.engineType ?: electricVehicleDescriptor?.engineType

    // budget
    val reachableBudget: ReachableRangeBudgetDescriptor? = reachableRangeBudgetDescriptor
    // When no budget descriptor is set, every budget is null. The values are passed on unchecked,
    // so choosing among the budgets is left to the native query.
    val fuelBudgetInLiters = reachableBudget?.fuelBudgetInLiters
    val energyBudgetInkWh = reachableBudget?.energyBudgetInKWh
    val timeBudgetInSeconds = reachableBudget?.timeBudgetInSeconds
    val distanceBudgetInMeters = reachableBudget?.distanceBudgetInMeters

    // route
    val route: RouteDescriptor? = routeDescriptor
    val origin = this.origin
    // Every route setting is null when routeDescriptor is null. Enum-like values are converted
    // only when they are present, so null stays null rather than becoming a default.
    val departAt = route?.departAt
    val routeType = route?.routeType?.toNativeRouteType()
    val considerTraffic = route?.considerTraffic
    val avoidanceTypes = route?.avoidTypes?.map { it.toNativeAvoidType() }
    val travelModel = route?.travelMode?.toNativeTravelMode()
    val hilliness = route?.hilliness?.toNativeHilliness()
    val windingness = route?.windingness?.toNativeWindingness()

    // common vehicle
    val vehicleMaxSpeed =  vehicleRestrictions?.vehicleMaxSpeedInKph
    val vehicleWeight = vehicleDimensions?.vehicleWeightInKg
    val vehicleAxleWeight = vehicleDimensions?.vehicleAxleWeightInKg
    val vehicleLength = vehicleDimensions?.vehicleLengthInMeters
    val vehicleWidth = vehicleDimensions?.vehicleWidthInMeters
    val vehicleHeight = vehicleDimensions?.vehicleHeightInMeters
    val isVehicleComercial = vehicleRestrictions?.isVehicleCommercial
    // Load type and engine type are converted only when non-null, so an absent value reaches the
    // query as null.
    val vehicleLoadType = vehicleRestrictions?.vehicleLoadType?.let {
        toNativeLoadType(it)
    }
    val vehicleEngineType = engineType?.let {
        toNativeEngineType(it)
    }

    // Speed keys are truncated with toInt, so a speed of 50.7 becomes 50. If two speeds truncate
    // to the same integer, mapKeys keeps the value of the later entry.
    val speedToConsumptionInLitersPerHundredKm =
        combustionVehicleSpec?.vehicleConsumption?.speedConsumptionInLitersPerHundredKm?.let {
            SpeedToConsumptionMap.create(it.mapKeys { (speed, _) -> speed.toInt() })
        }
    // The combustion consumption values come only from the combustion descriptor. Unlike the
    // shared fields above, they have no electric fallback.
    val fuelInTank = combustionVehicleSpec?.vehicleConsumption?.currentFuelInLiters
    val auxiliaryPowerInLitersPerHour = combustionVehicleSpec?.vehicleConsumption?.auxiliaryPowerInLitersPerHour
    val fuelEnergyDensity = combustionVehicleSpec?.vehicleConsumption?.fuelEnergyDensityInMJoulesPerLiter

    val accelerationEfficiency = vehicleEfficiency?.accelerationEfficiency
    val decelerationEfficiency = vehicleEfficiency?.decelerationEfficiency
    val uphillEfficiency = vehicleEfficiency?.uphillEfficiency
    val downhillEfficiency = vehicleEfficiency?.downhillEfficiency

    // The electric consumption data is read from the electric descriptor even when a combustion
    // descriptor is present. Both consumption maps can therefore reach the query together.
    val electricSpeedToConsumptionMap =
        electricVehicleDescriptor?.vehicleConsumption?.speedConsumptionInKWhPerHundredKm?.let {
            SpeedToConsumptionMap.create(it.mapKeys { (speed, _) -> speed.toInt() })
        }
    val currentChargeInkWh = electricVehicleDescriptor?.vehicleConsumption?.currentChargeInkWh
    val maxChargeInkWh = electricVehicleDescriptor?.vehicleConsumption?.maxChargeInkWh
    val auxiliaryPowerInkW = electricVehicleDescriptor?.vehicleConsumption?.auxiliaryPowerInkW
    val adrTunnelCode = vehicleRestrictions?.vehicleAdrTunnelRestrictionCode?.let{
        toNativeTunnelCode(it)
    }

    // The arguments are positional and must follow the ReachableRangeQuery constructor order.
    // Swapping neighbours of the same type, such as length and width, would still compile but
    // would send wrong values.
    return ReachableRangeQuery(
        fuelBudgetInLiters,
        energyBudgetInkWh,
        timeBudgetInSeconds,
        distanceBudgetInMeters,
        origin,
        departAt,
        routeType,
        considerTraffic,
        avoidanceTypes,
        travelModel,
        hilliness,
        windingness,
        vehicleMaxSpeed,
        vehicleWeight,
        vehicleAxleWeight,
        vehicleLength,
        vehicleWidth,
        vehicleHeight,
        isVehicleComercial,
        vehicleLoadType,
        vehicleEngineType,
        speedToConsumptionInLitersPerHundredKm,
        fuelInTank,
        auxiliaryPowerInLitersPerHour,
        fuelEnergyDensity,
        accelerationEfficiency,
        decelerationEfficiency,
        uphillEfficiency,
        downhillEfficiency,
        electricSpeedToConsumptionMap,
        currentChargeInkWh,
        maxChargeInkWh,
        auxiliaryPowerInkW,
        adrTunnelCode
    )
}

fun ReachableRangeResponse.toApiModel(): ReachableRangeArea {
    // The boundary is passed through toList, and the native report is mapped to the API form by
    // toApiReport.
    return ReachableRangeArea(
        result.center,
        result.boundary.toList(),
        report.toApiReport()
    )
}
