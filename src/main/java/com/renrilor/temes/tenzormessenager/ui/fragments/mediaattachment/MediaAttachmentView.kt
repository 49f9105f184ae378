/*
 * Declares the commands a presenter sends to the media attachment screen: list contents, checked
 * positions, a checked count against a limit, loading and empty indicators, the toolbar, a local
 * media viewer, errors, closing and camera requests. Each method's strategy annotation decides
 * whether its call is kept and replayed to a view that attaches later.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment

import android.net.Uri
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaUI

interface MediaAttachmentView : MvpView {

    /**
     * Only the latest call is kept for replay, so a recreated view gets the last list passed,
     * which may be null.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateMedia(mediaList: List<MediaUI>?)

    /**
     * Not stored at all: if no view is attached when this is called, the update is lost.
     */
    @StateStrategyType(SkipStrategy::class)
    fun updCheckedPos(pos: Int)

    @StateStrategyType(SkipStrategy::class)
    fun updItems()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoading(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showNoItems(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showToolbar(show: Boolean, title: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCheckedCountMedia(count: Int, limit: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLocalMediaViewer(show: Boolean, mediaList: List<MediaUI>?, transitionName: String?, startPos: Int)

    /**
     * Delivered once: kept until a view receives it and then dropped, so an error, close or camera
     * request is not repeated after the view is recreated.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onError(err: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun resetListState()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeFragment()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateItemListState(newState: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestCamera(isPhoto: Boolean, uri: Uri?)
}
