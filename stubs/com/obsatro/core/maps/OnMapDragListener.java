// Stand-in for the obsatro SDK's OnMapDragListener.
package com.obsatro.core.maps;

import android.graphics.PointF;

public interface OnMapDragListener {
    void onMapDragStarted();

    void onMapDragging(PointF focusDelta);

    void onMapDragEnded();
}
