package com.tomtom.online.sdk.location;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationRequest;

import timber.log.Timber;

/**
 * Creator of LocationSource implementation for use with Maps SDK.
 */
@Deprecated
public class LocationSourceFactory {

    /**
     * Create LocationSource for use in MapsSDK based on Google Play services availability. Use this
     * method, whenever your app doesn't have any other LocationSource already  initialised.
     * @param context
     *            application or activity context
     * @param locationUpdateListener
     *            that you want to receive GPS location updates. You still need to call
     *            {@link LocationSource#activate()}
     * @return LocationSource implementation for use with Maps
     */
    public LocationSource createDefaultLocationSource(Context context, LocationUpdateListener
            locationUpdateListener) {
        Timber.v("createDefaultLocationSource(context = " + context
                        + ", locationUpdateListener = " + locationUpdateListener + ")");
        // Anything other than ConnectionResult.SUCCESS falls back to BasicLocationSource. That
        // includes Play services being present but disabled or needing an update.
        if (getGoogleAdiAvailability(context)) {
            Timber.d("Google Play Services available. Using FusedLocationSource.");

            // This overload always gives the fused source the driving request. Callers that need
            // other frequency, power or accuracy settings use the three-argument overload.
            return createFusedLocationSource(context,
                                             locationUpdateListener,
                                             LocationRequestsFactory.create()
                                                                    .createDrivingLocationRequest()
            );
        } else {
            Timber.d("Google Play Services unavailable. Using BasicLocationSource.");

            return createBasicLocationSource(context, locationUpdateListener);
        }
    }

    /**
     * Create LocationSource for use in MapsSDK based on Google Play service availability. Use this
     * method, whenever your app doesn't have any other LocationSource already  initialised.
     * @param context
     *            application or activity context
     * @param locationUpdateListener
     *            that you want to receive GPS location updates. You still need to call
     *            {@link LocationSource#activate()}
     * @param locationRequest
     *            request parameters with set desired frequency, power consumption and accuracy.
     *            Request is used only when Google Play services is available.
     * @return LocationSource implementation for use with Maps
     */
    public LocationSource createDefaultLocationSource(Context context, LocationUpdateListener
            locationUpdateListener, LocationRequest locationRequest) {
        Timber.v("createDefaultLocationSource(context = " + context
                + ", locationUpdateListener = " + locationUpdateListener
                + ", locationRequest = " + locationRequest + ")");
        if (getGoogleAdiAvailability(context)) {
            Timber.d("Google Play Services available. Using FusedLocationSource.");

            // locationRequest reaches only the fused source. The basic fallback below never sees
            // it.
            return createFusedLocationSource(context, locationUpdateListener, locationRequest);
        } else {
            Timber.d("Google Play Services unavailable. Using BasicLocationSource.");

            return createBasicLocationSource(context, locationUpdateListener);
        }
    }

    /**
     * The listener is registered before returning, but activate() is not called here. The caller
     * has to call it to start updates.
     */
    @VisibleForTesting
    BasicLocationSource createBasicLocationSource(Context context, LocationUpdateListener
            locationUpdateListener) {
        BasicLocationSource basicLocationSource = new BasicLocationSource(context);
        basicLocationSource.addLocationUpdateListener(locationUpdateListener);

        return basicLocationSource;
    }

    /**
     * Same contract as createBasicLocationSource: the listener is added, and activate() is left to
     * the caller.
     */
    @VisibleForTesting
    FusedLocationSource createFusedLocationSource(Context context, LocationUpdateListener
            locationUpdateListener, LocationRequest locationRequest) {
        FusedLocationSource fusedLocationSource = new FusedLocationSource(context, locationRequest);
        fusedLocationSource.addLocationUpdateListener(locationUpdateListener);

        return fusedLocationSource;
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. It is package-visible so either branch of
     * createDefaultLocationSource can be forced.
     */
    @VisibleForTesting
    boolean getGoogleAdiAvailability(Context context) {
        int googleAPIAvailability = GoogleApiAvailability.getInstance()
                                                         .isGooglePlayServicesAvailable(context);

        return googleAPIAvailability == ConnectionResult.SUCCESS;
    }

}
