// Stand-in for the TomTom SDK's LogoView: a plain view over the map.
package com.tomtom.online.sdk.map.ui.logo

import android.content.Context
import android.view.View

class LogoView(context: Context) : View(context)
