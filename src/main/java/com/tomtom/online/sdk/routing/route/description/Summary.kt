package com.tomtom.online.sdk.routing.route.description

import com.tomtom.online.sdk.common.location.LatLng
import java.io.Serializable

/**
 * The common summary object.
 */
data class Summary(
    /**
     * The total route length in meters.
     */
    val lengthInMeters: Int,
    /**
     * The total travel time in seconds.
     */
    val travelTimeInSeconds: Int,
    /**
     * Total delay due to the traffic on the route in seconds.
     */
    val trafficDelayInSeconds: Int,
    /**
     * Travel Time calculated without traffic conditions included.
     */
    val noTrafficTravelTimeInSeconds: Int,
    /**
     * Travel Time calculated considering typical traffic conditions for the specific date and time of the travel.
     */
    val historicTrafficTravelTimeInSeconds: Int,
    /**
     * Travel Time based on real time traffic flow data and considering traffic incidents.
     */
    val liveTrafficIncidentsTravelTimeInSeconds: Int,
    /**
     * The approximate fuel consumption in liters for this route.
     */
    val fuelConsumptionInLiters: Float,
    /**
     * The approximate battery consumption in kilowatt hours (kWh) for this route.
     */
    val batteryConsumptionInkWh: Float,
    /**
     * Deviation distance of the route.
     */
    val deviationDistance: Int,
    /**
     * @see deviationDistance
     */
    val deviationTime: Int,
    /**
     * Local date and time of departure for this section of the route.
     */
    val departureTime: String?,
    /**
     * Point on route where the route deviates.
     */
    val deviationPoint: LatLng?,
    /**
     * Local date and time of arrival for this section of the route.
     */
    val arrivalTime: String?
) : Serializable
