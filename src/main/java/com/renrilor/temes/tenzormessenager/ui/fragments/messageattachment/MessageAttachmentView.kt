/*
 * Declares what the attachment presenter can tell its screen; each call passes through the view
 * state, and its strategy annotation decides replay. AddToEndSingleStrategy calls keep only their
 * latest arguments and run again on each reattach. OneExecutionStateStrategy calls run once, and
 * wait for a view if none is attached.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.AttachmentUI

interface MessageAttachmentView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showNoItemsView(show: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onFavoriteSelected(word: String, pictureId: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onRefresh(refresh: Boolean)

    /**
     * Delete mode is a one-off event, so a view that attaches later is not re-sent an old mode;
     * the presenter queues the off state in detachView instead.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setDeleteMode(enable: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setTextInfo(show: Boolean, text: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setRefreshEnable(enable: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onFrameSelected(frameIndex: Int, active: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onSoundSelected(soundIndex: Int, active: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun notifyItem(pos: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateAttachments(attachments: List<AttachmentUI>)
}
