/*
 * Stands between the presenter and the settings screens: each SettingsView call becomes a command
 * object, passes through the mViewCommands queue inherited from MvpViewState, and is then
 * forwarded to every view in mViews. Every method follows the same order: beforeApply lets the
 * command's strategy store or replace it, hasNotView stops delivery when nothing is attached, and
 * afterApply lets the strategy drop it once delivered. The inner command classes capture the
 * arguments so the queue can replay a stored call on a view that attaches later.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.settings

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.PreviewUI

class `SettingsView$$State` : MvpViewState<SettingsView>(), SettingsView {
    /**
     * beforeApply runs first so a one-shot command is queued even when no view is attached; the
     * early return below then skips afterApply, which leaves the command queued until the next
     * view attaches and the queue applies and removes it.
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

        // For OneExecutionStateStrategy, afterApply removes the command that was just delivered,
        // so a view attaching afterwards does not receive it a second time.
        mViewCommands.afterApply(command)
    }

    override fun setProfileInfo(phone: String?, nickname: String?) {
        val command = SetProfileInfoCommand(phone, nickname)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setProfileInfo(phone, nickname)
        }

        mViewCommands.afterApply(command)
    }

    override fun setProfileAvatar(avatarUrl: String?) {
        val command = SetProfileAvatarCommand(avatarUrl)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setProfileAvatar(avatarUrl)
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

    /**
     * SkipStrategy stores nothing in beforeApply, so an error raised while no view is attached is
     * dropped and is never shown later.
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
     * AddToEndSingleStrategy drops any earlier progress command and keeps this one after delivery;
     * after onProgress(true, "Saving") then onProgress(false, null), a view that attaches later
     * only gets the hiding call.
     */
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

    override fun logout() {
        val command = LogoutCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.logout()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The nickname may be null; as a one-shot command it reaches the views attached at the time,
     * or only the first view to attach if none is present.
     */
    override fun tryToChangeSymbolAvatar(nickname: String?) {
        val command = TryToChangeSymbolAvatarCommand(nickname)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.tryToChangeSymbolAvatar(nickname)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The path is non-null even when show is false, so a hiding call still carries a path, and the
     * view receives that path on replay.
     */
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
     * The command holds the preview it was given, null included, and the same value reaches each
     * attached view now and any view that attaches later.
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

    override fun closeDialog() {
        val command = CloseDialogCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.closeDialog()
        }

        mViewCommands.afterApply(command)
    }

    override fun onShowSelectSoundDialog(show: Boolean) {
        val command = OnShowSelectSoundDialogCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onShowSelectSoundDialog(show)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * apply is what the queue calls when it replays a stored command, repeating the original
     * method on that view; the name and strategy class passed to ViewCommand identify the command
     * within the queue.
     */
    inner class FirstAttachCommand : ViewCommand<SettingsView>("firstAttach", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.firstAttach()
        }
    }

    /**
     * Phone and nickname are captured together, so a replay passes both in one call, nulls
     * included.
     */
    inner class SetProfileInfoCommand(val phone: String?, val nickname: String?) : ViewCommand<SettingsView>("setProfileInfo", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.setProfileInfo(phone, nickname)
        }
    }

    inner class SetProfileAvatarCommand(val avatarUrl: String?) : ViewCommand<SettingsView>("setProfileAvatar", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.setProfileAvatar(avatarUrl)
        }
    }

    inner class SetEditModeCommand(val enable: Boolean) : ViewCommand<SettingsView>("setEditMode", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.setEditMode(enable)
        }
    }

    inner class OnErrorCommand(val err: String) : ViewCommand<SettingsView>("onError", SkipStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.onError(err)
        }
    }

    /**
     * Keeping both show and msg lets a replay restore the message along with the flag.
     */
    inner class OnProgressCommand(val show: Boolean, val msg: String?) : ViewCommand<SettingsView>("onProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.onProgress(show, msg)
        }
    }

    inner class ShowChoicePhotosCommand(val show: Boolean) : ViewCommand<SettingsView>("showChoicePhotos", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.showChoicePhotos(show)
        }
    }

    /**
     * Under AddToEndSingleStrategy only the newest url is kept, so each later attach reapplies
     * that one url.
     */
    inner class UpdPhotoCommand(val url: String) : ViewCommand<SettingsView>("updPhoto", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.updPhoto(url)
        }
    }

    /**
     * A logout issued while no view is attached waits in the queue and is delivered once, to the
     * first view that attaches.
     */
    inner class LogoutCommand : ViewCommand<SettingsView>("logout", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.logout()
        }
    }

    inner class TryToChangeSymbolAvatarCommand(val nickname: String?) : ViewCommand<SettingsView>("tryToChangeSymbolAvatar", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.tryToChangeSymbolAvatar(nickname)
        }
    }

    inner class OnPhotoSelectedCommand(val show: Boolean, val path: String) : ViewCommand<SettingsView>("onPhotoSelected", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.onPhotoSelected(show, path)
        }
    }

    inner class ShowImageViewerCommand(val show: Boolean, val preview: PreviewUI?) : ViewCommand<SettingsView>("showImageViewer", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.showImageViewer(show, preview)
        }
    }

    inner class CloseDialogCommand : ViewCommand<SettingsView>("closeDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.closeDialog()
        }
    }

    /**
     * Replays only the newest show flag to an attaching view, since earlier sound-dialog commands
     * are removed when a new one is queued.
     */
    inner class OnShowSelectSoundDialogCommand(val show: Boolean) : ViewCommand<SettingsView>("onShowSelectSoundDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsView) {
            mvpView.onShowSelectSoundDialog(show)
        }
    }
}
