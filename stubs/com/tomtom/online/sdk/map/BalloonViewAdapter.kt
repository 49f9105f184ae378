// Stand-in for the TomTom SDK's BalloonViewAdapter: makes the balloon view of a marker.
package com.tomtom.online.sdk.map

import android.graphics.Point
import android.view.View
import android.view.ViewGroup

interface BalloonViewAdapter<out T : MarkerBalloon, M> {
    fun <N : @UnsafeVariance T> onCreateView(container: ViewGroup, marker: M, markerBalloon: N): View
    fun <N : @UnsafeVariance T> onBindView(view: View, marker: M, markerBalloon: N)
    fun getBalloonView(): View?
    fun getBalloonOffset(marker: M): Point
}
