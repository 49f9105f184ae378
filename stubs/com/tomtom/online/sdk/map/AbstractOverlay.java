// Stand-in for the TomTom SDK's AbstractOverlay, the base of overlays such as CircleOverlay.
package com.tomtom.online.sdk.map;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
abstract class AbstractOverlay implements Overlay {
    protected long id;
    protected Object tag;
    protected int color;
    protected float opacity;

    abstract Overlay build(MapViewController mapViewController);
}
