package com.tomtom.online.sdk.map;

import com.google.common.base.MoreObjects;
import com.tomtom.online.sdk.common.location.BoundingBox;

/**
 * <p>
 * Class describing a focused area for map camera. It uses OGC Bounding Box definition as a main
 * focus area description.
 * </p>
 */
public final class CameraFocusArea {

    /**
     * -1 is a sentinel meaning pitch is left as it is. Bearing has no such sentinel and defaults
     * to 0, so an unset bearing still turns the camera to due north.
     */
    private static final double NO_PITCH_CHANGES = -1D;
    private static final double DEFAULT_BEARING = 0.0d;

    private final BoundingBox boundingBox;
    private final double pitch;
    private final double bearing;

    /**
     * Copies the builder's fields, so builder calls made after build() do not change this
     * instance. The bounding box is the same reference the builder holds.
     */
    private CameraFocusArea(Builder builder) {
        boundingBox = builder.boundingBox;
        pitch = builder.pitch;
        bearing = builder.bearing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CameraFocusArea that = (CameraFocusArea) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
        // the doubleToLongBits values used in hashCode.
        if (Double.compare(that.pitch, pitch) != 0) {
            return false;
        }
        if (Double.compare(that.bearing, bearing) != 0) {
            return false;
        }
        return boundingBox.equals(that.boundingBox);

    }

    @Override
    public int hashCode() {
        int result = boundingBox.hashCode();
        long temp;
        temp = Double.doubleToLongBits(pitch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(bearing);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                          .add("boundingBox.topLeft", boundingBox.getTopLeft())
                          .add("boundingBox.bottomRight", boundingBox.getBottomRight())
                          .add("bearing", bearing)
                          .add("pitch", pitch)
                          .toString();
    }

    BoundingBox boundingBox() {
        return boundingBox;
    }

    double pitch() {
        return pitch;
    }

    double bearing() {
        return bearing;
    }

    /**
     * Builder class to create elegant {@link CameraFocusArea} instances.
     */
    @SuppressWarnings("PMD")
    public static class Builder {
        private final BoundingBox boundingBox;
        private double pitch;
        private double bearing;

        /**
         * Creates a builder for the given bounding box.
         * @param boundingBox - an object containing a pair of geographical coordinates using OGC format.
         */
        public Builder(BoundingBox boundingBox) {
            // Pitch starts at the no-change sentinel and bearing at 0. boundingBox is not
            // null-checked, and a null one makes equals, hashCode and toString of the built area
            // throw.
            this.pitch = NO_PITCH_CHANGES;
            this.bearing = DEFAULT_BEARING;
            this.boundingBox = boundingBox;
        }

        /**
         * Optional. If not set, pitch will not be animated. In Degrees.
         */
        public Builder pitch(double pitch) {
            // Any value is accepted. Passing -1 is indistinguishable from never calling this
            // method.
            this.pitch = pitch;
            return this;
        }

        /**
         * Optional. If not set, bearing will be animated to 0D (due North). In Degrees.
         */
        public Builder bearing(double bearing) {
            this.bearing = bearing;
            return this;
        }

        /**
         * @return configured {@link CameraFocusArea} object.
         */
        public CameraFocusArea build() {

            return new CameraFocusArea(this);
        }

    }
}
