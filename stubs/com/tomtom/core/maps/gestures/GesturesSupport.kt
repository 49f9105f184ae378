// Stand-ins for the TomTom SDK's GesturesDetectionSettings, GesturesManager (the mapbox gestures
// manager the SDK builds on) and MoveGestureListener (drag and pan events of one-finger moves).
package com.tomtom.core.maps.gestures

import android.content.Context
import android.graphics.PointF
import com.mapbox.android.gestures.AndroidGesturesManager
import com.mapbox.android.gestures.MoveGestureDetector
import java.io.Serializable

data class GesturesDetectionSettings(val isEventsInterceptingEnabled: Boolean) : Serializable

class GesturesManager(context: Context) : AndroidGesturesManager(context)

class MoveGestureListener(private val detector: MultitouchMapGestureDetector) : MoveGestureDetector.OnMoveGestureListener {
    private var moving = false

    override fun onMoveBegin(gesture: MoveGestureDetector): Boolean {
        moving = true
        detector.notifyMapDragStarted()
        detector.notifyMapPanningStarted()
        return true
    }

    override fun onMove(gesture: MoveGestureDetector, distanceX: Float, distanceY: Float): Boolean {
        detector.notifyMapDragging(PointF(-distanceX, -distanceY))
        return true
    }

    override fun onMoveEnd(gesture: MoveGestureDetector, velocityX: Float, velocityY: Float) {
        moving = false
        detector.notifyMapDragEnded()
        detector.notifyMapPanningEnded()
    }

    /** Camera changes during a move are the pan going on. */
    fun onMapViewPortChanged() {
        if (moving) detector.notifyMapPanningOngoing()
    }
}
