/*
 * Converts the routing module's vehicle enums into the native routing data enums through
 * exhaustive when expressions, with no shared state or call order. In each function UNDEFINED maps
 * to null, so a null result means no value was chosen. The file-level JvmName gives Java callers
 * one class name for these top-level functions.
 */
@file:JvmName("VehicleNativeModelMapper")

package com.tomtom.online.sdk.routing.route.vehicle

import com.tomtom.online.sdk.routing.data.AdrTunnelRestrictionCode as NsdkAdrTunnelRestrictionCode
import com.tomtom.online.sdk.routing.data.VehicleEngineType as NsdkVehicleEngineType
import com.tomtom.online.sdk.routing.data.VehicleLoadType as NsdkVehicleLoadType

/**
 * Maps each load type to the native constant of the same name, e.g. US_HAZMAT_CLASS_3 becomes
 * native US_HAZMAT_CLASS_3. Because the when has no else branch, adding a VehicleLoadType constant
 * stops compilation until it is mapped here.
 */
fun toNativeLoadType(model: VehicleLoadType): NsdkVehicleLoadType? {
    return when (model) {
        VehicleLoadType.US_HAZMAT_CLASS_1 -> NsdkVehicleLoadType.US_HAZMAT_CLASS_1
        VehicleLoadType.US_HAZMAT_CLASS_2 -> NsdkVehicleLoadType.US_HAZMAT_CLASS_2
        VehicleLoadType.US_HAZMAT_CLASS_3 -> NsdkVehicleLoadType.US_HAZMAT_CLASS_3
        VehicleLoadType.US_HAZMAT_CLASS_4 -> NsdkVehicleLoadType.US_HAZMAT_CLASS_4
        VehicleLoadType.US_HAZMAT_CLASS_5 -> NsdkVehicleLoadType.US_HAZMAT_CLASS_5
        VehicleLoadType.US_HAZMAT_CLASS_6 -> NsdkVehicleLoadType.US_HAZMAT_CLASS_6
        VehicleLoadType.US_HAZMAT_CLASS_7 -> NsdkVehicleLoadType.US_HAZMAT_CLASS_7
        VehicleLoadType.US_HAZMAT_CLASS_8 -> NsdkVehicleLoadType.US_HAZMAT_CLASS_8
        VehicleLoadType.US_HAZMAT_CLASS_9 -> NsdkVehicleLoadType.US_HAZMAT_CLASS_9
        VehicleLoadType.OTHER_HAZMAT_EXPLOSIVE -> NsdkVehicleLoadType.OTHER_HAZMAT_EXPLOSIVE
        VehicleLoadType.OTHER_HAZMAT_GENERAL -> NsdkVehicleLoadType.OTHER_HAZMAT_GENERAL
        VehicleLoadType.OTHER_HAZMAT_HARMFUL_TO_WATER -> NsdkVehicleLoadType.OTHER_HAZMAT_HARMFUL_TO_WATER
        // UNDEFINED is the VehicleRestrictions.Builder default, so an unset load type comes out as
        // null.
        VehicleLoadType.UNDEFINED -> null
    }
}

/**
 * Same name-for-name mapping for engine types.
 */
fun toNativeEngineType(model: VehicleEngineType): NsdkVehicleEngineType? {
    return when (model) {
        VehicleEngineType.COMBUSTION -> NsdkVehicleEngineType.COMBUSTION
        VehicleEngineType.ELECTRIC -> NsdkVehicleEngineType.ELECTRIC
        VehicleEngineType.UNDEFINED -> null
    }
}

/**
 * Maps ADR tunnel codes B through E by name. UNDEFINED, the Builder default, gives null.
 */
fun toNativeTunnelCode(model: VehicleAdrTunnelRestrictionCode): NsdkAdrTunnelRestrictionCode? {
    return when (model) {
        VehicleAdrTunnelRestrictionCode.B -> NsdkAdrTunnelRestrictionCode.B
        VehicleAdrTunnelRestrictionCode.C -> NsdkAdrTunnelRestrictionCode.C
        VehicleAdrTunnelRestrictionCode.D -> NsdkAdrTunnelRestrictionCode.D
        VehicleAdrTunnelRestrictionCode.E -> NsdkAdrTunnelRestrictionCode.E
        VehicleAdrTunnelRestrictionCode.UNDEFINED -> null
    }
}
