/*
 * Checks the TomTom route screen end to end under Robolectric. Both tests go through showRoute: it
 * receives a route message in a push, shows the screen over the main activity, and gives its map
 * view a real surface so the map can come up. It then waits until the map is delivered and more
 * than six seconds have passed before the caller reads the map's routes. A plannable pair of
 * points must give one drawn route from the first point to the last in the default style. An
 * unplannable pair must leave the map empty and raise a toast.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom

import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.map.MapFragment
import com.tomtom.online.sdk.map.RouteStyle
import com.tomtom.online.sdk.map.TomtomMap
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationTestApp
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.lang.reflect.Proxy

/** Nothing in the app opens this screen yet; the tests show it over the main screen for a received route message. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LocationTestApp::class)
class TomtomRouteFragmentTest {
    /**
     * Set again before every test. showRoute builds the received route message in this dialog.
     */
    private lateinit var chat: ChatUI

    @Before
    fun signInWithADialog() {
        LocationTestApp.signIn()
        chat = LocationTestApp.dialogWithNewProfile()
    }

    @After fun signOut() = LocationTestApp.signOut()

    /** A route message received in a push, shown on the TomTom screen; returns the screen's map once the 6 s have passed. */
    private fun showRoute(from: String, to: String): TomtomMap {
        // The from and to strings are spliced into the JSON unquoted and unescaped, so callers
        // pass bare key-value pairs with their own quotes. The list of intermediate points ("all")
        // stays empty, so the route has exactly two ends.
        val message = LocationTestApp.receive(chat, "route", "{\"content\":[{\"first\":{$from},\"all\":[],\"last\":{$to}}]}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = TomtomRouteFragment.newInstance(message)
        activity.supportFragmentManager.beginTransaction().add(R.id.content, screen).commitNow()
        // The OS gives the map's SurfaceView its surface (Robolectric's holder has none).
        val fake = shadowOf(screen.requireView().findViewById<SurfaceView>(R.id.mapSurfaceView)).fakeSurfaceHolder
        // Backed by a SurfaceTexture so that getSurface returns a real Surface object rather than
        // null.
        val surface = Surface(SurfaceTexture(0))
        // Forwards every SurfaceHolder call to Robolectric's fake holder except getSurface, which
        // returns the surface above. args is null for methods without parameters, hence the
        // empty-array fallback.
        val holder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SurfaceHolder::class.java))
            { _, method, args -> if (method.name == "getSurface") surface else method.invoke(fake, *(args ?: arrayOf())) } as SurfaceHolder
        // Iterates over a copy, so callbacks that register or unregister during the loop do not
        // disturb it. Each callback is told the surface was created, then changed to 480x800 RGBA.
        fake.callbacks.toList().forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800) }
        var map: TomtomMap? = null
        (screen.childFragmentManager.findFragmentById(R.id.mapFragment) as MapFragment).getAsyncMap { map = it }
        waitFor("the map") { map != null }
        // The six-second wait is timed from the moment the map is ready. It ends only once more
        // than 6000 ms of uptime have elapsed.
        val planned = SystemClock.uptimeMillis()
        waitFor("the route shown after 6 s") { SystemClock.uptimeMillis() - planned > 6000 }
        return map!!
    }

    @Test
    fun plansTheShortestAndFastestTruckRoutesAndShowsOne() {
        // single() fails on zero routes as well as on several, so this also checks that only one
        // planned route is drawn.
        val route = showRoute("\"lat\":55.7558,\"lon\":37.6173", "\"lat\":59.9343,\"lon\":30.3351").routes.single()

        // The drawn route must start and end exactly at the message's first and last points.
        assertEquals(LatLng(55.7558, 37.6173), route.coordinates.first())
        assertEquals(LatLng(59.9343, 30.3351), route.coordinates.last())
        assertEquals(RouteStyle.DEFAULT_ROUTE_STYLE, route.routeStyle)
    }

    @Test
    fun aRouteThatCannotBePlannedIsReportedAndNothingIsDrawn() {
        // A latitude of 95 lies outside the valid range of -90 to 90, so no route can be planned
        // from it.
        val map = showRoute("\"lat\":95.0,\"lon\":37.6", "\"lat\":59.9343,\"lon\":30.3351")

        assertTrue(map.routes.isEmpty())
        // Only the presence of toast text is checked, not its wording.
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
    }
}
