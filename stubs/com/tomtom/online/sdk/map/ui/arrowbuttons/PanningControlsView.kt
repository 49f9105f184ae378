// Stand-in for the TomTom SDK's PanningControlsView: a plain view over the map.
package com.tomtom.online.sdk.map.ui.arrowbuttons

import android.content.Context
import android.view.View

class PanningControlsView(context: Context) : View(context)
