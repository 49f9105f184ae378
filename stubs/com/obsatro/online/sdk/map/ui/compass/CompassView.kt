// Stand-in for the obsatro SDK's CompassView: a plain view over the map.
package com.obsatro.online.sdk.map.ui.compass

import android.content.Context
import android.view.View

class CompassView(context: Context) : View(context)
