/*
 * Converts matrix-routing requests and responses between the public API types and the native query
 * and result types. MatrixRoutesSpecification.toNativeModel flattens the route descriptor and the
 * vehicle descriptors into the positional arguments of MatrixRoutingQuery, and any absent part
 * simply becomes null. MatrixRoutingResponse.toApiModel rebuilds the results map by converting
 * each key with MatrixRoutingResultKey.toApiModel and each value with
 * MatrixRoutingResult.toApiModel. It then wraps that map with the route counts in a
 * MatrixRoutesPlan. The functions keep no state, so they can be called in any order.
 */
package com.tomtom.online.sdk.routing.matrix

import com.tomtom.online.sdk.data.SpeedToConsumptionMap
import com.tomtom.online.sdk.routing.data.matrix.MatrixRoutingQuery
import com.tomtom.online.sdk.routing.data.matrix.MatrixRoutingResponse
import com.tomtom.online.sdk.routing.data.matrix.MatrixRoutingResult
import com.tomtom.online.sdk.routing.data.matrix.MatrixRoutingResultKey
import com.tomtom.online.sdk.routing.matrix.route.MatrixRoute
import com.tomtom.online.sdk.routing.matrix.route.MatrixRouteKey
import com.tomtom.online.sdk.routing.route.CombustionVehicleDescriptor
import com.tomtom.online.sdk.routing.route.ElectricVehicleDescriptor
import com.tomtom.online.sdk.routing.route.description.toApiSummary
import com.tomtom.online.sdk.routing.route.description.toNativeAvoidType
import com.tomtom.online.sdk.routing.route.description.toNativeHilliness
import com.tomtom.online.sdk.routing.route.description.toNativeRouteType
import com.tomtom.online.sdk.routing.route.description.toNativeTravelMode
import com.tomtom.online.sdk.routing.route.description.toNativeWindingness
import com.tomtom.online.sdk.routing.route.vehicle.*

