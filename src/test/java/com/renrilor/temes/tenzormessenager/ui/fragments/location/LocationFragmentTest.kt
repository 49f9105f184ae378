/*
 * Tests the location screen reached from a chat: sending one's own position, opening a received
 * point or route, retrying a failed route load, and the paths for a denied permission and for GPS
 * turned off. Before each test a new phone signs in with a dialog to a new profile.
 * CameraUpdateFactory gets a proxy delegate, and Glide gets a loader that records static-map links
 * and fails every load. openChat grants permissions and launches MainActivity on the chat. tapMap
 * finds the map view in a message cell and taps it. Tests then inspect LocationFragment's
 * presenter and views, the stored messages and the started activities. The retry test cuts and
 * restores LocationTestApp's network relay.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.location

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ChatMessageCell
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import java.io.InputStream
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Google Play services is not installed here, so the Google map never becomes ready (map stays null). The tests stand in
 * for its camera-update factory, which Play services sets up on a phone, so that location fixes are handled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LocationTestApp::class)
class LocationFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var chat: ChatUI
    private lateinit var activity: MainActivity
    /**
     * A thread-safe list, because Glide builds load data on its own threads while the test reads
     * the list on the main thread.
     */
    private val staticMaps = CopyOnWriteArrayList<String>()

    @Before
    fun signInWithADialog() {
        LocationTestApp.signIn()
        chat = LocationTestApp.dialogWithNewProfile()
        // The proxy answers every delegate call with an ObjectWrapper around the call's argument
        // list, or around the method's name when there are no arguments. This means camera updates
        // built from location fixes come back non-null.
        CameraUpdateFactory.zza(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICameraUpdateFactoryDelegate::class.java))
            { _, method, args -> ObjectWrapper.wrap(args?.toList() ?: method.name) } as ICameraUpdateFactoryDelegate)
        // The static-map host: records the links asked for and answers with an empty picture.
        Glide.get(app).registry.prepend(String::class.java, InputStream::class.java, object : ModelLoaderFactory<String, InputStream> {
            override fun build(factory: MultiModelLoaderFactory) = object : ModelLoader<String, InputStream> {
                // Only static-map links are claimed. Because the factory is prepended, it is asked
                // before Glide's own loaders, and other strings fall through to them.
                override fun handles(model: String) = model.startsWith("https://maps.googleapis.com/maps/api/staticmap")
                override fun buildLoadData(model: String, width: Int, height: Int, options: Options) =
                    ModelLoader.LoadData(ObjectKey(model.also { staticMaps += it }), object : DataFetcher<InputStream> {
                        // Every load fails at once, so no picture is ever decoded.
                        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) = callback.onLoadFailed(Exception("no picture"))
                        override fun cleanup() {}
                        override fun cancel() {}
                        override fun getDataClass() = InputStream::class.java
                        override fun getDataSource() = DataSource.REMOTE
                    })
            }
            override fun teardown() {}
        })
    }

    @After fun signOut() = LocationTestApp.signOut()

    private fun openChat(vararg permissions: String): ChatFragment {
        shadowOf(app).grantPermissions(*permissions)
        // The intent carries the chat id, so the activity opens straight on that chat.
        activity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(app, chat.id)).setup().get()
        waitFor("the chat") { fragment<ChatFragment>()?.view != null }
        return fragment()!!
    }

    /**
     * Fragments are looked up by a tag equal to their class name, and the result is null when that
     * screen is not shown.
     */
    private inline fun <reified T> fragment() = activity.supportFragmentManager.findFragmentByTag(T::class.java.name) as T?

    /** Taps the map picture in the chat's message cell. */
    private fun tapMap(chatFragment: ChatFragment) {
        val list = chatFragment.requireView().findViewById<RecyclerView>(R.id.recycler_list_chat)
        // Reads the private geoCell and routeCell fields by reflection and takes the first
        // non-null one as the map view. One lambda therefore covers both point and route messages,
        // and it yields null for views that are not ChatMessageCells.
        val mapOf = { cell: View -> listOf("geoCell", "routeCell").firstNotNullOfOrNull { name ->
            (cell as? ChatMessageCell)?.let { ChatMessageCell::class.java.getDeclaredField(name).apply { isAccessible = true }.get(it) as View? } } }
        waitFor("the message") { (0 until list.childCount).any { mapOf(list.getChildAt(it)) != null } }
        val cell = (0 until list.childCount).map { list.getChildAt(it) }.first { mapOf(it) != null }
        val map = mapOf(cell)!!
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Sends DOWN then UP, both stamped with the same time and aimed at the map's centre,
            // to the cell's own touch handler. For example, a map with left 0 and right 200 is
            // tapped at x 100.
            cell.onTouchEvent(MotionEvent.obtain(time, time, it, (map.left + map.right) / 2f, (map.top + map.bottom) / 2f, 0))
        }
        waitFor("the location screen") { fragment<LocationFragment>()?.view != null }
    }

    @Test
    fun sendsMyLocationFromTheChat() {
        val chatFragment = openChat(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.findViewById<View>(R.id.btn_location).performClick()
        waitFor("the location screen") { fragment<LocationFragment>()?.view != null }
        val screen = fragment<LocationFragment>()!!
        // The shadow location manager delivers a GPS fix at 55.75, 37.61 to its listeners.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.75; longitude = 37.61 })
        // The coordinates text fills in only once the fix has been handled.
        waitFor("the fix") { screen.requireView().findViewById<TextView>(R.id.txt_my_gps_coordinates).text.isNotEmpty() }

        screen.requireView().findViewById<View>(R.id.layout_my_geo_pos).performClick()
        waitFor("the screen closed") { fragment<LocationFragment>() == null }
        // single() asserts that the chat holds exactly one message, the one just sent.
        val sent = await(LocationTestApp.dataManager.getNewMessages(chat.id, 20, 0, 0, false).toSingle()).single()
        assertEquals(MessageType.GPS, sent.type)
        assertEquals(MessageUI.GeoMessage(55.75, 37.61), (sent.message as MessageUI.MessageContent<*>).content)
        // Back closes the location screen opened by the tap. The assertion then checks that a
        // static map was asked for centred on the fix at zoom 15, with a red mid-size marker. The
        // coordinates are written to six decimals, and %7C is the URL-encoded bar.
        tapMap(chatFragment).also { activity.onBackPressed() }
        assertTrue(staticMaps.any { it.contains("center=55.750000,37.610000&zoom=15") && it.contains("markers=color:red%7Csize:mid%7C55.750000,37.610000") })
    }

    @Test
    fun opensAReceivedRouteWithItsPartsFromTheServer() {
        // The route arrives by push before the chat opens, so it is already in the chat's history.
        LocationTestApp.receive(chat, "route", ROUTE)
        tapMap(openChat(Manifest.permission.ACCESS_FINE_LOCATION))
        val screen = fragment<LocationFragment>()!!
        // The presenter's route stays null until the route's parts have loaded from the server.
        waitFor("the route") { screen.locationPresenter.route != null }

        // ROUTE has a first point, one middle point and a last point. The loaded route is a single
        // segment of those three in order. Locale.US fixes the decimal separator as a dot.
        assertEquals(listOf("55.75000,37.61000", "56.00000,38.00000", "56.32000,38.13000"),
            screen.locationPresenter.route!!.single().map { "%.5f,%.5f".format(Locale.US, it.latitude, it.longitude) })
        // The panel for sending one's own position is hidden while a received route is shown.
        assertEquals(View.GONE, screen.requireView().findViewById<View>(R.id.layout_my_geo_pos).visibility)
    }

    @Test
    fun aRouteThatFailsToLoadOffersARetry() {
        LocationTestApp.receive(chat, "route", ROUTE)
        val chatFragment = openChat(Manifest.permission.ACCESS_FINE_LOCATION)
        // The network is cut only after the chat has opened, so the chat loads but the route
        // request fails.
        LocationTestApp.network.up = false
        tapMap(chatFragment)
        val screen = fragment<LocationFragment>()!!
        // The snackbar's action is the retry offer, and no route has been set.
        waitFor("the retry offer") { screen.requireView().rootView.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        assertNull(screen.locationPresenter.route)

        LocationTestApp.network.up = true
        // With the network restored, the retry is expected to load a non-empty route.
        screen.requireView().rootView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitFor("the route") { screen.locationPresenter.route?.isNotEmpty() == true }
    }

    @Test
    fun opensAReceivedPoint() {
        LocationTestApp.receive(chat, "gps", "{\"content\":{\"latitude\":55.75,\"longitude\":37.61}}")
        tapMap(openChat(Manifest.permission.ACCESS_FINE_LOCATION))

        val shown = fragment<LocationFragment>()!!.locationPresenter.messageUI!!
        assertEquals(MessageUI.GeoMessage(55.75, 37.61), (shown.message as MessageUI.MessageContent<*>).content)
    }

    @Test
    fun withoutLocationPermissionTheAppSettingsOpen() {
        openChat()
        activity.findViewById<View>(R.id.btn_location).performClick()
        waitFor("the location screen") { fragment<LocationFragment>()?.view != null }
        // Answers the screen's own location permission request with a denial.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        // A denial leads to the app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun withGpsOffTheLocationSettingsAreOfferedAndTheMapTypesAreInTheMenu() {
        // GPS is turned off before the chat opens, so the location screen finds it disabled on
        // start.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        openChat(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.findViewById<View>(R.id.btn_location).performClick()
        waitFor("the location screen") { fragment<LocationFragment>()?.view != null }

        // The last AlertDialog shown is taken, since other dialogs may have been shown before it.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        assertEquals(app.getString(R.string.text_gps_dialog), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the settings") { shadowOf(activity).peekNextStartedActivity() != null }
        // The dialog's positive button leads to the system's location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        val menu = fragment<LocationFragment>()!!.requireView().findViewById<Toolbar>(R.id.toolbar).menu
        // The toolbar menu lists the three map types in this order.
        assertEquals(listOf("Map", "Satellite", "Hybrid"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
    }

    private companion object {
        /**
         * The route's content is a list of segments. Each segment has a first point, an all list
         * of middle points and a last point, each given as lat and lon.
         */
        const val ROUTE = "{\"content\":[{\"first\":{\"lat\":55.75,\"lon\":37.61},\"all\":[{\"lat\":56.0,\"lon\":38.0}],\"last\":{\"lat\":56.32,\"lon\":38.13}}]}"
    }
}
