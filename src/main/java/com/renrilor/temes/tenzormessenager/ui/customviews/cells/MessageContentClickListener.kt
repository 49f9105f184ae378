/*
 * When clicked, passes the main message id and image transition name to the cell's message click
 * listener and to its video click listener, each only if set.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.view.View

class MessageContentClickListener constructor(private val infoRunnable: VideoMessageInfoReady) : View.OnClickListener {
    override fun onClick(v: View?) {
        infoRunnable.cell.onMessageClickListener?.onMessageContentClick(infoRunnable.mainMessageId, infoRunnable.imageTransitionName)
        infoRunnable.cell.onVideoClickListener?.onVideoClick(infoRunnable.mainMessageId, infoRunnable.imageTransitionName)
    }
}
