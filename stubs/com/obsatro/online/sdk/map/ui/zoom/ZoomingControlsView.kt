// Stand-in for the obsatro SDK's ZoomingControlsView: a plain view over the map.
package com.obsatro.online.sdk.map.ui.zoom

import android.content.Context
import android.view.View

class ZoomingControlsView(context: Context) : View(context)
