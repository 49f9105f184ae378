/*
 * Pairs a pager title with its Fragment.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import androidx.fragment.app.Fragment

data class PagerModelUI(
        val title: String,
        val fragment: Fragment
) {
    /**
     * These fields sit outside the constructor, so equals and copy ignore them; iconId starts at
     * -1.
     */
    var pictureId: Int = 0
    var iconId: Int = -1
}
