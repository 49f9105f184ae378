package com.renrilor.temes.tenzormessenager.ui.customviews

import com.renrilor.temes.tenzormessenager.data.ui.models.PictureUI

/**
 * The candidate pictures of a word's image span.
 */
class InnerSpanModel(vararg pictures: PictureUI) : ArrayList<PictureUI>(pictures.asList())
