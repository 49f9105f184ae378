// Stand-in for the TomTom SDK's UiComponentsLayer: the views laid over the map.
package com.tomtom.online.sdk.map;

import android.view.ViewGroup;

import com.tomtom.online.sdk.map.ui.arrowbuttons.PanningControlsView;
import com.tomtom.online.sdk.map.ui.compass.CompassView;
import com.tomtom.online.sdk.map.ui.currentlocation.CurrentLocationView;
import com.tomtom.online.sdk.map.ui.logo.LogoView;
import com.tomtom.online.sdk.map.ui.zoom.ZoomingControlsView;

public interface UiComponentsLayer {
    ViewGroup getMarkerBalloonsLayerView();

    CompassView getCompassView();

    CurrentLocationView getCurrentLocationView();

    PanningControlsView getPanningControlsView();

    ZoomingControlsView getZoomingControlsView();

    LogoView getLogoView();
}
