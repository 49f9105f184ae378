/*
 * Describes a circle overlay by centre, radius, outline width, fill flag and outline colour, on
 * top of the id, tag, colour and opacity held by the base overlay. build checks the radius, asks
 * the map controller to draw the circle and keeps the id the controller returns. equals and
 * hashCode use super's result plus all five circle fields, so the two stay consistent with each
 * other.
 */
package com.tomtom.online.sdk.map;

import com.google.common.base.Preconditions;
import com.tomtom.online.sdk.common.location.LatLng;

import timber.log.Timber;

class CircleOverlay extends AbstractOverlay implements Circle {

    private static final long serialVersionUID = 1898609477918471747L;
    private LatLng position;
    private double radius;
    private float width;
    private boolean fill;
    private int outlineColor;

    @Override
    protected boolean canEqual(final Object other) {
        // Lets equals reject a subclass that overrides canEqual, which keeps equality symmetric
        // between the two types.
        return other instanceof CircleOverlay;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CircleOverlay)) {
            return false;
        }
        final CircleOverlay that = (CircleOverlay) o;
        if (!that.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final LatLng position = this.getPosition();
        final LatLng otherPosition = that.getPosition();
        if (position == null) {
            if (otherPosition != null) {
                return false;
            }
        } else if (!position.equals(otherPosition)) {
            return false;
        }
        // Uses compare rather than ==, so NaN equals NaN and 0.0 differs from -0.0, which matches
        // the bit-based hashing in hashCode.
        if (Double.compare(this.getRadius(), that.getRadius()) != 0) {
            return false;
        }
        if (Float.compare(this.getWidth(), that.getWidth()) != 0) {
            return false;
        }
        if (this.isFill() != that.isFill()) {
            return false;
        }
        if (this.getOutlineColor() != that.getOutlineColor()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        final LatLng position = this.getPosition();
        // Each field is folded in with multiplier 59; a null position adds 43, and fill adds 79
        // when true or 97 when false.
        result = result * 59 + (position == null ? 43 : position.hashCode());
        final long $radius = Double.doubleToLongBits(this.getRadius());
        // Folds the 64 radius bits to 32 by XORing the high half into the low half.
        result = result * 59 + (int) ($radius ^ ($radius >>> 32));
        result = result * 59 + Float.floatToIntBits(this.getWidth());
        result = result * 59 + (this.isFill() ? 79 : 97);
        result = result * 59 + this.getOutlineColor();
        return result;
    }

    @Override
    public LatLng getPosition() {
        return this.position;
    }

    @Override
    public double getRadius() {
        return this.radius;
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    @Override
    public boolean isFill() {
        return this.fill;
    }

    @Override
    public int getOutlineColor() {
        return this.outlineColor;
    }

    CircleOverlay(final LatLng position, final double radius, final float width, final boolean fill,
                  final int outlineColor, final long id, final Object tag, final int color, final float opacity) {
        // id, tag, color and opacity are fields inherited from the base overlay.
        this.id = id;
        this.tag = tag;
        this.color = color;
        this.opacity = opacity;
        this.position = position;
        this.radius = radius;
        this.width = width;
        this.fill = fill;
        this.outlineColor = outlineColor;
    }

    @Override
    Overlay build(final MapViewController mapViewController) {
        Timber.v("build(" + mapViewController);
        // A radius of zero or less throws IllegalArgumentException before any native call.
        Preconditions.checkArgument(this.radius > 0, "Radius has to be larger then 0");

        // The controller's returned id overwrites the one given to the constructor. With fill off,
        // color is passed in both colour slots, so outlineColor is used only for filled circles:
        // for example, with fill false, color 0xFF0000FF and outlineColor 0xFFFF0000, both slots
        // get 0xFF0000FF.
        this.id = mapViewController.addCircle(this.position.getLatitude(), this.position.getLongitude(), this.radius, this.opacity, this.width, this.fill, this.color, this.fill ? this.outlineColor : this.color);
        return this;
    }


}
