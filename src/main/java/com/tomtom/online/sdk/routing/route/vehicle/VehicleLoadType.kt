/*
 * Enumerates the vehicle load types: an UNDEFINED value, nine numbered US hazmat classes and three
 * other hazmat categories.
 */
package com.tomtom.online.sdk.routing.route.vehicle

/**
 * Load type(s) of the vehicle (incl. trailers/cargo).
 */
enum class VehicleLoadType {
    UNDEFINED,
    US_HAZMAT_CLASS_1,
    US_HAZMAT_CLASS_2,
    US_HAZMAT_CLASS_3,
    US_HAZMAT_CLASS_4,
    US_HAZMAT_CLASS_5,
    US_HAZMAT_CLASS_6,
    US_HAZMAT_CLASS_7,
    US_HAZMAT_CLASS_8,
    US_HAZMAT_CLASS_9,
    OTHER_HAZMAT_EXPLOSIVE,
    OTHER_HAZMAT_GENERAL,
    OTHER_HAZMAT_HARMFUL_TO_WATER
}
