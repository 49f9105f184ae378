/*
 * Shows a truck route on a TomTom map, built from route data carried in a serialized message. The
 * factory puts the message in the arguments, and the presenter provider reads it back and passes
 * it to the presenter. When the map is ready, the fragment parses the message's JSON into start
 * and end points and requests a shortest and a fastest route for each pair. The results go into
 * fields, and a handler task posted six seconds later compares them and draws one route.
 * onDestroyView cancels pending requests and the delayed task; onResume reports the GPS state to
 * the presenter.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.RouteItem
import com.renrilor.temes.tenzormessenager.ui.common.BaseFragment
import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.map.CameraPosition
import com.tomtom.online.sdk.map.MapFragment
import com.tomtom.online.sdk.map.OnMapReadyCallback
import com.tomtom.online.sdk.map.RouteBuilder
import com.tomtom.online.sdk.map.RouteStyle
import com.tomtom.online.sdk.map.TomtomMap
import com.tomtom.online.sdk.routing.OnlineRoutingApi
import com.tomtom.online.sdk.routing.data.Avoid
import com.tomtom.online.sdk.routing.data.FullRoute
import com.tomtom.online.sdk.routing.data.RouteQueryBuilder
import com.tomtom.online.sdk.routing.data.RouteResponse
import com.tomtom.online.sdk.routing.data.RouteType
import com.tomtom.online.sdk.routing.data.TravelMode
import com.tomtom.online.sdk.routing.data.VehicleEngineType

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * Implements TomtomRouteView for its presenter and OnMapReadyCallback so that getAsyncMap can hand
 * it the loaded map.
 */
class TomtomRouteFragment : BaseFragment(), TomtomRouteView, OnMapReadyCallback{

    /**************************************************************************************************************************************************
     * Fields
     **************************************************************************************************************************************************/
    @InjectPresenter
    lateinit var tomtomRoutePresenter: TomtomRoutePresenter

