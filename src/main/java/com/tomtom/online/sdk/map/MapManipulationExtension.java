package com.tomtom.online.sdk.map;

import com.tomtom.online.sdk.common.location.BoundingBox;
import com.tomtom.online.sdk.common.location.LatLng;

import java.util.List;

/**
 * Camera and viewport operations. The non-deprecated ways to move the camera are centerOn with a
 * CameraFocusArea or CameraPosition, the zoom methods and the bounds setters.
 */
public interface MapManipulationExtension {
    /**
     * Updates the camera position so that the map center coincides with position.
     *
     * @param latitude  the latitude value of the target position.
     * @param longitude the longitude value of the target position.
     */
    @Deprecated
    void centerOn(double latitude, double longitude);

    /**
     * Updates the camera position so that the map center coincides with position.
     *
     * @param latitude  the latitude value of the target position.
     * @param longitude the longitude value of the target position.
     * @param zoom      the desired zoom value.
     */
    @Deprecated
    void centerOn(double latitude, double longitude, double zoom);

    /**
     * Updates the camera position so that the map center coincides with position.
     * @param position the target position.
     */
    @Deprecated
    void centerOn(LatLng position);

    /**
     * Updates the camera position so that the map center coincides with position.
     * @param position the target position.
     * @param zoom     the desired zoom value.
     */
    @Deprecated
    void centerOn(LatLng position, double zoom);

    /**
     * Updates the camera position so that the map center coincides with position.
     * @param latitude  the latitude value of the target position.
     * @param longitude the longitude value of the target position.
     * @param zoom      the desired zoom value.
     * @param duration  duration of the animated update in milliseconds.
     */
    @Deprecated
    void centerOn(double latitude, double longitude, double zoom, int duration);

    /**
     * Updates the camera position so that the map center coincides with position, using the
     * default zoom.
     *
     * @param latitude  the latitude value of the target position.
     * @param longitude the longitude value of the target position.
     */
    @Deprecated
    void centerOnWithDefaultZoom(double latitude, double longitude);

    /**
     * Optional method. If {@link com.tomtom.online.sdk.location.LocationSource}
     * has been set previously and have any location provided.
     */
    void centerOnMyLocation();

    /**
     * Optional method. Centers on the user location with the map oriented north up, if
     * {@link com.tomtom.online.sdk.location.LocationSource}
     * has been set previously and have any location provided.
     */
    void centerOnMyLocationWithNorthUp();

    /**
     * Zooms into the map with the default animation.
     */
    void zoomIn();

    /**
     * Zooms out of the map with the default animation.
     */
    void zoomOut();

    /**
     * Zooms to the specified zoom level with the default animation.
     *
     * @param zoomLevel the target zoom level.
     */
    void zoomTo(double zoomLevel);

    /**
     * Get the current zoom level of map.
     * @return current zoom level.
     */
    double getZoomLevel();

    /**
     * Set the visible area on map.
     *
     * @param topLeftPosition The most top left {@link LatLng} position of visible map area.
     * @param bottomRightPosition The most bottom right {@link LatLng} position of visible map area.
     */
    @Deprecated
    void setCurrentBounds(LatLng topLeftPosition, LatLng bottomRightPosition);

    /**
     * Takes the positions to be shown, not two corners like the deprecated overload above.
     */
    void setCurrentBounds(List<LatLng> locations);

    /**
     * Gets the desired area of the map currently visible.
     */
    BoundingBox getCurrentBounds();

    /**
     * Sets the desired area of the map currently visible.
     * @param cameraFocusArea description of camera focus area using OGC Consortium
     */
    void centerOn(CameraFocusArea cameraFocusArea);

    /**
     * Sets the desired area of the map currently visible using transition.
     * @param cameraFocusArea description of camera focus area using OGC Consortium
     * @param animationDuration description of animation duration used during the camera transition
     */
    void centerOn(CameraFocusArea cameraFocusArea, AnimationDuration animationDuration);

    /**
     * Builder fields left unset arrive as -1 (zoom, pitch, bearing, animationDuration), and
     * focusPosition arrives as null.
     */
    void centerOn(CameraPosition cameraPosition);

    /**
     * @deprecated Use {@link #setPadding(MapPadding)} with fully configured {@link MapPadding}.
     *
     * Sets a padding for the map view
     * @param top top padding size
     * @param left left padding size
     * @param bottom bottom padding size
     * @param right right padding size
     */
    @Deprecated
    void setPadding(double top, double left, double bottom, double right);

    /**
     * Optional method. If padding is not set, default padding will be used in methods centerOn(...), zoomTo(...)
     * @param padding padding configured using {@link MapPadding}
     */
    void setPadding(MapPadding padding);

    /**
     * The method allows to estimate the map zoom level according to the preset padding that the user uses.
     * @param locationTopLeft bounding box top left point
     * @param locationBottomRight bounding box bottom right point
     * @return the zoom level received according to the dimensions of the map and padding that the user uses.
     * If there is no padding - the function will return the result according to
     * full map window dimensions.
     */
    double getZoomLevelForBounds(LatLng locationTopLeft, LatLng locationBottomRight);
}
