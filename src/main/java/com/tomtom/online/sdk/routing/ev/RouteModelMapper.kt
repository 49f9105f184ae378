/*
 * Converts EV routing requests and responses between the public API models and the native
 * long-distance EV routing models, using stateless extension functions that can be called in any
 * order. On the way out, EvRouteSpecification.toNativeModel flattens the route, vehicle and
 * charging descriptors into a single LongDistanceEVRoutingQuery, and each enum and charging object
 * goes through its own mapper. API enum values such as NONE, OTHER and UNDEFINED become null
 * there. On the way back, LongDistanceEVRoutingResponse.toApiModel walks routes, then legs,
 * sections and summaries. Absent optional values unwrap to null, absent lists become empty lists,
 * and a missing native enum falls back to a default API value.
 */
package com.tomtom.online.sdk.routing.ev

import com.tomtom.online.sdk.routing.data.longDistanceEV.LongDistanceEVRoutingQuery
import com.tomtom.online.sdk.routing.data.longDistanceEV.LongDistanceEVRoutingResponse
import com.tomtom.online.sdk.routing.data.longDistanceEV.charging.NativeChargingConnection
import com.tomtom.online.sdk.routing.data.longDistanceEV.charging.NativeChargingCurveSupportPoint
import com.tomtom.online.sdk.routing.data.longDistanceEV.charging.NativeChargingMode
import com.tomtom.online.sdk.routing.data.longDistanceEV.charging.NativeFacilityType
import com.tomtom.online.sdk.routing.data.longDistanceEV.charging.NativePlugType
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeAvoidType
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeReportType
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeRouteRepresentation
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeRouteType
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeSectionType
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeTravelMode
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeVehicleAdrTunnelRestrictionCode
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeVehicleLoadType
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeCause
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeChargingInformationAtEndOfLeg
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeEffectiveSetting
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeFullRoute
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeLeg
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeLegSummary
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeReport
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeRouteSummary
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeSection
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeSectionSimpleCategory
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeTec
import com.tomtom.online.sdk.routing.ev.charging.ChargingConnection
import com.tomtom.online.sdk.routing.ev.charging.ChargingCurveSupportPoint
import com.tomtom.online.sdk.routing.ev.charging.ChargingInformationAtEndOfLeg
import com.tomtom.online.sdk.routing.ev.charging.ChargingMode
import com.tomtom.online.sdk.routing.ev.charging.FacilityType
import com.tomtom.online.sdk.routing.ev.charging.PlugType
import com.tomtom.online.sdk.routing.ev.route.EvFullRoute
import com.tomtom.online.sdk.routing.ev.route.Leg
import com.tomtom.online.sdk.routing.ev.route.LegSummary
import com.tomtom.online.sdk.routing.ev.route.RouteRepresentation
import com.tomtom.online.sdk.routing.ev.route.RouteSummary
import com.tomtom.online.sdk.routing.ev.route.RouteType
import com.tomtom.online.sdk.routing.ev.route.Section
import com.tomtom.online.sdk.routing.ev.route.Summary
import com.tomtom.online.sdk.routing.ev.route.TravelMode
import com.tomtom.online.sdk.routing.route.calculation.SectionType
import com.tomtom.online.sdk.routing.route.description.AvoidType
import com.tomtom.online.sdk.routing.route.diagnostic.EffectiveSetting
import com.tomtom.online.sdk.routing.route.diagnostic.Report
import com.tomtom.online.sdk.routing.route.diagnostic.ReportType
import com.tomtom.online.sdk.routing.route.information.Cause
import com.tomtom.online.sdk.routing.route.information.SimpleCategory
import com.tomtom.online.sdk.routing.route.information.Tec
import com.tomtom.online.sdk.routing.route.vehicle.VehicleAdrTunnelRestrictionCode
import com.tomtom.online.sdk.routing.route.vehicle.VehicleLoadType

import org.joda.time.Seconds

// region ApiModel to NativeModel mappings

