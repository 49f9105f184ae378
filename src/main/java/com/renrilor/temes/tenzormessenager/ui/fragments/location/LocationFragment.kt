/*
 * Shows a Google map inside a fragment in one of two modes, chosen by whether the presenter holds
 * a MessageUI taken from the fragment arguments. Without a message, the user pans a marker to pick
 * a point, or takes their own position, and the choice goes to the presenter through sendGeo
 * before the fragment pops itself. With a message, it shows that message's stored point (GPS type)
 * or the polylines the presenter holds (ROUTE type). Location permission is asked for in
 * onViewCreated; the map is set up only once it is granted. Device fixes come from
 * LocationManager, which is subscribed in onResume and unsubscribed in onPause and onDestroy, and
 * each fix updates the label, the ripple and the camera.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.location

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Address
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.common.BaseFragment
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.maputil.MapRipple
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.snackbar.Snackbar

/**
 * Implements LocationView, so the presenter drives the GPS dialog, retry snackbar, progress bar
 * and route drawing through the on... and loadRoute callbacks below.
 */
class LocationFragment : BaseFragment(), LocationView, View.OnClickListener {

    @InjectPresenter
    lateinit var locationPresenter: LocationPresenter

    /**
     * Called through the presenters binder to build the presenter. It passes the serialized
     * MessageUI when the arguments hold a non-null one, and null otherwise; null selects the
     * pick-a-location mode. The arguments bundle is always set by both newInstance factories.
     */
    @ProvidePresenter
    fun provideChatPresenter(): LocationPresenter {
        return LocationPresenter(
            if(arguments!!.containsKey(BUNDLE_KEY_MESSAGE) && arguments!!.getSerializable(
                    BUNDLE_KEY_MESSAGE
                ) != null
            ) arguments!!.getSerializable(BUNDLE_KEY_MESSAGE) as MessageUI
            else null
        )
    }

    private lateinit var locationManager: LocationManager

    /**
     * Null until onMapReady runs, so every use before then has to go through ?. or a null check.
     */
    var map: GoogleMap? = null

    private var mapRipple: MapRipple? = null

    /**
     * Last device position, set from each non-null fix and restored from saved state; the "my
     * position" button falls back to it.
     */
    private var myLocation: LatLng? = null

    /**
     * Camera center in selection mode; it stays null until the camera first moves, so the send
     * button does nothing before then.
     */
    var targetLocation: LatLng? = null

    private var snackbar: Snackbar? = null

    /**
     * Only ever filled from saved state; the "my position" button prefers its first entry over
     * myLocation.
     */
    private var listAddresses: ArrayList<Address>? = null

    /**
     * Set while the permission dialog is open, so that repeated onResume calls do not stack a
     * second dialog.
     */
    private var showPermissionDialog: Boolean = false

