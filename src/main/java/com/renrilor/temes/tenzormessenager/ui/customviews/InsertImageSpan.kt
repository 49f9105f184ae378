package com.renrilor.temes.tenzormessenager.ui.customviews

import com.renrilor.temes.tenzormessenager.data.ui.models.PictureUI

/**
 * The single picture of an image inserted from the picker.
 */
class InsertImageSpan(pictureId: Int) : ArrayList<PictureUI>() {
    init {
        add(PictureUI(pictureId, false, -1))
    }
}
