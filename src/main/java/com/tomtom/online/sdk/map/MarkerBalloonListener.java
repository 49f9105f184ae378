/*
 * Shows a balloon view for a selected marker and removes it when the marker is deselected. The
 * balloons layer holds at most one balloon view, because both showing and clearing empty the whole
 * layer. The view comes from the marker settings' balloon view adapter, which first creates it and
 * then binds it to the marker and balloon.
 */
package com.tomtom.online.sdk.map;

import android.view.View;
import android.view.ViewGroup;

import com.tomtom.online.sdk.common.func.FuncUtils;

import timber.log.Timber;

class MarkerBalloonListener implements OnMarkerSelectedListener {

    private ViewGroup balloonsLayer;
    private MarkerSettings2 markerSettings;

    public MarkerBalloonListener(ViewGroup balloonsLayer, MarkerSettings2 markerSettings) {
        this.balloonsLayer = balloonsLayer;
        this.markerSettings = markerSettings;
    }

    @Override
    public void onMarkerSelected(final Marker marker) {
        Timber.v("onMarkerSelected(marker = " + marker + ")");
        showBalloon(marker);
    }

    public void showBalloon(final Marker marker) {
        Timber.v("onCreateMarkerBalloon(marker = " + marker + ")");
        // A marker that cannot show a balloon leaves the layer untouched, so an earlier balloon
        // stays visible.
        if (marker.canShowBalloon()) {
            Timber.v("Marker balloon can be shown");

            FuncUtils.apply(marker.getMarkerBalloon(), balloon -> createMarkerBalloon(marker, balloon));
        }
    }


    private void createMarkerBalloon(final Marker marker, MarkerBalloon balloon) {
        inflateBalloonView(marker, balloon);
        Timber.v("Marker balloon has been created");
    }

    private void inflateBalloonView(Marker marker, MarkerBalloon balloon) {
        // Emptied before the new view is created, which replaces any balloon another marker had.
        balloonsLayer.removeAllViews();

        View view = markerSettings.getMarkerBalloonViewAdapter().onCreateView(balloonsLayer, marker, balloon);

        // Stored on the settings before binding, so it is already set while onBindView runs.
        markerSettings.balloonView = view;

        markerSettings.getMarkerBalloonViewAdapter().onBindView(view, marker, balloon);
    }

    @Override
    public void onMarkerDeselected(Marker marker) {
        Timber.v("onMarkerDeselected(marker = " + marker + ")");
        FuncUtils.apply(marker.getMarkerBalloon(), balloon -> clearBalloon(balloon));
    }

    private void clearBalloon(MarkerBalloon balloon) {
        // Removes every view in the layer, not just this marker's balloon.
        balloonsLayer.removeAllViews();
    }
}
