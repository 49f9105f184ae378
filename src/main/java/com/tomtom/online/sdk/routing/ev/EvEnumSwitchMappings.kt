/*
 * Builds one lookup table per enum. Each table is an IntArray indexed by a constant's ordinal, and
 * it holds the small case number that a switch over that enum compares against. All tables live in
 * the companion object, so they are filled once, when the class is first initialized, and then
 * shared by every reader. A lookup is always table[value.ordinal]. Numbers run 1, 2, 3 in the
 * order the entries are written, and any constant with no entry keeps the array's default 0.
 * Several tables come in pairs, a native enum and its public counterpart, and constants with the
 * same name get the same number in both.
 */
package com.tomtom.online.sdk.routing.ev

import com.tomtom.online.sdk.routing.data.longDistanceEV.charging.NativeFacilityType
import com.tomtom.online.sdk.routing.data.longDistanceEV.charging.NativePlugType
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeSectionType
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeTravelMode
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeSectionSimpleCategory
import com.tomtom.online.sdk.routing.ev.charging.FacilityType
import com.tomtom.online.sdk.routing.ev.charging.PlugType
import com.tomtom.online.sdk.routing.ev.route.RouteRepresentation
import com.tomtom.online.sdk.routing.ev.route.RouteType
import com.tomtom.online.sdk.routing.ev.route.TravelMode
import com.tomtom.online.sdk.routing.route.calculation.SectionType
import com.tomtom.online.sdk.routing.route.description.AvoidType
import com.tomtom.online.sdk.routing.route.diagnostic.ReportType
import com.tomtom.online.sdk.routing.route.vehicle.VehicleAdrTunnelRestrictionCode
import com.tomtom.online.sdk.routing.route.vehicle.VehicleLoadType

/**
 * Tables mapping enum ordinals to the case index used when switching over each enum.
 * Ordinals that are not listed map to 0.
 */
class EvEnumSwitchMappings {