fun EvRouteSpecification.toNativeModel(): LongDistanceEVRoutingQuery {
    // Origin and destination go into the query unchanged. electricVehicleDescriptor, its
    // vehicleConsumption and chargingDescriptor are read without safe calls, so they must be
    // non-null. The route descriptor and the vehicle dimension, restriction and efficiency groups
    // are optional, and every value read from them becomes null when its group is missing.
    val nativeOrigin = origin
    val nativeDestination = destination
    val nativeSpeedConsumptionInKWhPerHundredKm = electricVehicleDescriptor.vehicleConsumption.speedConsumptionInKWhPerHundredKm
    val nativeCurrentChargeInkWh = electricVehicleDescriptor.vehicleConsumption.currentChargeInkWh
    val nativeMaxChargeInkWh = electricVehicleDescriptor.vehicleConsumption.maxChargeInkWh
    val nativeMinChargeAtDestinationInkWh = chargingDescriptor.minChargeAtDestinationInkWh
    val nativeMinChargeAtChargingStopsInkWh = chargingDescriptor.minChargeAtChargingStopsInkWh
    // Each charging mode is converted together with its connections and charging curve, keeping
    // list order. An empty list of modes reaches the query as an empty list.
    val nativeChargingModes = chargingDescriptor.chargingModes.map { it.toNativeModel() }

    // An absent route descriptor and ReportType.NONE give the same result: a null report type in
    // the query.
    val nativeReportType = routeDescriptor?.reportType?.toNativeModel()
    val nativeDepartAt = routeDescriptor?.departAt
    // RouteType.OTHER also becomes null, so the query cannot tell it apart from an unspecified
    // route type.
    val nativeRouteType = routeDescriptor?.routeType?.toNativeModel()
    val nativeTraffic = routeDescriptor?.traffic
    // AvoidType.NONE maps to null, and such entries are dropped from the list. An empty or absent list
    // passes through as an empty list or null.
    val nativeAvoidTypes = routeDescriptor?.avoidTypes?.mapNotNull { it.toNativeModel() }
    // TravelMode.OTHER maps to null, the same as an absent descriptor. CAR is the only travel mode
    // that reaches the query.
    val nativeTravelMode = routeDescriptor?.travelMode?.toNativeModel()
    val nativeVehicleMaxSpeedInKph = electricVehicleDescriptor.vehicleRestrictions?.vehicleMaxSpeedInKph
    val nativeVehicleWeightInKg = electricVehicleDescriptor.vehicleDimensions?.vehicleWeightInKg
    val nativeVehicleAxleWeightInKg = electricVehicleDescriptor.vehicleDimensions?.vehicleAxleWeightInKg
    val nativeVehicleLengthInM = electricVehicleDescriptor.vehicleDimensions?.vehicleLengthInMeters
    val nativeVehicleWidthInM = electricVehicleDescriptor.vehicleDimensions?.vehicleWidthInMeters
    val nativeVehicleHeightInM = electricVehicleDescriptor.vehicleDimensions?.vehicleHeightInMeters
    val nativeIsVehicleCommercial = electricVehicleDescriptor.vehicleRestrictions?.isVehicleCommercial
    // VehicleLoadType.UNDEFINED maps to null, the same as missing vehicle restrictions.
    val nativeVehicleLoadType = electricVehicleDescriptor.vehicleRestrictions?.vehicleLoadType?.toNativeModel()
    // The tunnel restriction code follows the same rule as the load type: UNDEFINED and absent
    // both become null.
    val nativeVehicleAdrTunnelRestrictionCode = electricVehicleDescriptor.vehicleRestrictions
        ?.vehicleAdrTunnelRestrictionCode?.toNativeModel()
    val nativeAccelerationEfficiency = electricVehicleDescriptor.vehicleEfficiency?.accelerationEfficiency
    val nativeDecelerationEfficiency = electricVehicleDescriptor.vehicleEfficiency?.decelerationEfficiency
    val nativeUphillEfficiency = electricVehicleDescriptor.vehicleEfficiency?.uphillEfficiency
    val nativeDownhillEfficiency = electricVehicleDescriptor.vehicleEfficiency?.downhillEfficiency
    val nativeAuxiliaryPowerInkW = electricVehicleDescriptor.vehicleConsumption.auxiliaryPowerInkW
    val nativeAvoidVignettes = routeDescriptor?.avoidVignettes
    val nativeAllowVignettes = routeDescriptor?.allowVignettes
    val nativeAvoidAreas = routeDescriptor?.avoidAreas
    // RouteRepresentation.NONE becomes null here rather than a native value.
    val nativeRouteRepresentation = routeDescriptor?.routeRepresentation?.toNativeModel()
    val nativeVehicleHeading = routeDescriptor?.vehicleHeading
    // SectionType.UNDEFINED becomes null. The reverse mapper further down turns a null native
    // section type back into UNDEFINED.
    val nativeSectionType = routeDescriptor?.sectionType?.toNativeModel()


    // Arguments are positional, so their order must match the parameter order of the
    // LongDistanceEVRoutingQuery constructor exactly. If two neighbouring values share a type, for
    // example two charge amounts, swapping them would still compile but would send wrong data.
    return LongDistanceEVRoutingQuery(
            nativeOrigin,
            nativeDestination,
            nativeSpeedConsumptionInKWhPerHundredKm,
            nativeCurrentChargeInkWh,
            nativeMaxChargeInkWh,
            nativeMinChargeAtDestinationInkWh,
            nativeMinChargeAtChargingStopsInkWh,
            nativeChargingModes,
            nativeReportType,
            nativeDepartAt,
            nativeRouteType,
            nativeTraffic,
            nativeAvoidTypes,
            nativeTravelMode,
            nativeVehicleMaxSpeedInKph,
            nativeVehicleWeightInKg,
            nativeVehicleAxleWeightInKg,
            nativeVehicleLengthInM,
            nativeVehicleWidthInM,
            nativeVehicleHeightInM,
            nativeIsVehicleCommercial,
            nativeVehicleLoadType,
            nativeVehicleAdrTunnelRestrictionCode,
            nativeAccelerationEfficiency,
            nativeDecelerationEfficiency,
            nativeUphillEfficiency,
            nativeDownhillEfficiency,
            nativeAuxiliaryPowerInkW,
            nativeAvoidVignettes,
            nativeAllowVignettes,
            nativeAvoidAreas,
            nativeRouteRepresentation,
            nativeVehicleHeading,
            nativeSectionType
    )
}

