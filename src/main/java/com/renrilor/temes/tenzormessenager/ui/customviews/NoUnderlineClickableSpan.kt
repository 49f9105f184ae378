/*
 * Base for clickable text spans: it replaces the default draw-state update without calling super,
 * so link text is drawn neither underlined nor recoloured.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class NoUnderlineClickableSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
