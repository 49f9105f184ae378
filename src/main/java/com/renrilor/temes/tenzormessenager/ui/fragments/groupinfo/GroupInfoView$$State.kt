/*
 * Records each call made on the group-info screen's view as a command object and forwards it to
 * every view attached at that moment. Each interface method builds its matching inner command,
 * passes it to the inherited command queue through beforeApply, returns early when no view is
 * attached, otherwise calls the same method on each view in mViews, and then calls afterApply. The
 * strategy class given to a command decides what the queue keeps for views that attach later: only
 * the newest command of its kind, a one-shot that is dropped once it has run, or nothing. The
 * strategy on every command matches the annotation on the same method in GroupInfoView.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.PreviewUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI

/**
 * The presenter talks to this object as its GroupInfoView; mViews and mViewCommands are inherited
 * from MvpViewState, which replays the queued commands onto a view when that view attaches.
 */
class `GroupInfoView$$State` : MvpViewState<GroupInfoView>(), GroupInfoView {

    /**
     * Under OneExecutionStateStrategy this command is appended to the queue and taken out by
     * afterApply once the attached views have run it, so a view that attaches later does not see
     * the error again.
     */
    inner class ShowErrorExitNewsChannelCommand : ViewCommand<GroupInfoView>("showErrorExitNewsChannel", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.showErrorExitNewsChannel()
        }
    }

    /**
     * Under AddToEndSingleStrategy a new command removes any queued command of the same class
     * before being appended, so a view that attaches later receives only the most recent chatUI.
     */
    inner class GetChatCommand(val chatUI: ChatUI) : ViewCommand<GroupInfoView>("getChat", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.getChat(chatUI)
        }
    }

    inner class UpdateChatInfoCommand : ViewCommand<GroupInfoView>("updateChatInfo", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.updateChatInfo()
        }
    }

    inner class ShowErrorNameCommand : ViewCommand<GroupInfoView>("showErrorName", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.showErrorName()
        }
    }

    inner class ShowDeleteCommand : ViewCommand<GroupInfoView>("showDelete", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.showDelete()
        }
    }

    /**
     * Example: showImageViewer(true, p) followed by showImageViewer(false, null) while no view is
     * attached leaves only the second command queued, so the view that attaches gets show = false.
     */
    inner class ShowImageViewerCommand(val show: Boolean, val preview: PreviewUI?) : ViewCommand<GroupInfoView>("showImageViewer", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.showImageViewer(show, preview)
        }
    }

    /**
     * Only the latest change flag and name survive in the queue, for the same replace-then-append
     * reason as GetChatCommand.
     */
    inner class OnEditNameCommand(val change: Boolean, val name: String?) : ViewCommand<GroupInfoView>("onEditName", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.onEditName(change, name)
        }
    }

    /**
     * The path is replayed to a reattaching view until a newer onPhotoSelected call replaces it.
     */
    inner class OnPhotoSelectedCommand(val show: Boolean, val path: String) : ViewCommand<GroupInfoView>("onPhotoSelected", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.onPhotoSelected(show, path)
        }
    }

    /**
     * As a one-shot command, a true call and a later false call made while no view is attached are
     * both queued and run in call order on attach, then both are removed.
     */
    inner class ShowProgressUpdatePacricipantsCommand(val show: Boolean) : ViewCommand<GroupInfoView>("showProgressUpdatePacricipants", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.showProgressUpdatePacricipants(show)
        }
    }

    /**
     * The chatUI is delivered once; a view recreated after it has run does not receive it again
     * from this queue.
     */
    inner class ShowAddMembersViewCommand(val chatUI: ChatUI) : ViewCommand<GroupInfoView>("showAddMembersView", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.showAddMembersView(chatUI)
        }
    }

    /**
     * Replaying keeps the dialog's show flag and participant id for a view that attaches later,
     * and a later call with show = false replaces the earlier entry.
     */
    inner class OnShowDeleteParticipantDialogCommand(val show: Boolean, val id: String?) : ViewCommand<GroupInfoView>("onShowDeleteParticipantDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.onShowDeleteParticipantDialog(show, id)
        }
    }

    /**
     * Example: onProgress(true, msg) then onProgress(false, null) leaves one OnProgressCommand
     * queued, so a view attaching afterwards receives show = false and a null message.
     */
    inner class OnProgressCommand(val show: Boolean, val msg: String?) : ViewCommand<GroupInfoView>("onProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.onProgress(show, msg)
        }
    }

    /**
     * SkipStrategy never keeps this command in the queue, so an error raised while no view is
     * attached is lost and is never replayed.
     */
    inner class OnErrorCommand(val err: String) : ViewCommand<GroupInfoView>("onError", SkipStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.onError(err)
        }
    }

    /**
     * Each notifyItem call is queued separately; calls made while no view is attached run in the
     * order they were made once a view attaches, and each is then removed.
     */
    inner class NotifyItemCommand(val pos: Int, val item: BaseChatAdapterItem<String>) : ViewCommand<GroupInfoView>("notifyItem", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.notifyItem(pos, item)
        }
    }

    /**
     * The name reaches a view once; a view that attaches after this command has run gets no name
     * from this command.
     */
    inner class SetChatNameCommand(val name: String) : ViewCommand<GroupInfoView>("setChatName", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.setChatName(name)
        }
    }

    /**
     * All three values travel together in one command and are delivered once, like
     * SetChatNameCommand.
     */
    inner class SetGroupInfoCommand(val avatarUrl: String?, val chatType: ChatType, val members: Int) : ViewCommand<GroupInfoView>("setGroupInfo", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.setGroupInfo(avatarUrl, chatType, members)
        }
    }

    /**
     * Queued while no view is attached, this runs on the next attach and is then removed, so the
     * exit is not repeated on later reattaches.
     */
    inner class ExitFromChatCommand : ViewCommand<GroupInfoView>("exitFromChat", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.exitFromChat()
        }
    }

    /**
     * Delivered once, even if several attaches happen later.
     */
    inner class FirstAttachCommand : ViewCommand<GroupInfoView>("firstAttach", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.firstAttach()
        }
    }

    /**
     * The newest admin flag is kept in the queue and replayed, so a recreated view comes back in
     * the same admin mode.
     */
    inner class SetAdminModeCommand(val enable: Boolean) : ViewCommand<GroupInfoView>("setAdminMode", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.setAdminMode(enable)
        }
    }

    /**
     * Same replace-then-append rule as SetAdminModeCommand, applied to the edit flag.
     */
    inner class SetEditModeCommand(val enable: Boolean) : ViewCommand<GroupInfoView>("setEditMode", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.setEditMode(enable)
        }
    }

    inner class GoSettingProfileCommand : ViewCommand<GroupInfoView>("goSettingProfile", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.goSettingProfile()
        }
    }

    /**
     * A null user is passed through to the view as it is.
     */
    inner class GoToUserProfileCommand(val user: UserUI?) : ViewCommand<GroupInfoView>("goToUserProfile", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.goToUserProfile(user)
        }
    }

    /**
     * Batches are not merged: two addItems calls while no view is attached queue two commands, and
     * both run in order on attach, appending twice.
     */
    inner class AddItemsCommand(val items: List<BaseChatAdapterItem<String>>) : ViewCommand<GroupInfoView>("addItems", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.addItems(items)
        }
    }

    /**
     * Unlike AddItemsCommand, only the last list and invite flag are kept, so a reattaching view
     * gets the latest full list.
     */
    inner class UpdateItemsCommand(val items: List<BaseChatAdapterItem<String>>, val invite: Boolean) : ViewCommand<GroupInfoView>("updateItems", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.updateItems(items, invite)
        }
    }

    /**
     * Keeps the most recent url for replay.
     */
    inner class UpdPhotoCommand(val url: String) : ViewCommand<GroupInfoView>("updPhoto", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.updPhoto(url)
        }
    }

    /**
     * Keeps the latest flag, so the photo chooser's shown state is restored for a view that
     * attaches later.
     */
    inner class ShowChoicePhotosCommand(val show: Boolean) : ViewCommand<GroupInfoView>("showChoicePhotos", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GroupInfoView) {
            mvpView.showChoicePhotos(show)
        }
    }

    /**
     * beforeApply runs before the attach check so that a call made with no view attached is still
     * queued for the next view.
     */
    override fun showErrorExitNewsChannel() {
        val command = ShowErrorExitNewsChannelCommand()
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, so a one-shot command stays queued until an attaching
        // view has run it.
        if (hasNotView()) {
            return
        }

        // Every attached view receives the call, not just the first one.
        for (view in mViews) {
            view.showErrorExitNewsChannel()
        }

        // afterApply comes after the loop so that a one-shot command is removed only once all
        // attached views have executed it.
        mViewCommands.afterApply(command)
    }

    /**
     * Follows the same queue, check, loop and afterApply order as showErrorExitNewsChannel; its
     * command replaces any earlier queued GetChatCommand.
     */
    override fun getChat(chatUI: ChatUI) {

        val command = GetChatCommand(chatUI)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.getChat(chatUI)
        }

        mViewCommands.afterApply(command)
    }

    override fun updateChatInfo() {

        val command = UpdateChatInfoCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.updateChatInfo()
        }

        mViewCommands.afterApply(command)
    }

    override fun showErrorName() {

        val command = ShowErrorNameCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showErrorName()
        }

        mViewCommands.afterApply(command)
    }

    override fun showDelete() {

        val command = ShowDeleteCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showDelete()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Both arguments are stored in the command, so a replay passes the same show flag and preview.
     */
    override fun showImageViewer(show: Boolean, preview: PreviewUI?) {

        val command = ShowImageViewerCommand(show, preview)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showImageViewer(show, preview)
        }

        mViewCommands.afterApply(command)
    }

    override fun onEditName(change: Boolean, name: String?) {

        val command = OnEditNameCommand(change, name)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onEditName(change, name)
        }

        mViewCommands.afterApply(command)
    }

    override fun onPhotoSelected(show: Boolean, path: String) {

        val command = OnPhotoSelectedCommand(show, path)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onPhotoSelected(show, path)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The show flag is queued as a one-shot, so true and false calls are not collapsed.
     */
    override fun showProgressUpdatePacricipants(show: Boolean) {

        val command = ShowProgressUpdatePacricipantsCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showProgressUpdatePacricipants(show)
        }

        mViewCommands.afterApply(command)
    }

    override fun showAddMembersView(chatUI: ChatUI) {

        val command = ShowAddMembersViewCommand(chatUI)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showAddMembersView(chatUI)
        }

        mViewCommands.afterApply(command)
    }

    override fun onShowDeleteParticipantDialog(show: Boolean, id: String?) {
        val command = OnShowDeleteParticipantDialogCommand(show, id)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onShowDeleteParticipantDialog(show, id)
        }

        mViewCommands.afterApply(command)
    }

    override fun onProgress(show: Boolean, msg: String?) {
        val command = OnProgressCommand(show, msg)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onProgress(show, msg)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * For SkipStrategy beforeApply leaves the queue unchanged, so with no view attached the early
     * return means the error reaches nobody.
     */
    override fun onError(err: String) {
        val command = OnErrorCommand(err)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onError(err)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Position and item are captured together in the command and replayed unchanged.
     */
    override fun notifyItem(pos: Int, item: BaseChatAdapterItem<String>) {
        val command = NotifyItemCommand(pos, item)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.notifyItem(pos, item)
        }

        mViewCommands.afterApply(command)
    }

    override fun setChatName(name: String) {
        val command = SetChatNameCommand(name)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setChatName(name)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The members count is passed through untouched; this method does no range check.
     */
    override fun setGroupInfo(avatarUrl: String?, chatType: ChatType, members: Int) {
        val command = SetGroupInfoCommand(avatarUrl, chatType, members)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setGroupInfo(avatarUrl, chatType, members)
        }

        mViewCommands.afterApply(command)
    }

    override fun exitFromChat() {
        val command = ExitFromChatCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.exitFromChat()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A view that attaches after this method has run does not receive firstAttach from this queue.
     */
    override fun firstAttach() {
        val command = FirstAttachCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.firstAttach()
        }

        mViewCommands.afterApply(command)
    }

    override fun setAdminMode(enable: Boolean) {
        val command = SetAdminModeCommand(enable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setAdminMode(enable)
        }

        mViewCommands.afterApply(command)
    }

    override fun setEditMode(enable: Boolean) {
        val command = SetEditModeCommand(enable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setEditMode(enable)
        }

        mViewCommands.afterApply(command)
    }

    override fun goSettingProfile() {
        val command = GoSettingProfileCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.goSettingProfile()
        }

        mViewCommands.afterApply(command)
    }

    override fun goToUserProfile(user: UserUI?) {
        val command = GoToUserProfileCommand(user)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.goToUserProfile(user)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Example: addItems(a) and addItems(b) while no view is attached put two commands in the
     * queue; on attach the view gets addItems(a), then addItems(b).
     */
    override fun addItems(items: List<BaseChatAdapterItem<String>>) {
        val command = AddItemsCommand(items)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.addItems(items)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Replaces any queued UpdateItemsCommand, so only the last items and invite pair is kept.
     */
    override fun updateItems(items: List<BaseChatAdapterItem<String>>, invite: Boolean) {
        val command = UpdateItemsCommand(items, invite)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.updateItems(items, invite)
        }

        mViewCommands.afterApply(command)
    }

    override fun updPhoto(url: String) {
        val command = UpdPhotoCommand(url)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.updPhoto(url)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * With no view attached, only the latest choice flag is replayed on attach.
     */
    override fun showChoicePhotos(show: Boolean) {
        val command = ShowChoicePhotosCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showChoicePhotos(show)
        }

        mViewCommands.afterApply(command)
    }

}
