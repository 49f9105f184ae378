/*
 * A PictureUI list that starts with one entry for the model's id, with false and -1 as the other
 * arguments. A null id throws.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import com.renrilor.temes.tenzormessenager.data.ui.models.DraftUI
import com.renrilor.temes.tenzormessenager.data.ui.models.PictureUI

class SetDraftImageSpanList(model: DraftUI.ImageWordModel): ArrayList<PictureUI>() {

    init {
        add(PictureUI(model.id!!, false, -1))
    }
}
