// Stand-in for the obsatro SDK's UiComponentsLayer: the views laid over the map.
package com.obsatro.online.sdk.map;

import android.view.ViewGroup;

import com.obsatro.online.sdk.map.ui.arrowbuttons.PanningControlsView;
import com.obsatro.online.sdk.map.ui.compass.CompassView;
import com.obsatro.online.sdk.map.ui.currentlocation.CurrentLocationView;
import com.obsatro.online.sdk.map.ui.logo.LogoView;
import com.obsatro.online.sdk.map.ui.zoom.ZoomingControlsView;

public interface UiComponentsLayer {
    ViewGroup getMarkerBalloonsLayerView();

    CompassView getCompassView();

    CurrentLocationView getCurrentLocationView();

    PanningControlsView getPanningControlsView();

    ZoomingControlsView getZoomingControlsView();

    LogoView getLogoView();
}
