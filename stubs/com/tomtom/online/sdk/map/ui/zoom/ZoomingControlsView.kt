// Stand-in for the TomTom SDK's ZoomingControlsView: a plain view over the map.
package com.tomtom.online.sdk.map.ui.zoom

import android.content.Context
import android.view.View

class ZoomingControlsView(context: Context) : View(context)
