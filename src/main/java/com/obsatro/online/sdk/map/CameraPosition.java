package com.obsatro.online.sdk.map;

import com.google.common.base.MoreObjects;
import com.obsatro.online.sdk.common.location.LatLng;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * An immutable class that aggregates all the parameters of an updated map camera position. The
 * parameters include the position of the camera (target), the viewing direction, the zoom level,
 * the pitch and the animation duration.
 */
@SuppressWarnings("PMD")
@Getter
@Setter(value = AccessLevel.NONE)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder(builderClassName = "CameraPositionBuilder", builderMethodName = "hiddenBuilder")
public class CameraPosition {

    /**
     * The -1 sentinels mark builder fields left unset. Passing -1 explicitly gives the same result
     * as not setting the field.
     */
    private static final int NO_ANIMATION_DURATION = -1;
    private static final double NO_BEARING = -1.0;
    private static final double NO_PITCH = -1.0;
    private static final double NO_ZOOM = -1.0;

    /**
     * Public entry point to the builder, since the Lombok-generated builder method is named
     * hiddenBuilder.
     */
    public static CameraPositionBuilder builder() {
        return CameraPosition.hiddenBuilder();
    }

    @Deprecated
    public static CameraPositionBuilder builder(final LatLng target) {
        // Only presets focusPosition. zoom, pitch, bearing and animationDuration keep their -1
        // defaults.
        return CameraPosition.hiddenBuilder().focusPosition(target);
    }

    /**
     * pitch and animationDuration are not part of this string.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                          .add("(", focusPosition)
                          .add(") zoom", zoom)
                          .add("bearing", bearing)
                          .toString();
    }

    private LatLng focusPosition;
    @Builder.Default
    private double zoom = NO_ZOOM;
    @Builder.Default
    private double pitch = NO_PITCH;
    @Builder.Default
    private double bearing = NO_BEARING;
    @Builder.Default
    private int animationDuration = NO_ANIMATION_DURATION; // -1 corresponds to the default value for animation
}
