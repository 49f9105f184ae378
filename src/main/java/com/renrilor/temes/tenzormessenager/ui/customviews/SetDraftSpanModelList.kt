/*
 * An ImageSpanModel list created holding only the given model.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

class SetDraftSpanModelList(modelImage: ImageEditTextNew.ImageSpanModel) :
    ArrayList<ImageEditTextNew.ImageSpanModel>() {

    init {
        add(modelImage)
    }
}
