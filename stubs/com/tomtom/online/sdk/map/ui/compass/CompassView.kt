// Stand-in for the TomTom SDK's CompassView: a plain view over the map.
package com.tomtom.online.sdk.map.ui.compass

import android.content.Context
import android.view.View

class CompassView(context: Context) : View(context)
