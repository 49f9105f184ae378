/*
 * Shows text either in full or cut to one display-width line with a trailing "...". In edit mode,
 * the full string is set. Otherwise, the text is measured with the view's paint and compared with
 * the display width minus 32dp.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil

class EditTextEllipsize(context: Context, attrs: AttributeSet) :
    AppCompatEditText(context, attrs) {

    fun trimEditText(edit: Boolean, sourceString: String?) {
        // A null source is handled as an empty string.
        val sourceString: String = sourceString ?: ""

        if (edit) {
            setText(sourceString)
        } else {
            val contextWidth =
                ScreenUtil.getDisplayWidth(context) - 32.toPx()
            val stringWidth = paint.measureText(sourceString)
            if (contextWidth <= stringWidth) {
                // Keeps a share of characters in proportion to the width, minus 3 for the
                // ellipsis; for 100 chars, 1000 px available and a 1250 px string, it keeps 77.
                val cutPosition =
                    (sourceString.length * contextWidth / stringWidth.toInt()) - 3
                val sourceSubString = sourceString
                    .substring(0, cutPosition) + "..."
                setText(sourceSubString)
            } else {
                setText(sourceString)
            }
        }
    }
}