/**
 * The connections and the charging curve are each mapped element by element, keeping their order.
 * Empty lists stay empty.
 */
fun ChargingMode.toNativeModel(): NativeChargingMode {
    return NativeChargingMode(
            chargingConnections.map { it.toNativeModel() },
            chargingCurve.map { it.toNativeModel() }
    )
}

/**
 * The charge amount is copied as is, and timeToCharge is wrapped in a Joda Seconds period. For
 * example, a support point of 3600 becomes Seconds.seconds(3600), one hour, paired with its charge
 * level.
 */
fun ChargingCurveSupportPoint.toNativeModel(): NativeChargingCurveSupportPoint {
    return NativeChargingCurveSupportPoint(
            chargeInkWh,
            Seconds.seconds(timeToCharge)
    )
}

/**
 * Builds the native connection from the facility and plug mappers below. Both fields are non-null
 * enums, so the result always has both.
 */
fun ChargingConnection.toNativeModel(): NativeChargingConnection {
    return NativeChargingConnection(facilityType.toNativeModel(), plugType.toNativeModel())
}

/**
 * A one-to-one mapping by identical constant names. The `when` is used as an expression with no
 * else branch, so a constant added to FacilityType stops compilation until it is mapped here. The
 * reverse mapper must be updated to match.
 */
fun FacilityType.toNativeModel(): NativeFacilityType {
    return when (this) {
        FacilityType.BATTERY_EXCHANGE -> NativeFacilityType.BATTERY_EXCHANGE
        FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_8A -> NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_8A
        FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_10A -> NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_10A
        FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_12A -> NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_12A
        FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_13A -> NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_13A
        FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_16A -> NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_16A
        FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_32A -> NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_32A
        FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_8A -> NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_8A
        FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_10A -> NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_10A
        FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_12A -> NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_12A
        FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_16A -> NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_16A
        FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_20A -> NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_20A
        FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_32A -> NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_32A
        FacilityType.CHARGE_200_TO_240V_1_PHASE_ABOVE_32A -> NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_ABOVE_32A
        FacilityType.CHARGE_200_TO_240V_3_PHASE_AT_16A -> NativeFacilityType.CHARGE_200_TO_240V_3_PHASE_AT_16A
        FacilityType.CHARGE_200_TO_240V_3_PHASE_AT_32A -> NativeFacilityType.CHARGE_200_TO_240V_3_PHASE_AT_32A
        FacilityType.CHARGE_380_TO_480V_3_PHASE_AT_16A -> NativeFacilityType.CHARGE_380_TO_480V_3_PHASE_AT_16A
        FacilityType.CHARGE_380_TO_480V_3_PHASE_AT_32A -> NativeFacilityType.CHARGE_380_TO_480V_3_PHASE_AT_32A
        FacilityType.CHARGE_380_TO_480V_3_PHASE_AT_63A -> NativeFacilityType.CHARGE_380_TO_480V_3_PHASE_AT_63A
        FacilityType.CHARGE_50_TO_500V_DIRECT_CURRENT_AT_62A_25KW -> NativeFacilityType.CHARGE_50_TO_500V_DIRECT_CURRENT_AT_62A_25KW
        FacilityType.CHARGE_50_TO_500V_DIRECT_CURRENT_AT_125A_50KW -> NativeFacilityType.CHARGE_50_TO_500V_DIRECT_CURRENT_AT_125A_50KW
        FacilityType.CHARGE_200_TO_450V_DIRECT_CURRENT_AT_200A_90KW -> NativeFacilityType.CHARGE_200_TO_450V_DIRECT_CURRENT_AT_200A_90KW
        FacilityType.CHARGE_200_TO_480V_DIRECT_CURRENT_AT_255A_120KW -> NativeFacilityType.CHARGE_200_TO_480V_DIRECT_CURRENT_AT_255A_120KW
        FacilityType.CHARGE_DIRECT_CURRENT_AT_20KW -> NativeFacilityType.CHARGE_DIRECT_CURRENT_AT_20KW
        FacilityType.CHARGE_DIRECT_CURRENT_AT_50KW -> NativeFacilityType.CHARGE_DIRECT_CURRENT_AT_50KW
        FacilityType.CHARGE_DIRECT_CURRENT_ABOVE_50KW -> NativeFacilityType.CHARGE_DIRECT_CURRENT_ABOVE_50KW
    }
}

/**
 * A one-to-one mapping by name with no else branch, so a new PlugType constant must be added here
 * and in NativePlugType.toApiModel. Otherwise the code no longer compiles, or the two directions
 * stop matching.
 */
