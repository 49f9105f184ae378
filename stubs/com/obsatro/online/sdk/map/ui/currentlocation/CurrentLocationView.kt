// Stand-in for the obsatro SDK's CurrentLocationView: a plain view over the map.
package com.obsatro.online.sdk.map.ui.currentlocation

import android.content.Context
import android.view.View

class CurrentLocationView(context: Context) : View(context)