    /**
     * Every table below is built together on first access, in source order. Each apply block runs
     * once, and values() is called only once per enum to size its array.
     */
    companion object {
        /**
         * JvmField exposes each table to Java as a plain static field of EvEnumSwitchMappings,
         * with no getter. The field is a mutable array shared by every caller, so a write into it
         * changes the result of every later lookup. Sizing from values().size makes every ordinal
         * of the enum a valid index, so a lookup never goes out of bounds. A constant that has no
         * line here reads 0.
         */
        @JvmField
        val nativeFacilityTypeMapping = IntArray(NativeFacilityType.values().size).apply {
            // For example, a lookup for BATTERY_EXCHANGE returns 1 whatever its ordinal is. The
            // number comes from the order of these lines, not from the enum's declaration order.
            this[NativeFacilityType.BATTERY_EXCHANGE.ordinal] = 1
            this[NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_8A.ordinal] = 2
            this[NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_10A.ordinal] = 3
            this[NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_12A.ordinal] = 4
            this[NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_13A.ordinal] = 5
            this[NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_16A.ordinal] = 6
            this[NativeFacilityType.CHARGE_100_TO_120V_1_PHASE_AT_32A.ordinal] = 7
            this[NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_8A.ordinal] = 8
            this[NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_10A.ordinal] = 9
            this[NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_12A.ordinal] = 10
            this[NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_16A.ordinal] = 11
            this[NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_20A.ordinal] = 12
            this[NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_AT_32A.ordinal] = 13
            this[NativeFacilityType.CHARGE_200_TO_240V_1_PHASE_ABOVE_32A.ordinal] = 14
            this[NativeFacilityType.CHARGE_200_TO_240V_3_PHASE_AT_16A.ordinal] = 15
            this[NativeFacilityType.CHARGE_200_TO_240V_3_PHASE_AT_32A.ordinal] = 16
            this[NativeFacilityType.CHARGE_380_TO_480V_3_PHASE_AT_16A.ordinal] = 17
            this[NativeFacilityType.CHARGE_380_TO_480V_3_PHASE_AT_32A.ordinal] = 18
            this[NativeFacilityType.CHARGE_380_TO_480V_3_PHASE_AT_63A.ordinal] = 19
            this[NativeFacilityType.CHARGE_50_TO_500V_DIRECT_CURRENT_AT_62A_25KW.ordinal] = 20
            this[NativeFacilityType.CHARGE_50_TO_500V_DIRECT_CURRENT_AT_125A_50KW.ordinal] = 21
            this[NativeFacilityType.CHARGE_200_TO_450V_DIRECT_CURRENT_AT_200A_90KW.ordinal] = 22
            this[NativeFacilityType.CHARGE_200_TO_480V_DIRECT_CURRENT_AT_255A_120KW.ordinal] = 23
            this[NativeFacilityType.CHARGE_DIRECT_CURRENT_AT_20KW.ordinal] = 24
            this[NativeFacilityType.CHARGE_DIRECT_CURRENT_AT_50KW.ordinal] = 25
            // The last entry gets 26, equal to the number of entries written. Every value from 1
            // to 26 is used exactly once, so no two facility types share a case.
            this[NativeFacilityType.CHARGE_DIRECT_CURRENT_ABOVE_50KW.ordinal] = 26
        }

        /**
         * Mirrors the native facility table line for line. A constant carried by name between the
         * two enums keeps its case number, for example CHARGE_DIRECT_CURRENT_AT_50KW is 25 in
         * both. Changing one table without the other breaks that correspondence.
         */
        @JvmField
        val facilityTypeMapping = IntArray(FacilityType.values().size).apply {
            this[FacilityType.BATTERY_EXCHANGE.ordinal] = 1
            this[FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_8A.ordinal] = 2
            this[FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_10A.ordinal] = 3
            this[FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_12A.ordinal] = 4
            this[FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_13A.ordinal] = 5
            this[FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_16A.ordinal] = 6
            this[FacilityType.CHARGE_100_TO_120V_1_PHASE_AT_32A.ordinal] = 7
            this[FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_8A.ordinal] = 8
            this[FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_10A.ordinal] = 9
            this[FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_12A.ordinal] = 10
            this[FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_16A.ordinal] = 11
            this[FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_20A.ordinal] = 12
            this[FacilityType.CHARGE_200_TO_240V_1_PHASE_AT_32A.ordinal] = 13
            this[FacilityType.CHARGE_200_TO_240V_1_PHASE_ABOVE_32A.ordinal] = 14
            this[FacilityType.CHARGE_200_TO_240V_3_PHASE_AT_16A.ordinal] = 15
            this[FacilityType.CHARGE_200_TO_240V_3_PHASE_AT_32A.ordinal] = 16
            this[FacilityType.CHARGE_380_TO_480V_3_PHASE_AT_16A.ordinal] = 17
            this[FacilityType.CHARGE_380_TO_480V_3_PHASE_AT_32A.ordinal] = 18
            this[FacilityType.CHARGE_380_TO_480V_3_PHASE_AT_63A.ordinal] = 19
            this[FacilityType.CHARGE_50_TO_500V_DIRECT_CURRENT_AT_62A_25KW.ordinal] = 20
            this[FacilityType.CHARGE_50_TO_500V_DIRECT_CURRENT_AT_125A_50KW.ordinal] = 21
            this[FacilityType.CHARGE_200_TO_450V_DIRECT_CURRENT_AT_200A_90KW.ordinal] = 22
            this[FacilityType.CHARGE_200_TO_480V_DIRECT_CURRENT_AT_255A_120KW.ordinal] = 23
            this[FacilityType.CHARGE_DIRECT_CURRENT_AT_20KW.ordinal] = 24
            this[FacilityType.CHARGE_DIRECT_CURRENT_AT_50KW.ordinal] = 25
            this[FacilityType.CHARGE_DIRECT_CURRENT_ABOVE_50KW.ordinal] = 26
        }

        /**
         * Plug types follow the same scheme with numbers 1 to 28, each used once. A NativePlugType
         * constant not listed here reads 0.
         */
        @JvmField
        val nativePlugTypeMapping = IntArray(NativePlugType.values().size).apply {
            this[NativePlugType.SMALL_PADDLE_INDUCTIVE.ordinal] = 1
            this[NativePlugType.LARGE_PADDLE_INDUCTIVE.ordinal] = 2
            this[NativePlugType.IEC_60309_1_PHASE.ordinal] = 3
            this[NativePlugType.IEC_60309_3_PHASE.ordinal] = 4
            this[NativePlugType.IEC_62196_TYPE_1_OUTLET.ordinal] = 5
            this[NativePlugType.IEC_62196_TYPE_2_OUTLET.ordinal] = 6
            this[NativePlugType.IEC_62196_TYPE_3_OUTLET.ordinal] = 7
            this[NativePlugType.IEC_62196_TYPE_1_CONNECTOR_CABLE_ATTACHED.ordinal] = 8
            this[NativePlugType.IEC_62196_TYPE_2_CONNECTOR_CABLE_ATTACHED.ordinal] = 9
            this[NativePlugType.IEC_62196_TYPE_3_CONNECTOR_CABLE_ATTACHED.ordinal] = 10
            this[NativePlugType.COMBO_TO_IEC_62196_TYPE_1_BASE.ordinal] = 11
            this[NativePlugType.COMBO_TO_IEC_62196_TYPE_2_BASE.ordinal] = 12
            this[NativePlugType.TYPE_E_FRENCH_STANDARD_CEE_7_5.ordinal] = 13
            this[NativePlugType.TYPE_F_SCHUKO_CEE_7_4.ordinal] = 14
            this[NativePlugType.TYPE_G_BRITISH_STANDARD_BS_1363.ordinal] = 15
            this[NativePlugType.TYPE_J_SWISS_STANDARD_SEV_1011.ordinal] = 16
            this[NativePlugType.CHINA_GB_PART_2.ordinal] = 17
            this[NativePlugType.CHINA_GB_PART_3.ordinal] = 18
            this[NativePlugType.IEC_309_DC_PLUG.ordinal] = 19
            this[NativePlugType.AVCON_CONNECTOR.ordinal] = 20
            this[NativePlugType.TESLA_CONNECTOR.ordinal] = 21
            this[NativePlugType.NEMA_5_20.ordinal] = 22
            this[NativePlugType.CHADEMO.ordinal] = 23
            this[NativePlugType.SAE_J1772.ordinal] = 24
            this[NativePlugType.TEPCO.ordinal] = 25
            this[NativePlugType.BETTER_PLACE_SOCKET.ordinal] = 26
            this[NativePlugType.MARECHAL_SOCKET.ordinal] = 27
            this[NativePlugType.STANDARD_HOUSEHOLD_COUNTRY_SPECIFIC.ordinal] = 28
        }

        /**
         * Same names and numbers as the native plug table, so, for example, CHADEMO is 23 and
         * TESLA_CONNECTOR is 21 in both tables.
         */
        @JvmField
        val plugTypeMapping = IntArray(PlugType.values().size).apply {
            this[PlugType.SMALL_PADDLE_INDUCTIVE.ordinal] = 1
            this[PlugType.LARGE_PADDLE_INDUCTIVE.ordinal] = 2
            this[PlugType.IEC_60309_1_PHASE.ordinal] = 3
            this[PlugType.IEC_60309_3_PHASE.ordinal] = 4
            this[PlugType.IEC_62196_TYPE_1_OUTLET.ordinal] = 5
            this[PlugType.IEC_62196_TYPE_2_OUTLET.ordinal] = 6
            this[PlugType.IEC_62196_TYPE_3_OUTLET.ordinal] = 7
            this[PlugType.IEC_62196_TYPE_1_CONNECTOR_CABLE_ATTACHED.ordinal] = 8
            this[PlugType.IEC_62196_TYPE_2_CONNECTOR_CABLE_ATTACHED.ordinal] = 9
            this[PlugType.IEC_62196_TYPE_3_CONNECTOR_CABLE_ATTACHED.ordinal] = 10
            this[PlugType.COMBO_TO_IEC_62196_TYPE_1_BASE.ordinal] = 11
            this[PlugType.COMBO_TO_IEC_62196_TYPE_2_BASE.ordinal] = 12
            this[PlugType.TYPE_E_FRENCH_STANDARD_CEE_7_5.ordinal] = 13
            this[PlugType.TYPE_F_SCHUKO_CEE_7_4.ordinal] = 14
            this[PlugType.TYPE_G_BRITISH_STANDARD_BS_1363.ordinal] = 15
            this[PlugType.TYPE_J_SWISS_STANDARD_SEV_1011.ordinal] = 16
            this[PlugType.CHINA_GB_PART_2.ordinal] = 17
            this[PlugType.CHINA_GB_PART_3.ordinal] = 18
            this[PlugType.IEC_309_DC_PLUG.ordinal] = 19
            this[PlugType.AVCON_CONNECTOR.ordinal] = 20
            this[PlugType.TESLA_CONNECTOR.ordinal] = 21
            this[PlugType.NEMA_5_20.ordinal] = 22
            this[PlugType.CHADEMO.ordinal] = 23
            this[PlugType.SAE_J1772.ordinal] = 24
            this[PlugType.TEPCO.ordinal] = 25
            this[PlugType.BETTER_PLACE_SOCKET.ordinal] = 26
            this[PlugType.MARECHAL_SOCKET.ordinal] = 27
            this[PlugType.STANDARD_HOUSEHOLD_COUNTRY_SPECIFIC.ordinal] = 28
        }

        /**
         * Case numbers follow this listing rather than the enum's own order. NONE is written
         * second, so a lookup for NONE returns 2.
         */
        @JvmField
        val reportTypeMapping = IntArray(ReportType.values().size).apply {
            // EFFECTIVE_SETTINGS is written first and therefore reads 1.
            this[ReportType.EFFECTIVE_SETTINGS.ordinal] = 1
            this[ReportType.NONE.ordinal] = 2
        }

        /**
         * Only FASTEST (1) and OTHER (2) are numbered. Any further RouteType constant reads 0.
         */
        @JvmField
        val routeTypeMapping = IntArray(RouteType.values().size).apply {
            this[RouteType.FASTEST.ordinal] = 1
            this[RouteType.OTHER.ordinal] = 2
        }

        /**
         * AvoidType.NONE is an ordinary case numbered 1, distinct from the 0 that unlisted
         * constants produce. The eight written entries take 1 to 8.
         */
        @JvmField
        val avoidTypeMapping = IntArray(AvoidType.values().size).apply {
            this[AvoidType.NONE.ordinal] = 1
            this[AvoidType.TOLL_ROADS.ordinal] = 2
            this[AvoidType.MOTORWAYS.ordinal] = 3
            this[AvoidType.FERRIES.ordinal] = 4
            this[AvoidType.UNPAVED_ROADS.ordinal] = 5
            this[AvoidType.CAR_POOLS.ordinal] = 6
            this[AvoidType.ALREADY_USED_ROADS.ordinal] = 7
            this[AvoidType.BORDER_CROSSINGS.ordinal] = 8
        }

        /**
         * Only CAR is given a number. Every other NativeTravelMode constant, if the enum has any,
         * reads 0.
         */
        @JvmField
        val nativeTravelModeMapping = IntArray(NativeTravelMode.values().size).apply {
            this[NativeTravelMode.CAR.ordinal] = 1
        }

        /**
         * The public counterpart also numbers OTHER as 2. The native table gives no constant the
         * number 2, so CAR is the only travel mode that gets the same number in both.
         */
        @JvmField
        val travelModeMapping = IntArray(TravelMode.values().size).apply {
            this[TravelMode.CAR.ordinal] = 1
            this[TravelMode.OTHER.ordinal] = 2
        }

        /**
         * Thirteen entries. The nine US hazmat classes take 1 to 9, matching the digit in their
         * names. The three other hazmat kinds take 10 to 12, and UNDEFINED takes 13.
         */
        @JvmField
        val vehicleLoadTypeMapping = IntArray(VehicleLoadType.values().size).apply {
            this[VehicleLoadType.US_HAZMAT_CLASS_1.ordinal] = 1
            this[VehicleLoadType.US_HAZMAT_CLASS_2.ordinal] = 2
            this[VehicleLoadType.US_HAZMAT_CLASS_3.ordinal] = 3
            this[VehicleLoadType.US_HAZMAT_CLASS_4.ordinal] = 4
            this[VehicleLoadType.US_HAZMAT_CLASS_5.ordinal] = 5
            this[VehicleLoadType.US_HAZMAT_CLASS_6.ordinal] = 6
            this[VehicleLoadType.US_HAZMAT_CLASS_7.ordinal] = 7
            this[VehicleLoadType.US_HAZMAT_CLASS_8.ordinal] = 8
            this[VehicleLoadType.US_HAZMAT_CLASS_9.ordinal] = 9
            this[VehicleLoadType.OTHER_HAZMAT_EXPLOSIVE.ordinal] = 10
            this[VehicleLoadType.OTHER_HAZMAT_GENERAL.ordinal] = 11
            this[VehicleLoadType.OTHER_HAZMAT_HARMFUL_TO_WATER.ordinal] = 12
            // UNDEFINED is listed explicitly, so it yields 13 rather than falling back to the 0
            // default.
            this[VehicleLoadType.UNDEFINED.ordinal] = 13
        }

        /**
         * Tunnel codes B through E map to 1 through 4 in listing order, and UNDEFINED maps to 5.
         */
        @JvmField
        val vehicleAdrTunnelRestrictionCodeMapping = IntArray(VehicleAdrTunnelRestrictionCode.values().size).apply {
            this[VehicleAdrTunnelRestrictionCode.B.ordinal] = 1
            this[VehicleAdrTunnelRestrictionCode.C.ordinal] = 2
            this[VehicleAdrTunnelRestrictionCode.D.ordinal] = 3
            this[VehicleAdrTunnelRestrictionCode.E.ordinal] = 4
            this[VehicleAdrTunnelRestrictionCode.UNDEFINED.ordinal] = 5
        }

        /**
         * Three numbered cases: POLYLINE reads 1, SUMMARY_ONLY reads 2 and NONE reads 3.
         */
        @JvmField
        val routeRepresentationMapping = IntArray(RouteRepresentation.values().size).apply {
            this[RouteRepresentation.POLYLINE.ordinal] = 1
            this[RouteRepresentation.SUMMARY_ONLY.ordinal] = 2
            this[RouteRepresentation.NONE.ordinal] = 3
        }

        /**
         * The native section table stops at TUNNEL = 10 and assigns no 11. The public SectionType
         * table below adds UNDEFINED = 11. The ten shared names carry equal numbers in both
         * tables.
         */
        @JvmField
        val nativeSectionTypeMapping = IntArray(NativeSectionType.values().size).apply {
            this[NativeSectionType.CAR_TRAIN.ordinal] = 1
            this[NativeSectionType.COUNTRY.ordinal] = 2
            this[NativeSectionType.FERRY.ordinal] = 3
            this[NativeSectionType.MOTORWAY.ordinal] = 4
            this[NativeSectionType.PEDESTRIAN.ordinal] = 5
            this[NativeSectionType.TOLL_ROAD.ordinal] = 6
            this[NativeSectionType.TOLL_VIGNETTE.ordinal] = 7
            this[NativeSectionType.TRAFFIC.ordinal] = 8
            this[NativeSectionType.TRAVEL_MODE.ordinal] = 9
            this[NativeSectionType.TUNNEL.ordinal] = 10
        }

        /**
         * Matches the native section table entry for entry from CAR_TRAIN = 1 through TUNNEL = 10.
         * Only the last line differs.
         */
        @JvmField
        val sectionTypeMapping = IntArray(SectionType.values().size).apply {
            this[SectionType.CAR_TRAIN.ordinal] = 1
            this[SectionType.COUNTRY.ordinal] = 2
            this[SectionType.FERRY.ordinal] = 3
            this[SectionType.MOTORWAY.ordinal] = 4
            this[SectionType.PEDESTRIAN.ordinal] = 5
            this[SectionType.TOLL_ROAD.ordinal] = 6
            this[SectionType.TOLL_VIGNETTE.ordinal] = 7
            this[SectionType.TRAFFIC.ordinal] = 8
            this[SectionType.TRAVEL_MODE.ordinal] = 9
            this[SectionType.TUNNEL.ordinal] = 10
            // Only this table assigns 11, so a lookup can return 11 for a SectionType value alone.
            this[SectionType.UNDEFINED.ordinal] = 11
        }

        /**
         * Traffic categories in listing order: JAM 1, ROAD_WORK 2, ROAD_CLOSURE 3, OTHER 4. Any
         * NativeSectionSimpleCategory constant not listed reads 0.
         */
        @JvmField
        val nativeSectionSimpleCategoryMapping = IntArray(NativeSectionSimpleCategory.values().size).apply {
            this[NativeSectionSimpleCategory.JAM.ordinal] = 1
            this[NativeSectionSimpleCategory.ROAD_WORK.ordinal] = 2
            this[NativeSectionSimpleCategory.ROAD_CLOSURE.ordinal] = 3
            // OTHER is an explicit case numbered 4, separate from the 0 default for unlisted
            // constants.
            this[NativeSectionSimpleCategory.OTHER.ordinal] = 4
        }
    }
}