fun PlugType.toNativeModel(): NativePlugType {
    return when (this) {
        PlugType.SMALL_PADDLE_INDUCTIVE -> NativePlugType.SMALL_PADDLE_INDUCTIVE
        PlugType.LARGE_PADDLE_INDUCTIVE -> NativePlugType.LARGE_PADDLE_INDUCTIVE
        PlugType.IEC_60309_1_PHASE -> NativePlugType.IEC_60309_1_PHASE
        PlugType.IEC_60309_3_PHASE -> NativePlugType.IEC_60309_3_PHASE
        PlugType.IEC_62196_TYPE_1_OUTLET -> NativePlugType.IEC_62196_TYPE_1_OUTLET
        PlugType.IEC_62196_TYPE_2_OUTLET -> NativePlugType.IEC_62196_TYPE_2_OUTLET
        PlugType.IEC_62196_TYPE_3_OUTLET -> NativePlugType.IEC_62196_TYPE_3_OUTLET
        PlugType.IEC_62196_TYPE_1_CONNECTOR_CABLE_ATTACHED -> NativePlugType.IEC_62196_TYPE_1_CONNECTOR_CABLE_ATTACHED
        PlugType.IEC_62196_TYPE_2_CONNECTOR_CABLE_ATTACHED -> NativePlugType.IEC_62196_TYPE_2_CONNECTOR_CABLE_ATTACHED
        PlugType.IEC_62196_TYPE_3_CONNECTOR_CABLE_ATTACHED -> NativePlugType.IEC_62196_TYPE_3_CONNECTOR_CABLE_ATTACHED
        PlugType.COMBO_TO_IEC_62196_TYPE_1_BASE -> NativePlugType.COMBO_TO_IEC_62196_TYPE_1_BASE
        PlugType.COMBO_TO_IEC_62196_TYPE_2_BASE -> NativePlugType.COMBO_TO_IEC_62196_TYPE_2_BASE
        PlugType.TYPE_E_FRENCH_STANDARD_CEE_7_5 -> NativePlugType.TYPE_E_FRENCH_STANDARD_CEE_7_5
        PlugType.TYPE_F_SCHUKO_CEE_7_4 -> NativePlugType.TYPE_F_SCHUKO_CEE_7_4
        PlugType.TYPE_G_BRITISH_STANDARD_BS_1363 -> NativePlugType.TYPE_G_BRITISH_STANDARD_BS_1363
        PlugType.TYPE_J_SWISS_STANDARD_SEV_1011 -> NativePlugType.TYPE_J_SWISS_STANDARD_SEV_1011
        PlugType.CHINA_GB_PART_2 -> NativePlugType.CHINA_GB_PART_2
        PlugType.CHINA_GB_PART_3 -> NativePlugType.CHINA_GB_PART_3
        PlugType.IEC_309_DC_PLUG -> NativePlugType.IEC_309_DC_PLUG
        PlugType.AVCON_CONNECTOR -> NativePlugType.AVCON_CONNECTOR
        PlugType.TESLA_CONNECTOR -> NativePlugType.TESLA_CONNECTOR
        PlugType.NEMA_5_20 -> NativePlugType.NEMA_5_20
        PlugType.CHADEMO -> NativePlugType.CHADEMO
        PlugType.SAE_J1772 -> NativePlugType.SAE_J1772
        PlugType.TEPCO -> NativePlugType.TEPCO
        PlugType.BETTER_PLACE_SOCKET -> NativePlugType.BETTER_PLACE_SOCKET
        PlugType.MARECHAL_SOCKET -> NativePlugType.MARECHAL_SOCKET
        PlugType.STANDARD_HOUSEHOLD_COUNTRY_SPECIFIC -> NativePlugType.STANDARD_HOUSEHOLD_COUNTRY_SPECIFIC
    }
}

/**
 * Only EFFECTIVE_SETTINGS has a native counterpart. NONE returns null, which leaves the report
 * type unset in the query.
 */
fun ReportType.toNativeModel(): NativeReportType? {
    return when (this) {
        ReportType.NONE -> null
        ReportType.EFFECTIVE_SETTINGS -> NativeReportType.EFFECTIVE_SETTINGS
    }
}

/**
 * FASTEST is the only route type sent to the native query. OTHER returns null.
 */
fun RouteType.toNativeModel(): NativeRouteType? {
    return when (this) {
        RouteType.FASTEST -> NativeRouteType.FASTEST
        RouteType.OTHER -> null
    }
}

/**
 * NONE returns null, and the caller drops those entries with mapNotNull. A list holding only NONE
 * therefore reaches the query as an empty list, not as null.
 */
fun AvoidType.toNativeModel(): NativeAvoidType? {
    return when (this) {
        AvoidType.NONE -> null
        AvoidType.TOLL_ROADS -> NativeAvoidType.TOLL_ROADS
        AvoidType.MOTORWAYS -> NativeAvoidType.MOTORWAYS
        AvoidType.FERRIES -> NativeAvoidType.FERRIES
        AvoidType.UNPAVED_ROADS -> NativeAvoidType.UNPAVED_ROADS
        AvoidType.CAR_POOLS -> NativeAvoidType.CAR_POOLS
        AvoidType.ALREADY_USED_ROADS -> NativeAvoidType.ALREADY_USED_ROADS
        AvoidType.BORDER_CROSSINGS -> NativeAvoidType.BORDER_CROSSINGS
    }
}

