package com.tomtom.online.sdk.map;

import android.graphics.Color;

import com.tomtom.online.sdk.common.location.LatLng;

/**
 * A Builder used to create {@link Circle} instances.
 */
public class CircleBuilder {

    /**
     * Defaults are radius 1, outline width 1, no fill, white fill and outline, full opacity, id 0
     * and an empty-string tag. position stays null unless it is set.
     */
    private double radius = 1;
    private float width = 1F;
    private boolean fill = false;
    private int outlineColor = Color.WHITE;
    private long id;
    private Object tag = "";
    private int color = Color.WHITE;
    private LatLng position;
    private float opacity = 1F;

    /**
     * Private, so instances come only from create().
     */
    private CircleBuilder() {
    }

    /**
     * A {@link LatLng} where the Circle is located.
     *
     * @param position - the position of the {@link Circle}
     */
    public CircleBuilder position(final LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Set up the {@link Circle} radius.
     *
     * @param radius - the radius to be given to the {@link Circle}
     */
    public CircleBuilder radius(final double radius) {
        this.radius = radius;
        return this;
    }

    /**
     * The outline {@link Circle} width.
     *
     * @param width - the {@link Circle} outline width
     */
    public CircleBuilder width(final float width) {
        this.width = width;
        return this;
    }

    /**
     * Indicate if the circle should be filled or not.
     *
     * @param fill - indicate if the circle should be filled
     */
    public CircleBuilder fill(final boolean fill) {
        this.fill = fill;
        return this;
    }

    /**
     * Set up the outline color of the {@link Circle}.
     *
     * @param outlineColor - the outline color to be used
     */
    public CircleBuilder outlineColor(final int outlineColor) {
        this.outlineColor = outlineColor;
        return this;
    }

    /**
     * Assign an identifier to this {@link Circle}.
     *
     * @param id - the identifier to be given to the {@link Circle}
     */
    public CircleBuilder id(final long id) {
        // Not checked for uniqueness here. Two circles built without calling id() both get 0.
        this.id = id;
        return this;
    }

    /**
     * Assign metadata to the {@link Circle}.
     *
     * @param tag - an {@link Object} to be associated to the {@link Circle} for later retrieval.
     */
    public CircleBuilder tag(final Object tag) {
        // Replaces the empty-string default. Passing null stores null.
        this.tag = tag;
        return this;
    }

    /**
     * set up the {@link Circle} color.
     *
     * @param color - the color to be used to paint the {@link Circle}
     */
    public CircleBuilder color(final int color) {
        this.color = color;
        return this;
    }

    /**
     * Set up the opacity of the {@link Circle} color.
     *
     * @param opacity - a {@link Float} indicating the alpha of the {@link Circle} color
     */
    public CircleBuilder opacity(final float opacity) {
        // Stored without clamping. The default of 1 is fully opaque.
        this.opacity = opacity;
        return this;
    }

    /**
     * New instance of this {@link CircleBuilder}.
     */
    public static CircleBuilder create() {
        return new CircleBuilder();
    }

    /**
     * Create a {@link Circle} object based on the information added to this {@link CircleBuilder}.
     *
     * @return a {@link Circle} with all the information added.
     */
    public Circle build() {
        // Each call builds a new CircleOverlay from the current fields, so one builder can make
        // several circles. The argument order must match the CircleOverlay constructor.
        return new CircleOverlay(position,
                                 radius,
                                 width,
                                 fill,
                                 outlineColor,
                                 id,
                                 tag,
                                 color,
                                 opacity);
    }
}
