package com.funtome.api.ui.components

import android.widget.ImageView

/**
 * A view that draws images it does not hold as children. Shared-element transitions find those
 * images here by their transition names.
 */
interface InnerImages {
    fun innerImages(): HashMap<String, ImageView>?
}