/**
 * Only CAR maps to a native value. The reverse mapper turns a null native travel mode back into
 * OTHER, so the two directions round-trip.
 */
fun TravelMode.toNativeModel(): NativeTravelMode? {
    return when (this) {
        TravelMode.CAR -> NativeTravelMode.CAR
        TravelMode.OTHER -> null
    }
}

/**
 * UNDEFINED means no load type and returns null. Every hazmat class maps to the native constant of
 * the same name.
 */
fun VehicleLoadType.toNativeModel(): NativeVehicleLoadType? {
    return when (this) {
        VehicleLoadType.UNDEFINED -> null
        VehicleLoadType.US_HAZMAT_CLASS_1 -> NativeVehicleLoadType.US_HAZMAT_CLASS_1
        VehicleLoadType.US_HAZMAT_CLASS_2 -> NativeVehicleLoadType.US_HAZMAT_CLASS_2
        VehicleLoadType.US_HAZMAT_CLASS_3 -> NativeVehicleLoadType.US_HAZMAT_CLASS_3
        VehicleLoadType.US_HAZMAT_CLASS_4 -> NativeVehicleLoadType.US_HAZMAT_CLASS_4
        VehicleLoadType.US_HAZMAT_CLASS_5 -> NativeVehicleLoadType.US_HAZMAT_CLASS_5
        VehicleLoadType.US_HAZMAT_CLASS_6 -> NativeVehicleLoadType.US_HAZMAT_CLASS_6
        VehicleLoadType.US_HAZMAT_CLASS_7 -> NativeVehicleLoadType.US_HAZMAT_CLASS_7
        VehicleLoadType.US_HAZMAT_CLASS_8 -> NativeVehicleLoadType.US_HAZMAT_CLASS_8
        VehicleLoadType.US_HAZMAT_CLASS_9 -> NativeVehicleLoadType.US_HAZMAT_CLASS_9
        VehicleLoadType.OTHER_HAZMAT_EXPLOSIVE -> NativeVehicleLoadType.OTHER_HAZMAT_EXPLOSIVE
        VehicleLoadType.OTHER_HAZMAT_GENERAL -> NativeVehicleLoadType.OTHER_HAZMAT_GENERAL
        VehicleLoadType.OTHER_HAZMAT_HARMFUL_TO_WATER -> NativeVehicleLoadType.OTHER_HAZMAT_HARMFUL_TO_WATER
    }
}

/**
 * UNDEFINED returns null. Codes B to E map to the native codes of the same name.
 */
fun VehicleAdrTunnelRestrictionCode.toNativeModel(): NativeVehicleAdrTunnelRestrictionCode? {
    return when (this) {
        VehicleAdrTunnelRestrictionCode.UNDEFINED -> null
        VehicleAdrTunnelRestrictionCode.B -> NativeVehicleAdrTunnelRestrictionCode.B
        VehicleAdrTunnelRestrictionCode.C -> NativeVehicleAdrTunnelRestrictionCode.C
        VehicleAdrTunnelRestrictionCode.D -> NativeVehicleAdrTunnelRestrictionCode.D
        VehicleAdrTunnelRestrictionCode.E -> NativeVehicleAdrTunnelRestrictionCode.E
    }
}

/**
 * NONE returns null, leaving the representation unset in the query. POLYLINE and SUMMARY_ONLY map
 * directly.
 */
fun RouteRepresentation.toNativeModel(): NativeRouteRepresentation? {
    return when (this) {
        RouteRepresentation.NONE -> null
        RouteRepresentation.POLYLINE -> NativeRouteRepresentation.POLYLINE
        RouteRepresentation.SUMMARY_ONLY -> NativeRouteRepresentation.SUMMARY_ONLY
    }
}

/**
 * The inverse of NativeSectionType?.toApiModel: UNDEFINED turns into null here, and a null native
 * section type turns back into UNDEFINED there.
 */
fun SectionType.toNativeModel(): NativeSectionType? {
    return when (this) {
        SectionType.UNDEFINED -> null
        SectionType.CAR_TRAIN -> NativeSectionType.CAR_TRAIN
        SectionType.COUNTRY -> NativeSectionType.COUNTRY
        SectionType.FERRY -> NativeSectionType.FERRY
        SectionType.MOTORWAY -> NativeSectionType.MOTORWAY
        SectionType.PEDESTRIAN -> NativeSectionType.PEDESTRIAN
        SectionType.TOLL_ROAD -> NativeSectionType.TOLL_ROAD
        SectionType.TOLL_VIGNETTE -> NativeSectionType.TOLL_VIGNETTE
        SectionType.TRAFFIC -> NativeSectionType.TRAFFIC
        SectionType.TRAVEL_MODE -> NativeSectionType.TRAVEL_MODE
        SectionType.TUNNEL -> NativeSectionType.TUNNEL
    }
}

