/*
 * Loads the route of a route message for the location view, and posts a chosen geo point onto the
 * event bus. loadRoute takes one of two paths. If the first route has no polyline, buildPath
 * requests driving directions leg by leg for each route's waypoints. Otherwise the stored
 * polylines go to ChatUtils.loadRoute. Both paths store their result in route and tell the view to
 * redraw. The main-thread handler carries direction callbacks, chains legs and debounces redraws.
 * onDestroy clears pending posts and shuts down the shared GeoApiContext.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.location

import android.app.Application
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.SendMediaEvent
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.google.android.gms.maps.model.LatLng
import com.google.maps.DirectionsApi
import com.google.maps.GeoApiContext
import com.google.maps.PendingResult
import com.google.maps.model.DirectionsResult
import com.google.maps.model.TravelMode
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * messageUI is read only by loadRoute, so a null or non-ROUTE message makes loadRoute do nothing.
 */
@InjectViewState
class LocationPresenter(
        var messageUI: MessageUI?
) : MvpPresenter<LocationView>() {

    @Inject
    lateinit var rxEventBus: RxEventBus

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var globalSetting: GlobalSetting

    @Inject
    lateinit var app: Application

    /**
     * Holds one point list per route. The waypoint path appends a list as each route finishes,
     * while the polyline path replaces the whole value with the ChatUtils result.
     */
    var route: java.util.ArrayList<List<LatLng>>? = null

    /**
     * Bound to the main looper, so every listener call, leg continuation and redraw posted through
     * it runs on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Shared by every buildPath request and shut down in onDestroy.
     */
    private val geoApiContext = GeoApiContext.Builder()
            .apiKey("YOUR_GOOGLE_MAPS_API_KEY")
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()

    // Redraws the route once partial results stop arriving
    private var updateRouteRunnable: Runnable = object : Runnable {
        override fun run() {
            viewState.loadRoute()
        }
    }

    /**
     * Runs after the property initializers above, so handler, geoApiContext and
     * updateRouteRunnable already exist when loadRoute uses them. Injection must come first
     * because the polyline branch reads app.
     */
    init {
        App.applicationComponent!!
                .inject(this)
        loadRoute()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null token removes every pending callback, including a scheduled redraw and queued
        // buildPath continuations.
        handler.removeCallbacksAndMessages(null)
        geoApiContext.shutdown()
    }

    fun closeFragment() {
        viewState.onCloseFragment()
    }

    fun showCheckGPSDialog(show: Boolean) {
        viewState.onShowEnabledGPSDialog(show)
    }

    /**
     * Each call starts over with the progress bar shown, the retry snackbar hidden and, on the
     * waypoint path, a fresh route list.
     */
    fun loadRoute() {
        if (messageUI?.type == MessageType.ROUTE) {
            viewState.onShowProgressBar(true)
            viewState.onShowRetrySnackBar(false)
            val message = messageUI
                    ?.message as MessageUI.MessageContent<ArrayList<MessageUI.RouteMessage>>
            val content = message.content
            val firstOrNull = content.firstOrNull()
            // The branch is decided by the first route only. Empty content also lands here because
            // firstOrNull is null. In the else branch, routes without a polyline are skipped.
            if (firstOrNull?.polyline == null) {
                val localRoute = arrayListOf<List<LatLng>>()
                route = localRoute
                // With no routes, no buildPath runs and no listener would hide the progress bar,
                // so it is hidden here.
                if (content.isEmpty()) viewState.onShowProgressBar(false)
                content.forEach {
                    // Converts this route's waypoints to LatLng. For example, waypoints A, B and C
                    // lead to two direction requests, A to B and then B to C.
                    object : ArrayList<LatLng>() {
                        init {
                            it.waypoints.forEach {
                                this.add(LatLng(it.latitude, it.longitude))
                            }
                        }
                    }.let { list ->
                        buildPath(list, 0, object : DirectionDecodePathListener {
                            // One route's failure shows the retry snackbar, but the other routes
                            // keep loading and a later onResult hides it again.
                            override fun onError(err: Throwable?) {
                                viewState.onShowProgressBar(false)
                                viewState.onShowRetrySnackBar(true)
                            }

                            // Each finished route appends one list. The redraw runs 500 ms after
                            // the latest result, so routes finishing close together cause one view
                            // loadRoute. Progress hides at the first result even while other
                            // routes are pending.
                            override fun onResult(result: ArrayList<LatLng>) {
                                localRoute.add(result)
                                handler.removeCallbacks(updateRouteRunnable)
                                handler.postDelayed(updateRouteRunnable, 500L)
                                viewState.onShowProgressBar(false)
                                viewState.onShowRetrySnackBar(false)
                            }
                        })
                    }
                }
            } else {
                object : ArrayList<String>() {
                    init {
                        content.forEach {
                            it.polyline?.let {
                                this.add(it)
                            }
                        }
                    }
                }.let { polylines ->
                    ChatUtils.loadRoute(app.applicationContext, polylines, object : ChatUtils.Companion.RouteListener {
                        override fun onError(err: Throwable?) {
                            viewState.onShowProgressBar(false)
                            viewState.onShowRetrySnackBar(true)
                        }

                        // Replaces route with the ChatUtils result, which may be null, and redraws
                        // at once without the debounce.
                        override fun onResult(result: ArrayList<List<LatLng>>?) {
                            route = result
                            viewState.onShowProgressBar(false)
                            viewState.onShowRetrySnackBar(false)
                            viewState.loadRoute()
                        }
                    })
                }
            }
        }
    }

    // Requests directions leg by leg between consecutive waypoints and collects the decoded path
    fun buildPath(listLatLng: ArrayList<LatLng>, iterator: Int, resultListener: DirectionDecodePathListener, resultPath: ArrayList<LatLng>? = null) {
        val list = resultPath ?: arrayListOf<LatLng>()
        val origin = listLatLng.getOrNull(iterator)
        val destination = listLatLng.getOrNull(iterator + 1)
        if (origin != null && destination != null) {
            DirectionsApi
                    .getDirections(geoApiContext,
                            "${origin.latitude},${origin.longitude}",
                            "${destination.latitude},${destination.longitude}")
                    .mode(TravelMode.DRIVING)
                    .avoid(DirectionsApi.RouteRestriction.TOLLS)
                    .setCallback(object : PendingResult.Callback<DirectionsResult> {
                        // A failed leg ends this route's chain: onError is reported, no further
                        // legs are requested and the points gathered so far are not delivered.
                        override fun onFailure(e: Throwable?) {
                            handler.post(Runnable { resultListener.onError(e) })
                        }

                        override fun onResult(result: DirectionsResult?) {
                            // The decoded points of every step of every leg of every returned
                            // route are appended in order. A null result adds nothing, yet the
                            // chain still moves on to the next leg.
                            result?.routes?.forEach {
                                it.legs.forEach {
                                    it.steps.forEach {
                                        val decodedPath = it.polyline.decodePath()
                                        decodedPath.forEach {
                                            list.add(
                                                    LatLng(it.lat, it.lng)
                                            )
                                        }
                                    }
                                }
                            }
                            // The next leg is posted to the handler rather than called directly,
                            // so onDestroy can drop it while it is still queued.
                            handler.post(object : Runnable {
                                override fun run() {
                                    buildPath(listLatLng, iterator + 1, resultListener, list)
                                }
                            })
                        }
                    })
        } else {
            handler.post(object : Runnable {
                override fun run() {
                    resultListener.onResult(list)
                }
            })
        }
    }

    /**
     * The single point is wrapped in a list because SendMediaEvent is built from a list, and the
     * sending is left to the bus subscribers.
     */
    fun sendGeo(lat: Double, lon: Double) {
        rxEventBus.post(SendMediaEvent(object : ArrayList<MessageUI.GeoMessage>() {
            init {
                add(MessageUI.GeoMessage(lat, lon))
            }
        }))
    }

    /**
     * Listener for buildPath. Both methods are always invoked through handler, on the main thread.
     */
    interface DirectionDecodePathListener {
        fun onError(err: Throwable?)
        fun onResult(result: java.util.ArrayList<LatLng>)
    }
}
