/*
 * Stands between the presenter and any attached NewEntityView. Each interface call is wrapped in a
 * command, recorded in mViewCommands by its strategy, forwarded to every view in mViews, then
 * passed to afterApply. Recorded commands are replayed when a view attaches, which is how screen
 * state outlives the view. A new view method therefore needs both an override in this order and a
 * command class carrying its arguments and strategy.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newentity

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

class `NewEntityView$$State` : MvpViewState<NewEntityView>(), NewEntityView {
    override fun showChoicePhotos(show: Boolean) {
        val command = ShowChoicePhotosCommand(show)
        // beforeApply runs before the early return so the command is queued even with no view
        // attached; under AddToEndSingleStrategy it replaces any earlier showChoicePhotos command,
        // e.g. true then false leaves only false to replay.
        mViewCommands.beforeApply(command)
        // With no view attached, the call stops here and waits in the queue for the next attach.
        if (hasNotView()) return
        for (view in mViews) {
            view.showChoicePhotos(show)
        }
        // afterApply lets the strategy drop the command after delivery; under the add-to-end
        // strategy it stays queued.
        mViewCommands.afterApply(command)
    }

    /**
     * mViewCommands consults the strategy class given here rather than the interface annotation,
     * so the two must be changed together.
     */
    public class ShowChoicePhotosCommand(@JvmField val show: Boolean) : ViewCommand<NewEntityView>("showChoicePhotos", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: NewEntityView) {
            mvpView.showChoicePhotos(show)
        }
    }

    override fun onPhotoSelected(show: Boolean, path: String) {
        val command = OnPhotoSelectedCommand(show, path)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.onPhotoSelected(show, path)
        }
        mViewCommands.afterApply(command)
    }

    public class OnPhotoSelectedCommand(@JvmField val show: Boolean, @JvmField val path: String) : ViewCommand<NewEntityView>("onPhotoSelected", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: NewEntityView) {
            mvpView.onPhotoSelected(show, path)
        }
    }

    override fun setVisibleAvatarIcon(visible: Boolean) {
        val command = SetVisibleAvatarIconCommand(visible)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.setVisibleAvatarIcon(visible)
        }
        mViewCommands.afterApply(command)
    }

    public class SetVisibleAvatarIconCommand(@JvmField val visible: Boolean) : ViewCommand<NewEntityView>("setVisibleAvatarIcon", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: NewEntityView) {
            mvpView.setVisibleAvatarIcon(visible)
        }
    }

    override fun updPhoto(url: String) {
        val command = UpdPhotoCommand(url)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.updPhoto(url)
        }
        mViewCommands.afterApply(command)
    }

    public class UpdPhotoCommand(@JvmField val url: String) : ViewCommand<NewEntityView>("updPhoto", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: NewEntityView) {
            mvpView.updPhoto(url)
        }
    }

    override fun onCreateChat(chat: ChatUI, profileTypeList: ArrayList<ProfileType>) {
        val command = OnCreateChatCommand(chat, profileTypeList)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.onCreateChat(chat, profileTypeList)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * OneExecutionStateStrategy removes this command in afterApply, so the chat reaches the
     * attached view once; if no view is attached, it waits for the next attach.
     */
    public class OnCreateChatCommand(@JvmField val chat: ChatUI, @JvmField val profileTypeList: ArrayList<ProfileType>) : ViewCommand<NewEntityView>("onCreateChat", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: NewEntityView) {
            mvpView.onCreateChat(chat, profileTypeList)
        }
    }

    override fun onToast(text: String) {
        val command = OnToastCommand(text)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.onToast(text)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Uses the same one-shot strategy as onCreateChat, so a reattached view does not show the same
     * toast again.
     */
    public class OnToastCommand(@JvmField val text: String) : ViewCommand<NewEntityView>("onToast", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: NewEntityView) {
            mvpView.onToast(text)
        }
    }

    override fun showProgress(show: Boolean, text: String) {
        val command = ShowProgressCommand(show, text)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.showProgress(show, text)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the last show or hide call is kept, so a view attached mid-request sees the spinner and
     * one attached after the result sees it hidden.
     */
    public class ShowProgressCommand(@JvmField val show: Boolean, @JvmField val text: String) : ViewCommand<NewEntityView>("showProgress", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: NewEntityView) {
            mvpView.showProgress(show, text)
        }
    }
}