// endregion

// region NativeModel to ApiModel mappings

fun NativeFacilityType.toApiModel(): FacilityType {
    // The reverse of FacilityType.toNativeModel, constant by constant. Keep both in step so that a
    // facility type survives a round trip.
    return when (this) {
        NativeFacilityType.BATTERY_EXCHANGE -> FacilityType.BATTERY_EXCHANGE
        NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_8A -> FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_8A
        NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_10A -> FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_10A
        NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_12A -> FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_12A
        NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_13A -> FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_13A
        NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_16A -> FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_16A
        NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_32A -> FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_32A
        NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_8A -> FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_8A
        NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_10A -> FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_10A
        NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_12A -> FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_12A
        NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_16A -> FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_16A
        NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_20A -> FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_20A
        NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_32A -> FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_32A
        NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_ABOVE_32A -> FacilityType.CHARGE_200_TO_240V_1_PHASE_ABOVE_32A
        NativeFacilityType.CHARGE_200_TO_240V_3_PHASE_AT_16A -> FacilityType.CHARGE_200_TO_240V_3_PHASE_AT_16A
        NativeFacilityType.CHARGE_200_TO_240V_3_PHASE_AT_32A -> FacilityType.CHARGE_200_TO_240V_3_PHASE_AT_32A
        NativeFacilityType.CHARGE_380_TO_480V_3_PHASE_AT_16A -> FacilityType.CHARGE_380_TO_480V_3_PHASE_AT_16A
        NativeFacilityType.CHARGE_380_TO_480V_3_PHASE_AT_32A -> FacilityType.CHARGE_380_TO_480V_3_PHASE_AT_32A
        NativeFacilityType.CHARGE_380_TO_480V_3_PHASE_AT_63A -> FacilityType.CHARGE_380_TO_480V_3_PHASE_AT_63A
        NativeFacilityType.CHARGE_50_TO_500V_DIRECT_CURRENT_AT_62A_25KW -> FacilityType.CHARGE_50_TO_500V_DIRECT_CURRENT_AT_62A_25KW
        NativeFacilityType.CHARGE_50_TO_500V_DIRECT_CURRENT_AT_125A_50KW -> FacilityType.CHARGE_50_TO_500V_DIRECT_CURRENT_AT_125A_50KW
        NativeFacilityType.CHARGE_200_TO_450V_DIRECT_CURRENT_AT_200A_90KW -> FacilityType.CHARGE_200_TO_450V_DIRECT_CURRENT_AT_200A_90KW
        NativeFacilityType.CHARGE_200_TO_480V_DIRECT_CURRENT_AT_255A_120KW -> FacilityType.CHARGE_200_TO_480V_DIRECT_CURRENT_AT_255A_120KW
        NativeFacilityType.CHARGE_DIRECT_CURRENT_AT_20KW -> FacilityType.CHARGE_DIRECT_CURRENT_AT_20KW
        NativeFacilityType.CHARGE_DIRECT_CURRENT_AT_50KW -> FacilityType.CHARGE_DIRECT_CURRENT_AT_50KW
        NativeFacilityType.CHARGE_DIRECT_CURRENT_ABOVE_50KW -> FacilityType.CHARGE_DIRECT_CURRENT_ABOVE_50KW
    }
}

/**
 * The reverse of PlugType.toNativeModel. The `when` has no else branch, so a new native plug type
 * must be mapped here before the code compiles.
 */
