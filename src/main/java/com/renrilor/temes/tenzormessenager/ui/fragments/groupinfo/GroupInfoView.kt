/*
 * Declares the calls the group-info screen's presenter can make on its view, and the
 * StateStrategyType on each method tells the view state how that call is kept for views that are
 * not attached yet. AddToEndSingleStrategy marks screen state where only the latest call matters,
 * OneExecutionStateStrategy marks events that run once even if queued while no view is attached,
 * and SkipStrategy marks calls that reach only the views attached at that moment.
 * GroupInfoView$$State implements each method with the same strategy.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.PreviewUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI

interface GroupInfoView : MvpView {

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showChoicePhotos(show: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun updPhoto(url: String)

    /**
     * Kept as the latest call, so a recreated view is rebuilt from the most recent list rather
     * than from every earlier list.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun updateItems(items: List<BaseChatAdapterItem<String>>, invite: Boolean)

    /**
     * Each call appends once; if it is changed to a replaying strategy, a reattached view would
     * receive the same items again.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun addItems(items: List<BaseChatAdapterItem<String>>)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun goToUserProfile(user: UserUI?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun goSettingProfile()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setEditMode(enable: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setAdminMode(enable: Boolean)

    /**
     * Runs once, so a view attaching a second time does not get this call.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun firstAttach()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun exitFromChat()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setGroupInfo(avatarUrl: String?, chatType: ChatType, members: Int)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setChatName(name: String)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun notifyItem(pos: Int, item: BaseChatAdapterItem<String>)

    /**
     * An error raised while no view is attached is dropped, not delivered later.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun onError(err: String)

    /**
     * Only the newest progress state is kept, so a later call with show = false replaces an
     * earlier show = true.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun onProgress(show: Boolean, msg: String?)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun onShowDeleteParticipantDialog(show: Boolean, id: String?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showAddMembersView(chatUI: ChatUI)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showProgressUpdatePacricipants(show: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun onPhotoSelected(show: Boolean, path: String)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun onEditName(change: Boolean, name: String?)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showImageViewer(show: Boolean, preview: PreviewUI?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showDelete()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showErrorName()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun updateChatInfo()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun getChat(chatUI: ChatUI)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showErrorExitNewsChannel()

}
