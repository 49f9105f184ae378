/*
 * Lists what the new-entity presenter can ask its screen to do. AddToEndSingleStrategy keeps only
 * the latest call of each method and replays it when a view reattaches, so visibility and progress
 * survive recreation. OneExecutionStateStrategy delivers onCreateChat and onToast once, so a
 * rotation does not reopen the chat or repeat a toast.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newentity

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

interface NewEntityView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showChoicePhotos(show: Boolean)
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onPhotoSelected(show: Boolean, path: String)
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setVisibleAvatarIcon(visible: Boolean)
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updPhoto(url: String)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onCreateChat(chat: ChatUI, profileTypeList: ArrayList<ProfileType>)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onToast(text: String)
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean, text: String)
}