fun NativePlugType.toApiModel(): PlugType {
    return when (this) {
        NativePlugType.SMALL_PADDLE_INDUCTIVE -> PlugType.SMALL_PADDLE_INDUCTIVE
        NativePlugType.LARGE_PADDLE_INDUCTIVE -> PlugType.LARGE_PADDLE_INDUCTIVE
        NativePlugType.IEC_60309_1_PHASE -> PlugType.IEC_60309_1_PHASE
        NativePlugType.IEC_60309_3_PHASE -> PlugType.IEC_60309_3_PHASE
        NativePlugType.IEC_62196_TYPE_1_OUTLET -> PlugType.IEC_62196_TYPE_1_OUTLET
        NativePlugType.IEC_62196_TYPE_2_OUTLET -> PlugType.IEC_62196_TYPE_2_OUTLET
        NativePlugType.IEC_62196_TYPE_3_OUTLET -> PlugType.IEC_62196_TYPE_3_OUTLET
        NativePlugType.IEC_62196_TYPE_1_CONNECTOR_CABLE_ATTACHED -> PlugType.IEC_62196_TYPE_1_CONNECTOR_CABLE_ATTACHED
        NativePlugType.IEC_62196_TYPE_2_CONNECTOR_CABLE_ATTACHED -> PlugType.IEC_62196_TYPE_2_CONNECTOR_CABLE_ATTACHED
        NativePlugType.IEC_62196_TYPE_3_CONNECTOR_CABLE_ATTACHED -> PlugType.IEC_62196_TYPE_3_CONNECTOR_CABLE_ATTACHED
        NativePlugType.COMBO_TO_IEC_62196_TYPE_1_BASE -> PlugType.COMBO_TO_IEC_62196_TYPE_1_BASE
        NativePlugType.COMBO_TO_IEC_62196_TYPE_2_BASE -> PlugType.COMBO_TO_IEC_62196_TYPE_2_BASE
        NativePlugType.TYPE_E_FRENCH_STANDARD_CEE_7_5 -> PlugType.TYPE_E_FRENCH_STANDARD_CEE_7_5
        NativePlugType.TYPE_F_SCHUKO_CEE_7_4 -> PlugType.TYPE_F_SCHUKO_CEE_7_4
        NativePlugType.TYPE_G_BRITISH_STANDARD_BS_1363 -> PlugType.TYPE_G_BRITISH_STANDARD_BS_1363
        NativePlugType.TYPE_J_SWISS_STANDARD_SEV_1011 -> PlugType.TYPE_J_SWISS_STANDARD_SEV_1011
        NativePlugType.CHINA_GB_PART_2 -> PlugType.CHINA_GB_PART_2
        NativePlugType.CHINA_GB_PART_3 -> PlugType.CHINA_GB_PART_3
        NativePlugType.IEC_309_DC_PLUG -> PlugType.IEC_309_DC_PLUG
        NativePlugType.AVCON_CONNECTOR -> PlugType.AVCON_CONNECTOR
        NativePlugType.TESLA_CONNECTOR -> PlugType.TESLA_CONNECTOR
        NativePlugType.NEMA_5_20 -> PlugType.NEMA_5_20
        NativePlugType.CHADEMO -> PlugType.CHADEMO
        NativePlugType.SAE_J1772 -> PlugType.SAE_J1772
        NativePlugType.TEPCO -> PlugType.TEPCO
        NativePlugType.BETTER_PLACE_SOCKET -> PlugType.BETTER_PLACE_SOCKET
        NativePlugType.MARECHAL_SOCKET -> PlugType.MARECHAL_SOCKET
        NativePlugType.STANDARD_HOUSEHOLD_COUNTRY_SPECIFIC -> PlugType.STANDARD_HOUSEHOLD_COUNTRY_SPECIFIC
    }
}

/**
 * A missing effectiveSettings list becomes an empty mutable list, so the resulting Report always
 * holds a list. Each setting is converted in order.
 */
fun NativeReport.toApiModel(): Report {
    return Report(effectiveSettings?.map { it.toApiModel() } ?: mutableListOf())
}

/**
 * Key and value are passed through unchanged, with no validation or conversion.
 */
fun NativeEffectiveSetting.toApiModel(): EffectiveSetting {
    return EffectiveSetting(
            key,
            value
    )
}

/**
 * Missing legs or sections become empty lists, each converted in order. The route summary is an
 * optional wrapper: orNull unwraps it, and EvFullRoute receives a null summary when it is absent.
 */
fun NativeFullRoute.toApiModel(): EvFullRoute {
    return EvFullRoute(
            legs?.map { nativeLeg -> nativeLeg.toApiModel() } ?: mutableListOf(),
            sections?.map { nativeSection -> nativeSection.toApiModel() } ?: mutableListOf(),
            routeSummary.orNull()?.toApiModel()
    )
}

/**
 * Converts both enums with the mappers above. An unmapped constant cannot occur, because both
 * `when` expressions are exhaustive.
 */
fun NativeChargingConnection.toApiModel(): ChargingConnection {
    return ChargingConnection(facilityType.toApiModel(), plugType.toApiModel())
}

/**
 * A missing leg summary becomes null. A missing points list becomes an empty mutable list, and
 * otherwise the points are passed through as they are.
 */
fun NativeLeg.toApiModel(): Leg {
    return Leg(
            legSummary.orNull()?.toApiModel(),
            points ?: mutableListOf()
    )
}

/**
 * Each of the seven summary values is unwrapped separately, so any one of them can be null. Travel
 * time and traffic delay are reduced to plain second counts through their seconds property; for
 * example, a travel time of 5400 seconds becomes 5400. NativeRouteSummary.toApiModel builds an
 * identical Summary, so a change to Summary must be made in both.
 */
fun NativeLegSummary.toApiModel(): LegSummary {
    return LegSummary(
            chargingInformationAtEndOfLeg.orNull()?.toApiModel(),
            Summary(
                    lengthInMeters.orNull(),
                    travelTime.orNull()?.seconds,
                    trafficDelay.orNull()?.seconds,
                    departureTime.orNull(),
                    arrivalTime.orNull(),
                    batteryConsumptionInkWh.orNull(),
                    remainingChargeAtArrivalInkWh.orNull()
            )
    )
}

/**
 * The charging park id, target charge and charging time may each be null when absent. The charging
 * time is reduced to a seconds count. A missing connection list becomes empty.
 */
