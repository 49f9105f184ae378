/*
 * A span list that starts with a single blue ForegroundColorSpan.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.graphics.Color
import android.text.style.ForegroundColorSpan

class SetDraftPhrasalEndList : ArrayList<Any>(){
    init {
        add(ForegroundColorSpan(Color.BLUE))
    }
}
