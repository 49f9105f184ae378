// Stand-in for the obsatro SDK's LogoView: a plain view over the map.
package com.obsatro.online.sdk.map.ui.logo

import android.content.Context
import android.view.View

class LogoView(context: Context) : View(context)