fun MatrixRoutesSpecification.toNativeModel(): MatrixRoutingQuery {
    val combustionVehicleDescriptor: CombustionVehicleDescriptor? =
        this.combustionVehicleDescriptor
    val electricVehicleDescriptor: ElectricVehicleDescriptor? =
        this.electricVehicleDescriptor

    // Vehicle parameters are taken from the combustion descriptor first, then from the electric one.
    val vehicleDimensions = combustionVehicleDescriptor?.vehicleDimensions
        ?: electricVehicleDescriptor?.vehicleDimensions
    // Each group falls back on its own: if the combustion descriptor sets dimensions but leaves
    // efficiency null, dimensions come from it and efficiency from the electric descriptor.
    val vehicleEfficiency = combustionVehicleDescriptor?.vehicleEfficiency
        ?: electricVehicleDescriptor?.vehicleEfficiency
    val vehicleRestrictions = combustionVehicleDescriptor?.vehicleRestrictions
        ?: electricVehicleDescriptor?.vehicleRestrictions
    val engineType = combustionVehicleDescriptor?.engineType
        ?: electricVehicleDescriptor?.engineType

    val origins = this.origins
    val destinations = this.destinations

    // When the route descriptor is null, every route option read from it below is null too, and
    // the query carries no route preferences.
    val routeDescriptor = this.routeDescriptor
    val departTime = routeDescriptor?.departAt
    val routeType = routeDescriptor?.routeType?.toNativeRouteType()
    val considerTraffic = routeDescriptor?.considerTraffic
    // The query never gets a route representation, since this value is fixed to null rather than
    // read from the specification.
    val routeRepresentation = null
    // Each avoid type is mapped one to one, keeping list order and duplicates; a null list stays
    // null and an empty list stays empty.
    val avoidTypes = routeDescriptor?.avoidTypes?.map { it.toNativeAvoidType() }
    val travelMode = routeDescriptor?.travelMode?.toNativeTravelMode()
    val hilliness = routeDescriptor?.hilliness?.toNativeHilliness()
    val windingness = routeDescriptor?.windingness?.toNativeWindingness()

    val vehicleMaxSpeed = vehicleRestrictions?.vehicleMaxSpeedInKph
    val vehicleWeight = vehicleDimensions?.vehicleWeightInKg
    val vehicleAxleWeight = vehicleDimensions?.vehicleAxleWeightInKg
    val vehicleLength = vehicleDimensions?.vehicleLengthInMeters
    val vehicleWidth = vehicleDimensions?.vehicleWidthInMeters
    val vehicleHeight = vehicleDimensions?.vehicleHeightInMeters
    val isVehicleCommercial = vehicleRestrictions?.isVehicleCommercial
    // Load type, engine type and tunnel code are converted only when present, so a missing value
    // reaches the query as null.
    val vehicleLoadType =
        vehicleRestrictions?.vehicleLoadType?.let { toNativeLoadType(it) }
    val engineType2 = engineType?.let { toNativeEngineType(it) }
    // Fuel consumption is read only from the combustion descriptor, with no fallback, so fuel and
    // electric consumption values can both be sent when both descriptors are set.
    val combustionVehicleConsumption = combustionVehicleDescriptor?.vehicleConsumption
    // If the speed keys are fractional, toInt drops the fraction, so 50.7 becomes 50, and when two
    // keys collapse to the same integer, mapKeys keeps the later entry.
    val speedToConsumptionMap =
        combustionVehicleConsumption?.speedConsumptionInLitersPerHundredKm
            ?.let { map ->
                SpeedToConsumptionMap.create(map.mapKeys { it.key.toInt() })
            }
    val currentFuelInLiters = combustionVehicleConsumption?.currentFuelInLiters
    val auxiliaryPowerInLitersPerHour =
        combustionVehicleConsumption?.auxiliaryPowerInLitersPerHour
    val fuelEnergyDensityInMJoulesPerLiter =
        combustionVehicleConsumption?.fuelEnergyDensityInMJoulesPerLiter
    val accelerationEfficiency = vehicleEfficiency?.accelerationEfficiency
    val decelerationEfficiency = vehicleEfficiency?.decelerationEfficiency
    val uphillEfficiency = vehicleEfficiency?.uphillEfficiency
    val downhillEfficiency = vehicleEfficiency?.downhillEfficiency
    // Electric consumption comes only from the electric descriptor, whether or not a combustion
    // descriptor is also present.
    val electricVehicleConsumption = electricVehicleDescriptor?.vehicleConsumption
    val speedToKWhPerHundredKmMap =
        electricVehicleConsumption?.speedConsumptionInKWhPerHundredKm
            ?.let { map -> SpeedToConsumptionMap.create(map.mapKeys { it.key.toInt() }) }
    val currentChargeInkWh = electricVehicleConsumption?.currentChargeInkWh
    val maxChargeInkWh = electricVehicleConsumption?.maxChargeInkWh
    val auxiliaryPowerInkW = electricVehicleConsumption?.auxiliaryPowerInkW
    val adrTunnelRestrictionCode =
        vehicleRestrictions?.vehicleAdrTunnelRestrictionCode
            ?.let { toNativeTunnelCode(it) }

    // Arguments are positional, so their order must match the MatrixRoutingQuery constructor;
    // swapping two values of the same nullable type would still compile but fill the wrong fields.
    return MatrixRoutingQuery(origins,
                              destinations,
                              departTime,
                              routeType,
                              considerTraffic,
                              routeRepresentation,
                              avoidTypes,
                              travelMode,
                              hilliness,
                              windingness,
                              vehicleMaxSpeed,
                              vehicleWeight,
                              vehicleAxleWeight,
                              vehicleLength,
                              vehicleWidth,
                              vehicleHeight,
                              isVehicleCommercial,
                              vehicleLoadType,
                              engineType2,
                              speedToConsumptionMap,
                              currentFuelInLiters,
                              auxiliaryPowerInLitersPerHour,
                              fuelEnergyDensityInMJoulesPerLiter,
                              accelerationEfficiency,
                              decelerationEfficiency,
                              uphillEfficiency,
                              downhillEfficiency,
                              speedToKWhPerHundredKmMap,
                              currentChargeInkWh,
                              maxChargeInkWh,
                              auxiliaryPowerInkW,
                              adrTunnelRestrictionCode)
}

/**
 * Keys and values are converted in two separate passes, and the route counts are copied from the
 * response as they are, not recounted from the converted map.
 */
fun MatrixRoutingResponse.toApiModel(): MatrixRoutesPlan {
    val results = this.results
        .mapKeys { it.key.toApiModel() }
        .mapValues { it.value.toApiModel() }
    return MatrixRoutesPlan(results.toMap(),
                            this.totalRoutes,
                            this.successfulRoutes)
}

/**
 * The origin and destination pair is carried over unchanged, so each plan key matches its native
 * result key.
 */
fun MatrixRoutingResultKey.toApiModel(): MatrixRouteKey =
    MatrixRouteKey(this.origin, this.destination)

/**
 * Only the summary needs conversion; origin, destination and description are passed through as
 * they are.
 */
fun MatrixRoutingResult.toApiModel(): MatrixRoute =
    MatrixRoute(this.origin,
                this.destination,
                this.summary.toApiSummary(),
                this.description)