    /**
     * Assigned in onMapReady, which is also where every route callback and the delayed draw are
     * started, so all of them run after it is set.
     */
    private lateinit var map: TomtomMap
    /**
     * Filled by the shortest-route callback and stays null until a response arrives; the delayed
     * draw uses null to mean "not back yet".
     */
    private var shortestRouteBuilder: RouteBuilder? = null
    /**
     * Length in metres and travel time in seconds, taken from the response summary; both are 0
     * until a response arrives.
     */
    private var shortestDistance: Int = 0
    private var shortestTime: Int = 0
    /**
     * The fastest-route counterparts of the three shortest fields, filled by the fastest-route
     * callback.
     */
    private var fastestRouteBuilder: RouteBuilder? = null
    private var fastestDistance: Int = 0
    private var fastestTime: Int = 0
    /**
     * Holds every planRoute subscription so that onDestroyView can dispose them all together.
     */
    private val routeDisposables = CompositeDisposable()
    /**
     * Bound to the main looper, so the delayed draw runs on the UI thread; onDestroyView removes
     * it.
     */
    private val routeHandler = Handler(Looper.getMainLooper())
    /**************************************************************************************************************************************************
     * Function presenter
     **************************************************************************************************************************************************/
    @ProvidePresenter
    fun provideRoutePresenter(): TomtomRoutePresenter {
        // Both factories set arguments, so the non-null assertions hold for fragments made through
        // them; when no message was stored, the presenter receives null.
        val messageUi = if(arguments!!.containsKey(BUNDLE_KEY_MESSAGE) && arguments!!.getSerializable(BUNDLE_KEY_MESSAGE) != null) arguments!!.getSerializable(
            BUNDLE_KEY_MESSAGE) as MessageUI else null
        return TomtomRoutePresenter(
            messageUi
        )
    }
    /**************************************************************************************************************************************************
     * Fragment lifecycle
     **************************************************************************************************************************************************/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tomtom_route, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map sits in a child fragment declared in the layout; getAsyncMap calls onMapReady on
        // this fragment once the map has loaded.
        val mapFragment: MapFragment = childFragmentManager.findFragmentById(R.id.mapFragment) as MapFragment
        mapFragment.getAsyncMap(this)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from the location settings screen checks the
        // GPS provider again.
        val service = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if(!enabled)
            tomtomRoutePresenter.showCheckGPSDialog(true)
        else
            tomtomRoutePresenter.showCheckGPSDialog(false)

    }

    override fun onDestroyView() {
        // Drops the pending six-second draw so it cannot touch the map after the view is gone;
        // clear disposes in-flight requests so their callbacks do not fire.
        routeHandler.removeCallbacksAndMessages(null)
        routeDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    /**************************************************************************************************************************************************
     * TomtomRouteView ovveride function
     **************************************************************************************************************************************************/
    override fun onShowEnabledGPSDialog(show: Boolean) {
        // Only true builds a dialog; false does nothing here. The dialog cannot be dismissed by
        // tapping outside it, so the user must pick a button, and OK opens the system location
        // settings.
        if(show){
            val builder = AlertDialog.Builder((activity as Context))
            builder.setTitle(R.string.app_name)
                    .setMessage(R.string.text_gps_dialog)
                    .setCancelable(false)
                    .setNegativeButton(R.string.text_cancel, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog!!.cancel()
                        }
                    })
                    .setPositiveButton(R.string.text_ok, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        }
                    })

            val alert = builder.create()

            alert.show()
        }
    }
    /***********************************************************************************************
     * OnMapReadyCallback override function
     ***********************************************************************************************/
    override fun onMapReady(tomtomMap: TomtomMap) {
        map = tomtomMap
        tomtomMap.setMyLocationEnabled(true)
        tomtomMap.setLanguage("ru-RU")
        map.setLanguage("ru-RU");
        // Routing client used for every planRoute call below.
        val api = OnlineRoutingApi.create((activity as Context))

        val listRouteItems = ArrayList<RouteItem>()
        listRouteItems.clear()

        val listForRoutes = ArrayList<RouteItem>()

        // With no message, nothing is parsed and no request is sent, so both builders stay null
        // and the delayed task draws nothing.
        if(tomtomRoutePresenter.messageUI != null) {
            val json = tomtomRoutePresenter.messageUI!!.content
            try {
                // Expects an object whose "content" array holds routes, each with "first" and
                // "last" points and an "all" array; every point has "lat" and "lon". A missing key
                // or bad JSON jumps to the catch. Because mapTo adds items as it goes, routes
                // parsed before the failing one stay in the list.
                val routeJsonArray = JSONObject(json).getJSONArray("content")
                (0 until routeJsonArray.length()).mapTo(listForRoutes) { i ->
                    val route = routeJsonArray.getJSONObject(i)

                    val startJsonObject = route.getJSONObject("first")
                    val startLat = startJsonObject.getDouble("lat")
                    val startLng = startJsonObject.getDouble("lon")

                    val finishJsonObject = route.getJSONObject("last")
                    val finishtLat = finishJsonObject.getDouble("lat")
                    val finishLng = finishJsonObject.getDouble("lon")

                    val listRoutes = ArrayList<LatLng>()
                    // The intermediate points only fill the RouteItem; the queries below use just
                    // its start and end.
                    val all = route.getJSONArray("all")
                    (0 until all.length()).mapTo(listRoutes) { j ->
                        val point = all.getJSONObject(j)
                        val lat = point.getDouble("lat")
                        val lng = point.getDouble("lon")
                        LatLng(lat, lng)
                    }

                    RouteItem(
                            LatLng(startLat, startLng),
                            listRoutes,
                            LatLng(finishtLat, finishLng)
                    )
                }
            } catch (e: Exception) {
                Log.e("CCC", "TomtomRouteFragment error json: $e")
            }
        }

        for (item in listForRoutes) {

            // The truck query: it avoids the listed road types, caps speed at 90 km/h and accounts
            // for traffic. The vehicle is 2.55 × 4.0 × 18.75 m (width, height, length), weighs
            // 44000 kg and has a 10000 kg axle weight.
            val routeShort = RouteQueryBuilder(item.start, item.end)
                    .withLanguage("ru-RU")
                    .withRouteType(RouteType.SHORTEST)
                    .withAvoidType(Avoid.TOLL_ROADS)
                    .withAvoidType(Avoid.UNPAVED_ROADS)
                    .withAvoidType(Avoid.FERRIES)
                    .withAvoidType(Avoid.MOTORWAYS)
                    .withAvoidType(Avoid.CAR_POOLS)
                    .withTravelMode(TravelMode.TRUCK)
                    .withComputeBestOrder(true)
                    .withVehicleMaxSpeedInKph(90)
                    .withConsiderTraffic(true)
                    .withVehicleWidthInMeters(2.55)
                    .withVehicleHeightInMeters(4.0)
                    .withVehicleLengthInMeters(18.75)
                    .withVehicleWeightInKg(44000)
                    .withVehicleAxleWeightInKg(10000)
                    .withVehicleEngineType(VehicleEngineType.COMBUSTION).build()

            // Uses the same vehicle and avoidance settings as the shortest query, with only the
            // route type changed. The two responses therefore differ only in what is optimised,
            // which keeps the later comparison fair.
            val routeFast = RouteQueryBuilder(item.start, item.end)
                    .withLanguage("ru-RU")
                    .withRouteType(RouteType.FASTEST)
                    .withAvoidType(Avoid.TOLL_ROADS)
                    .withAvoidType(Avoid.UNPAVED_ROADS)
                    .withAvoidType(Avoid.FERRIES)
                    .withAvoidType(Avoid.MOTORWAYS)
                    .withAvoidType(Avoid.CAR_POOLS)
                    .withTravelMode(TravelMode.TRUCK)
                    .withComputeBestOrder(true)
                    .withVehicleMaxSpeedInKph(90)
                    .withConsiderTraffic(true)
                    .withVehicleWidthInMeters(2.55)
                    .withVehicleHeightInMeters(4.0)
                    .withVehicleLengthInMeters(18.75)
                    .withVehicleWeightInKg(44000)
                    .withVehicleAxleWeightInKg(10000)
                    .withVehicleEngineType(VehicleEngineType.COMBUSTION).build()


            // The request runs on the io scheduler and the callbacks run on the main thread, so
            // the fields and the map are changed only on the UI thread.
            routeDisposables.add(api.planRoute(routeShort).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<RouteResponse>() {
                        override fun onSuccess(routeResponse: RouteResponse) {
                            // Distance and time come from the first route in the response. The
                            // loop then keeps the builder of the last route. With several
                            // RouteItems, every response writes to the same fields, so the values
                            // from the last response to arrive are used.
                            shortestDistance = (routeResponse.routes[0] as FullRoute).summary.lengthInMeters
                            shortestTime = (routeResponse.routes[0] as FullRoute).summary.travelTimeInSeconds

                            for (item in routeResponse.routes) {
                                val points = item.coordinates
                                val routeBuilder = RouteBuilder(points)
                                // The shortest route gets the active style and the fastest the
                                // inactive one; whichever is drawn keeps its style.
                                routeBuilder.style(RouteStyle.DEFAULT_ROUTE_STYLE)
                                shortestRouteBuilder = routeBuilder
                            }
                            // Each successful response re-centres the camera on that item's start
                            // point at zoom 6.
                            map.centerOn(CameraPosition.builder().focusPosition(item.start).zoom(6.0).build())
                        }

                        override fun onError(throwable: Throwable) {
                            Log.e("CCC", "error tomtom: ${throwable.message}")
                            // Shows the failure text to the user; the field for this route stays
                            // as it was, so the delayed task may draw only the other route.
                            Toast.makeText((activity as Context),throwable.localizedMessage,Toast.LENGTH_LONG).show()
                        }
                    }))


            routeDisposables.add(api.planRoute(routeFast).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<RouteResponse>() {
                        override fun onSuccess(routeResponse: RouteResponse) {
                            // Same handling as the shortest callback, writing to the fastest
                            // fields instead.
                            fastestDistance = (routeResponse.routes[0] as FullRoute).summary.lengthInMeters
                            fastestTime = (routeResponse.routes[0] as FullRoute).summary.travelTimeInSeconds
                            for (item in routeResponse.routes) {
                                val points = item.coordinates
                                val routeBuilder = RouteBuilder(points)
                                routeBuilder.style(RouteStyle.DEFAULT_INACTIVE_ROUTE_STYLE)
                                fastestRouteBuilder = routeBuilder
                            }
                            map.centerOn(CameraPosition.builder().focusPosition(item.start).zoom(6.0).build())
                        }

                        override fun onError(throwable: Throwable) {
                            Log.e("CCC", "error tomtom: ${throwable.message}")
                            Toast.makeText((activity as Context),throwable.localizedMessage,Toast.LENGTH_LONG).show()
                        }
                    }))
        }

        // Show the fastest route only if it is not much longer but noticeably quicker than the shortest one
        routeHandler.postDelayed({
            // The fastest route wins only when it is under 20 km (20_000 m) longer and over 20 min
            // (1200 s) quicker. Example: fastest 45_000 m / 3600 s against shortest 40_000 m /
            // 5400 s gives 5_000 < 20_000 and 1800 > 1200, so the fastest is drawn. Otherwise the
            // shortest is drawn. This check runs once, 6 s after the requests are sent. A route
            // not back by then is not drawn; if only one is back, that one is drawn.
            val fastest = fastestRouteBuilder
            // The builders are copied into locals because Kotlin cannot smart-cast mutable
            // properties; the locals let the null checks below narrow the type.
            val shortest = shortestRouteBuilder
            if(fastest != null && (shortest == null || ((fastestDistance - shortestDistance) < 20_000 && (shortestTime - fastestTime) > 1200))) {
                map.addRoute(fastest)
            }else if(shortest != null)
                map.addRoute(shortest)
        },6000L)



    }

    /**************************************************************************************************************************************************
     * Companion
     **************************************************************************************************************************************************/
    companion object {
        /**
         * The one key shared by the message factory and provideRoutePresenter for storing and
         * reading the message.
         */
        @JvmStatic
        private val BUNDLE_KEY_MESSAGE = "BUNDLE_KEY_MESSAGE_ID"

        /**
         * Sets an empty bundle so the presenter provider still finds arguments; the presenter then
         * gets a null message and no route is requested.
         */
        fun newInstance(): TomtomRouteFragment = TomtomRouteFragment().apply {
            arguments = Bundle()
        }

        /**
         * Stores the message as a Serializable, which provideRoutePresenter later casts back to
         * MessageUI.
         */
        fun newInstance(messageUI: MessageUI): TomtomRouteFragment = TomtomRouteFragment().apply {
            arguments = Bundle().apply {
                putSerializable(BUNDLE_KEY_MESSAGE,messageUI)
            }
        }
    }
}
