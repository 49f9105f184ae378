// Stand-in for the obsatro SDK's PanningControlsView: a plain view over the map.
package com.obsatro.online.sdk.map.ui.arrowbuttons

import android.content.Context
import android.view.View

class PanningControlsView(context: Context) : View(context)
