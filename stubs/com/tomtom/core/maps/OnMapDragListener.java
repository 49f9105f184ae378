// Stand-in for the TomTom SDK's OnMapDragListener.
package com.tomtom.core.maps;

import android.graphics.PointF;

public interface OnMapDragListener {
    void onMapDragStarted();

    void onMapDragging(PointF focusDelta);

    void onMapDragEnded();
}