    /**
     * Set as soon as getMapAsync is requested, so onResume does not request the map again before
     * onMapReady has fired.
     */
    private var mapRequested: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets onCreateOptionsMenu and onOptionsItemSelected take part in the host's options menu,
        // on top of the toolbar menu set up in onViewCreated.
        setHasOptionsMenu(true)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(object :View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Both the down and the up event of the back key are consumed, but the back stack
                // pops only on up, so one press pops once.
                if (keyCode === KeyEvent.KEYCODE_BACK) {
                    if (event!!.action === KeyEvent.ACTION_UP) {
                       activity?.supportFragmentManager?.popBackStack()
                    }
                    return true
                }
                return false
            }
        })

        // In view mode the controls for sending a location are hidden, because there is nothing to
        // send.
        if(locationPresenter.messageUI != null) {
            requireView().findViewById<LinearLayout>(R.id.layout_my_geo_pos).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.select_geo_layout).visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireActivity().supportFragmentManager.popBackStack()
            }
        })

        requireView().findViewById<TextView>(R.id.txt_progress).text =
            LocaleController().getStringInternal(
                "text_wait_loading", R.string.text_wait_loading)

        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.location_menu)

        // Switches the map type from the toolbar menu; before onMapReady the ?. makes a tap do
        // nothing, but the item still counts as handled.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener{
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.action_map -> {
                        map?.mapType  = GoogleMap.MAP_TYPE_NORMAL
                        return true
                    }

                    R.id.action_satellite -> {
                        map?.mapType = GoogleMap.MAP_TYPE_SATELLITE
                        return true
                    }

                    R.id.action_hybrid -> {
                        map?.mapType = GoogleMap.MAP_TYPE_HYBRID
                        return true
                    }

                    else -> {
                        return false
                    }
                }
            }
        })

        // Menu item titles are recolored to black
        val m = requireView().findViewById<Toolbar>(R.id.toolbar).menu
        for (i in 0 until m.size()) {
            val mi = m.getItem(i)
            var s = requireView().findViewById<Toolbar>(R.id.toolbar).menu.getItem(i).title.toString()
            var ss = SpannableString(s)
            // The span covers the whole title, from 0 to its length, so every character turns
            // black.
            ss.setSpan(ForegroundColorSpan(Color.BLACK), 0, ss.length, 0)
            mi.title = ss
        }

        // Saved state wins over any current value: after a rotation the address list and the last
        // position come back from the bundle written in onSaveInstanceState.
        listAddresses?.clear()
        if(savedInstanceState != null) {
            listAddresses = savedInstanceState.getParcelableArrayList(BUNDLE_KEY_LIST)
            myLocation = savedInstanceState.getParcelable(BUNDLE_KEY_LOCATION)
        }

        locationManager = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        requireView().findViewById<LinearLayout>(R.id.layout_my_geo_pos).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.select_geo_layout).setOnClickListener(this)
        // Without fine location permission the map is not set up here; onRequestPermissionsResult
        // calls initMap once the user grants it.
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION_PERMISSIONS)
        }
        else {
            initMap(savedInstanceState)
        }

    }

    private fun initMap(savedInstanceState: Bundle?) {
        // Set before the async request so that onResume, which may run before onMapReady, sees the
        // map as already on its way.
        mapRequested = true
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(object :
            OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                map = googleMap
                savedInstanceState?.let {
                    // Restores the map type saved in onSaveInstanceState; NORMAL is used when the
                    // bundle lacks the key.
                    map!!.mapType = it.getInt(BUNDLE_KEY_MAP_TYPE, GoogleMap.MAP_TYPE_NORMAL)
                }

                if ((ActivityCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED)
                    &&
                    ActivityCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_LOCATION_PERMISSIONS)
                }
                map!!.isMyLocationEnabled = true


                val uiSettings = map!!.uiSettings;
                uiSettings.setZoomControlsEnabled(true);


                // View mode: the label only follows the camera, and no selection marker is placed.
                if(locationPresenter.messageUI != null) {
                    map!!.setOnCameraMoveListener(object : GoogleMap.OnCameraMoveListener{
                        override fun onCameraMove() {
                            requireView().findViewById<TextView>(R.id.txt_select_gps_coordinates).text =
                                "GPS: "+ formatLocation(
                                    map!!.cameraPosition.target
                                )
                        }
                    })

                    // Routes are drawn at once if the presenter already holds them; otherwise the
                    // presenter can call loadRoute later through LocationView.
                    if(locationPresenter.messageUI?.type == MessageType.ROUTE) {
                        loadRoute()
                    }
                }
                else {
                    // The marker follows the camera center and marks the location to send
                    val marker = map!!.addMarker(
                        MarkerOptions()
                            .position(map!!.cameraPosition.target)
                            .draggable(true)
                    )
                    // Each camera move, whether from the user or from an animateCamera call in the
                    // location listener, moves the marker and the target together. As a result, a
                    // device fix in this mode re-centers the selection on the device.
                    map!!.setOnCameraMoveListener(object : GoogleMap.OnCameraMoveListener{
                        override fun onCameraMove() {

                            targetLocation = map!!.cameraPosition.target

                            marker.position = map!!.cameraPosition.target

                            requireView().findViewById<TextView>(R.id.txt_select_gps_coordinates).text =
                                "GPS: "+ formatLocation(
                                    map!!.cameraPosition.target
                                )
                        }
                    })
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_LOCATION_PERMISSIONS -> {
                // Only the first result is checked. Both request arrays list fine location first,
                // so granting fine and denying coarse still counts as allowed.
                var allowed = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED

                if(allowed) {
                    // Passing null means no saved map type is restored, so the map starts as
                    // NORMAL.
                    initMap(null)
                }
                else {
                    //прав нет - открываем настройки приложения
                    val intent = Intent()
                    // On denial the app details settings screen opens, so the user can grant the
                    // permission there; NEW_TASK starts it in its own task.
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }

            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.location_menu, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Only the map, satellite and hybrid items change the map type; everything else falls through
     * to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handle button clicks
        if (item.itemId == R.id.action_map) {
            map?.mapType = GoogleMap.MAP_TYPE_NORMAL
        } else if (item.itemId == R.id.action_satellite) {
            map?.mapType = GoogleMap.MAP_TYPE_SATELLITE
        } else if (item.itemId == R.id.action_hybrid) {
            map?.mapType = GoogleMap.MAP_TYPE_HYBRID
        }
        // The map type is changed first, and the item is then passed on, so the superclass decides
        // the return value.
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Sends the camera center picked by panning; the fragment closes only when a point was
            // actually sent.
            R.id.btn_geo_send, R.id.select_geo_layout -> {

                if (targetLocation != null) {
                    locationPresenter.sendGeo(targetLocation!!.latitude, targetLocation!!.longitude)

                    requireActivity().supportFragmentManager.popBackStack()
                }

            }
            R.id.layout_my_geo_pos -> {

                // The first restored address comes first and the last device fix second; with
                // neither, the tap is ignored and the fragment stays open.
                if (listAddresses?.firstOrNull() != null) {
                    locationPresenter.sendGeo(listAddresses!!.first().latitude, listAddresses!!.first().longitude)

                    requireActivity().supportFragmentManager.popBackStack()
                }
                else if(myLocation != null){
                    locationPresenter.sendGeo(myLocation!!.latitude, myLocation!!.longitude)

                    requireActivity().supportFragmentManager.popBackStack()
                }
            }
        }
    }

    override fun onCloseFragment() {
        fragmentManager?.popBackStack()
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so the GPS prompt comes back each time the user returns with
        // GPS still off.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationPresenter.showCheckGPSDialog(true)
        }

        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            // Nothing is subscribed while neither permission is granted; the early return also
            // skips map setup until a later resume finds a permission in place.
            if(!showPermissionDialog)
                showPermissionDialog()

            return
        }
        // Covers the case where permission was granted outside the app (for example in settings)
        // after onViewCreated had only sent a request.
        if(map == null && !mapRequested)
            initMap(null)
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // GPS updates need fine permission, so they are asked for only when it is held. The
            // arguments are a minimum time of 0 and a minimum distance of 10 m, so a fix arrives
            // only after about 10 m of movement.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                0,
                10f,
                locationListener
            )
        }
        // Network updates run under either fine or coarse permission, with the same 0 time and 10
        // m distance limits.
        locationManager.requestLocationUpdates(
            LocationManager.NETWORK_PROVIDER,
            0,
            10f,
            locationListener
        )
    }

    /**
     * One listener instance is shared by both providers, and onPause and onDestroy unregister it
     * through removeUpdates.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location?) {

            // A null fix keeps the previous myLocation instead of clearing it.
            if(location != null)
                myLocation = LatLng(location.latitude, location.longitude)

            // Only fixes from the GPS provider change the "my GPS" label; network fixes update
            // position and camera but not the text.
            showLocation(location)
            if(map != null) {
                // A new ripple object is created on every fix. The previous one is stopped first,
                // so onDestroy stops only the latest.
                if(mapRipple != null && mapRipple!!.isAnimationRunning) {
                    mapRipple!!.stopRippleMapAnimation()
                }
                // The ripple is configured with 3 ripples, a distance of 10000.0, a duration of
                // 12000 and transparency 0.5 before it starts.
                mapRipple =
                    MapRipple(map!!, LatLng(location!!.latitude, location.longitude), activity!!)
                mapRipple?.withNumberOfRipples(3)
                mapRipple?.withFillColor(Color.parseColor("#FFA3D2E4"))
                mapRipple?.withStrokeColor(Color.BLACK)
                mapRipple?.withStrokewidth(0)
                mapRipple?.withDistance(10000.0)
                mapRipple?.withRippleDuration(12000)
                mapRipple?.withTransparency(0.5f)
                if(mapRipple != null && !mapRipple!!.isAnimationRunning) {
                    mapRipple!!.startRippleMapAnimation()
                }
            }

            // For a GPS message the camera goes to the message's stored point at zoom 17, not to
            // the device, and a marker is added there.
            if(locationPresenter.messageUI != null && locationPresenter.messageUI!!.type == MessageType.GPS) {
                val geo = (locationPresenter.messageUI!!.message as MessageUI.MessageContent<MessageUI.GeoMessage>).content

                val cameraPosition = CameraPosition.Builder()
                    .target(
                        LatLng(geo.latitude, geo.longitude)
                    )
                    .zoom(17f)
                    .build()

                map?.addMarker(MarkerOptions().position(LatLng(geo.latitude, geo.longitude)))
                val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)
                map?.animateCamera(cameraUpdate)

            } else if(locationPresenter.messageUI?.type != MessageType.ROUTE && location != null) {
                val cameraPosition = CameraPosition.Builder()
                    .target(LatLng(location.latitude, location.longitude))
                    .zoom(17f)
                    .build()
                val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)
                map?.animateCamera(cameraUpdate)

            }
        }

        override fun onProviderEnabled(provider: String?) {
            // When a provider comes back on, its last known fix is shown at once instead of
            // waiting for the next update.
            showLocation(locationManager.getLastKnownLocation(provider))
        }

        override fun onProviderDisabled(provider: String?) {

        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {


        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the subscriptions made in onResume, so no fixes arrive while the fragment is
        // paused.
        locationManager.removeUpdates(locationListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Restored in onViewCreated. A null list or location is stored as null, and the restore
        // then yields null again.
        outState.putParcelableArrayList(BUNDLE_KEY_LIST, listAddresses)
        outState.putParcelable(BUNDLE_KEY_LOCATION, myLocation)
        // The map type is saved only once the map exists; otherwise initMap falls back to NORMAL
        // on restore.
        if(map != null){
            outState.putInt(BUNDLE_KEY_MAP_TYPE, map!!.mapType)
        }
    }

    override fun onDestroyView() {

        // A LENGTH_INDEFINITE snackbar would otherwise stay attached to a view that is being
        // destroyed.
        snackbar?.dismiss()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Removes the updates again and stops only the latest ripple, which is the one still held
        // in mapRipple.
        locationManager.removeUpdates(locationListener)

        if(mapRipple != null && mapRipple!!.isAnimationRunning) {
            mapRipple!!.stopRippleMapAnimation()
        }
        super.onDestroy()
    }

    private fun formatLocation(location: Location?): String {
        // Formats with six decimals in the default locale: latitude 55.7558 and longitude 37.6173
        // give "(55.755800, 37.617300)". A null location gives an empty string.
        return if (location == null) "" else String.format(
            "(%1\$.6f, %2\$.6f)",
            location.latitude,
            location.longitude
        )
    }

    /**
     * Same format as the Location overload, used for camera targets, which are never null.
     */
    private fun formatLocation(latlng: LatLng): String {
        return String.format(
            "(%1\$.6f, %2\$.6f)",
            latlng.latitude,
            latlng.longitude
        )
    }

    private fun showLocation(location: Location?) {
        if (location == null) return
        // Network fixes are skipped here, so the label only shows coordinates from the GPS
        // provider.
        if (location.provider == LocationManager.GPS_PROVIDER) {
            (requireView().findViewById<TextView>(R.id.txt_my_gps_coordinates)).text =
                "GPS: " + formatLocation(location)
        }
    }

    override fun onShowEnabledGPSDialog(show: Boolean) {
        if (show) {
            // The dialog cannot be cancelled by touching outside it: the user must pick Cancel,
            // which only closes it, or OK, which opens the system location source settings.
            val builder = AlertDialog.Builder(activity!!)
            builder.setTitle(R.string.app_name)
                .setMessage(R.string.text_gps_dialog)
                .setCancelable(false)
                .setNegativeButton(
                    R.string.text_cancel,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, id: Int) {
                            dialog.cancel()
                        }
                    })
                .setPositiveButton(R.string.text_ok,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, id: Int) {
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        }
                    })
            val alert = builder.create()
            alert.show()
        }
    }

    override fun onShowRetrySnackBar(show: Boolean) {
        // Any earlier snackbar is dismissed first, so at most one is shown, and show = false just
        // hides it.
        snackbar?.dismiss()
        if (show) {
            snackbar = Snackbar.make(
                requireView(),
                LocaleController().getStringInternal(
                    "text_something_went_wrong",
                    R.string.text_something_went_wrong
                ),
                Snackbar.LENGTH_INDEFINITE
            )
                .setAction(
                    LocaleController().getStringInternal(
                        "text_retry",
                        R.string.text_retry
                    ),
                    object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            // Retry asks the presenter to fetch the route again; on success the
                            // presenter calls this fragment's loadRoute.
                            locationPresenter.loadRoute()
                        }
                    }
                )
                .setActionTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            snackbar?.show()
        }

    }

    override fun onShowProgressBar(show: Boolean) {
        // The overlay holds the text set from text_wait_loading in onViewCreated.
        requireView().findViewById<LinearLayout>(R.id.layout_progress).visibility =
            if (show) View.VISIBLE else View.GONE
    }

    /**
     * Draws the presenter's route once the map exists, otherwise does nothing; onMapReady calls it
     * again for ROUTE messages.
     */
    override fun loadRoute(){
        if (map != null) {
            // Clearing first removes earlier polylines and markers, so a retry does not draw the
            // route twice.
            map!!.clear()
            val routeBuilder = LatLngBounds.Builder()
            var routeIncluded = false

            if (locationPresenter.route != null) {
                // Each entry of route is one polyline. All points of all polylines go into a
                // single bounds: for example, polylines with 3 and 2 points give a box around all
                // 5.
                for (poly in locationPresenter.route!!) {
                    poly.forEach {
                        routeBuilder.include(it)
                        routeIncluded = true
                    }

                    map!!.addPolyline(
                        PolylineOptions()
                            .clickable(true)
                            .addAll(poly)
                    )
                }
                // LatLngBounds.Builder.build() throws when no point was included, so empty
                // polylines or an empty route leave the camera where it is.
                if (routeIncluded) {
                    val routeBounds = routeBuilder.build()
                    // The padding is 40 passed through toPx, so the route does not touch the map
                    // edges.
                    val route = CameraUpdateFactory.newLatLngBounds(routeBounds, 40.toPx())

                    map!!.animateCamera(route)
                }
            }
        }
    }

    private fun showPermissionDialog() {
        // Set before showing, so onResume does not open a second dialog while this one is up.
        showPermissionDialog = true

        val builder = android.app.AlertDialog.Builder(requireActivity())
        builder.setMessage(
            LocaleController().getStringInternal(
                "text_permission_dialog",
                R.string.text_permission_dialog
            )
        )
        builder.setCancelable(false)
        // If no rationale should be shown, the system will not prompt again (or the user never saw
        // the prompt), so the app settings screen opens; otherwise both permissions are requested
        // once more, with the result going to onRequestPermissionsResult.
        builder.setPositiveButton(
            LocaleController().getStringInternal(
                "text_yes",
                R.string.text_yes
            )
        ) { dialog, which ->

            if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ), REQUEST_LOCATION_PERMISSIONS
                )
            }
            // Cleared in the button handler so a later onResume can show the dialog again if
            // permission is still missing.
            showPermissionDialog = false
            dialog.cancel()
        }

        val dialog = builder.create()
        dialog.show()
        // Buttons exist only after the dialog has been shown
        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton?.setTextColor(Color.GREEN)

    }

    companion object {
        private const val BUNDLE_KEY_MESSAGE = "BUNDLE_KEY_MESSAGE_ID"
        /**
         * Matched in onRequestPermissionsResult to pick out the location permission result.
         */
        private const val REQUEST_LOCATION_PERMISSIONS = 1294

        private const val BUNDLE_KEY_LIST = "BUNDLE_KEY_LIST"
        private const val BUNDLE_KEY_LOCATION = "BUNDLE_KEY_LOCATION"
        private const val BUNDLE_KEY_MAP_TYPE = "BUNDLE_KEY_MAP_TYPE"

        /**
         * Opens the fragment in selection mode: the bundle is empty, so provideChatPresenter
         * passes null.
         */
        fun newInstance(): LocationFragment {
            val args = Bundle()

            val fragment = LocationFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Opens the fragment in view mode for an existing GPS or ROUTE message; MessageUI must be
         * Serializable to go into the bundle.
         */
        fun newInstance(messageUI: MessageUI): LocationFragment {
            val args = Bundle().apply {
                putSerializable(BUNDLE_KEY_MESSAGE, messageUI)
            }

            val fragment = LocationFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
