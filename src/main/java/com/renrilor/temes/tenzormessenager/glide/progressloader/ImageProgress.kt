/*
 * Pairs one image URL with a changeable anchor and progress listener.
 */
package com.renrilor.temes.tenzormessenager.glide.progressloader

class ImageProgress(
        val url: String,
        var anchor: String?,
        var listener: ProgressModuleLoader.UIonProgressListener?
)
