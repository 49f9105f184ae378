/*
 * Lists the calls a presenter can make on the settings screen; each annotation picks the Moxy
 * strategy that decides whether a call is kept for a view that attaches later.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.settings

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.PreviewUI

interface SettingsView : MvpView {
    /**
     * One-shot: if no view is attached, the call waits for the next view, then is removed, so it
     * is not repeated on reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun firstAttach()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setProfileInfo(phone: String?, nickname: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setProfileAvatar(avatarUrl: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setEditMode(enable: Boolean)

    /**
     * Skipped: an error sent while no view is attached is lost.
     */
    @StateStrategyType(SkipStrategy::class)
    fun onError(err: String)

    /**
     * Only the latest call of this method is kept and replayed to an attaching view.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onProgress(show: Boolean, msg: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showChoicePhotos(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updPhoto(url: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun logout()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun tryToChangeSymbolAvatar(nickname: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onPhotoSelected(show: Boolean, path: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showImageViewer(show: Boolean, preview: PreviewUI?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeDialog()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onShowSelectSoundDialog(show: Boolean)
}