fun NativeChargingInformationAtEndOfLeg.toApiModel(): ChargingInformationAtEndOfLeg {
    return ChargingInformationAtEndOfLeg(
            chargingParkUuid.orNull(),
            targetChargeInkWh.orNull(),
            chargingTime.orNull()?.seconds,
            chargingConnections?.map { nativeChargingConnection -> nativeChargingConnection.toApiModel() }
                    ?: mutableListOf()
    )
}

/**
 * Travel mode, section type and simple category are unwrapped to possibly null values and then
 * passed to the nullable-receiver mappers. That is why these calls use a plain dot, and why they
 * always yield a value such as OTHER or UNDEFINED instead of null. The tec uses a safe call, so
 * Section receives null when it is absent. The delay is reduced to a seconds count.
 */
fun NativeSection.toApiModel(): Section {
    return Section(
            startPointIndex.orNull(),
            endPointIndex.orNull(),
            travelMode.orNull().toApiModel(),
            sectionType.orNull().toApiModel(),
            countryCode.orNull(),
            simpleCategory.orNull().toApiModel(),
            effectiveSpeedInKmh.orNull(),
            delay.orNull()?.seconds,
            magnitudeOfDelay.orNull(),
            tec.orNull()?.toApiModel()
    )
}

/**
 * effectCode falls back to 0 when absent, so Tec never receives null for it. A missing causes list
 * becomes an empty list, and each cause is converted in order.
 */
fun NativeTec.toApiModel(): Tec {
    return Tec(
            effectCode.or(0),
            causes?.map { it.toApiModel() } ?: emptyList()
    )
}

/**
 * Both cause codes are unwrapped separately and may be null independently.
 */
fun NativeCause.toApiModel(): Cause {
    return Cause(
            mainCauseCode.orNull(),
            subCauseCode.orNull()
    )
}

/**
 * The total charging time is reduced to seconds and is null when absent. The Summary is built
 * exactly as in NativeLegSummary.toApiModel, field by field and in the same argument order.
 */
fun NativeRouteSummary.toApiModel(): RouteSummary {
    return RouteSummary(
            totalChargingTime.orNull()?.seconds,
            Summary(
                    lengthInMeters.orNull(),
                    travelTime.orNull()?.seconds,
                    trafficDelay.orNull()?.seconds,
                    departureTime.orNull(),
                    arrivalTime.orNull(),
                    batteryConsumptionInkWh.orNull(),
                    remainingChargeAtArrivalInkWh.orNull()
            )
    )
}

// endregion

// region Combined NativeModel mappings

fun NativeTravelMode?.toApiModel(): TravelMode {
    // The receiver is nullable, so a missing travel mode never fails: null becomes OTHER. CAR is
    // the only other native value handled.
    return when (this) {
        NativeTravelMode.CAR -> TravelMode.CAR
        null -> TravelMode.OTHER
    }
}

/**
 * An explicit OTHER and a missing category both become SimpleCategory.OTHER, so callers cannot
 * tell the two cases apart.
 */
fun NativeSectionSimpleCategory?.toApiModel(): SimpleCategory {
    return when (this) {
        NativeSectionSimpleCategory.JAM -> SimpleCategory.JAM
        NativeSectionSimpleCategory.ROAD_CLOSURE -> SimpleCategory.ROAD_CLOSURE
        NativeSectionSimpleCategory.ROAD_WORK -> SimpleCategory.ROAD_WORK
        NativeSectionSimpleCategory.OTHER -> SimpleCategory.OTHER
        null -> SimpleCategory.OTHER
    }
}

/**
 * A missing native section type becomes SectionType.UNDEFINED, the inverse of
 * SectionType.toNativeModel. Every other constant maps by name.
 */
fun NativeSectionType?.toApiModel(): SectionType {
    return when (this) {
        NativeSectionType.CAR_TRAIN -> SectionType.CAR_TRAIN
        NativeSectionType.COUNTRY -> SectionType.COUNTRY
        NativeSectionType.FERRY -> SectionType.FERRY
        NativeSectionType.MOTORWAY -> SectionType.MOTORWAY
        NativeSectionType.PEDESTRIAN -> SectionType.PEDESTRIAN
        NativeSectionType.TOLL_ROAD -> SectionType.TOLL_ROAD
        NativeSectionType.TOLL_VIGNETTE -> SectionType.TOLL_VIGNETTE
        NativeSectionType.TRAFFIC -> SectionType.TRAFFIC
        NativeSectionType.TRAVEL_MODE -> SectionType.TRAVEL_MODE
        NativeSectionType.TUNNEL -> SectionType.TUNNEL
        null -> SectionType.UNDEFINED
    }
}

// endregion

// region Main mapping methods

fun LongDistanceEVRoutingResponse.toApiModel(): EvRoutePlan {
    // The entry point for responses. A missing report becomes a Report built with its no-argument
    // constructor, and missing routes become an empty list. Each route goes through
    // NativeFullRoute.toApiModel, which cascades down to legs, sections and summaries.
    return EvRoutePlan(
            report.orNull()?.toApiModel() ?: Report(),
            routes?.map { it.toApiModel() } ?: mutableListOf()
    )
}

// endregion
