// Stand-in for the TomTom SDK's CurrentLocationView: a plain view over the map.
package com.tomtom.online.sdk.map.ui.currentlocation

import android.content.Context
import android.view.View

class CurrentLocationView(context: Context) : View(context)
