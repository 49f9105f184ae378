/*
 * Calls the TomTom online routing client with the truck query that the app's route screen builds.
 * One test plans the shortest and the fastest route between Moscow and Saint Petersburg and
 * compares their endpoints, length and travel time. Another gives a start point outside the valid
 * latitude range and expects the error callback with HTTP status 400.
 */
package com.tomtom.online.sdk.routing

import android.app.Application
import android.os.Bundle
import android.os.Looper
import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.common.service.ServiceException
import com.tomtom.online.sdk.routing.data.Avoid
import com.tomtom.online.sdk.routing.data.FullRoute
import com.tomtom.online.sdk.routing.data.RouteQueryBuilder
import com.tomtom.online.sdk.routing.data.RouteResponse
import com.tomtom.online.sdk.routing.data.RouteType
import com.tomtom.online.sdk.routing.data.TravelMode
import com.tomtom.online.sdk.routing.data.VehicleEngineType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnlineRoutingApiTest {
    private val context = RuntimeEnvironment.getApplication()
    private val moscow = LatLng(55.7558, 37.6173)
    private val stPetersburg = LatLng(59.9343, 30.3351)

    @Before
    fun setRoutingKey() {
        // Sets meta-data on the application info that Robolectric's package manager reports, which
        // is where OnlineRoutingApi.create looks for the routing key.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo.metaData =
            Bundle().apply { putString("OnlineRouting.Key", "test-key") }
    }

    /** The truck query TomtomRouteFragment sends. */
    private fun truckQuery(start: LatLng, end: LatLng, type: RouteType) = RouteQueryBuilder(start, end)
        .withLanguage("ru-RU").withRouteType(type).withAvoidType(Avoid.MOTORWAYS).withTravelMode(TravelMode.TRUCK)
        .withComputeBestOrder(true).withVehicleMaxSpeedInKph(90).withConsiderTraffic(true).withVehicleWidthInMeters(2.55)
        .withVehicleHeightInMeters(4.0).withVehicleLengthInMeters(18.75).withVehicleWeightInKg(44000)
        .withVehicleAxleWeightInKg(10000).withVehicleEngineType(VehicleEngineType.COMBUSTION).build()

    @Test
    fun plansShortestAndFastestTruckRoutesBetweenTheTwoPoints() {
        val api = OnlineRoutingApi.create(context)
        // blockingGet waits for the single response; the first route is cast to FullRoute to reach
        // its coordinates and summary.
        val shortest = api.planRoute(truckQuery(moscow, stPetersburg, RouteType.SHORTEST)).blockingGet().routes[0] as FullRoute
        val fastest = api.planRoute(truckQuery(moscow, stPetersburg, RouteType.FASTEST)).blockingGet().routes[0] as FullRoute

        assertEquals(moscow, shortest.coordinates.first())
        assertEquals(stPetersburg, shortest.coordinates.last())
        // The shortest truck route must be between 630 and 640 km long.
        assertTrue(shortest.summary.lengthInMeters in 630_000..640_000)
        assertTrue(fastest.summary.lengthInMeters > shortest.summary.lengthInMeters)
        // The fastest route is longer but takes less time than the shortest, which shows that the
        // route type reached the service.
        assertTrue(fastest.summary.travelTimeInSeconds < shortest.summary.travelTimeInSeconds)
    }

    @Test
    fun aQueryOffTheMapReachesTheCallbackAsServiceException() {
        var error: ServiceException? = null
        // Latitude 95 lies beyond 90, so the service cannot place this start point.
        OnlineRoutingApi.create(context).planRoute(truckQuery(LatLng(95.0, 37.6), stPetersburg, RouteType.FASTEST),
            object : RouteCallback {
                override fun onRoutePlannerResponse(response: RouteResponse) = throw AssertionError("planned $response")
                override fun onRoutePlannerError(exception: ServiceException) { error = exception }
            })
        val deadline = System.currentTimeMillis() + 5_000
        // Polls every 10 ms for at most 5 seconds, idling the main looper so a callback posted to
        // it can run.
        while (error == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // If no error arrived in time, error!! throws and the test fails.
        assertEquals(400, error!!.responseStatus.statusCode)
    }
}
