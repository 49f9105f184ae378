/*
 * Records and forwards each ChatListView call so the presenter can drive the chat list screen
 * whether or not a view is attached. Each override wraps its arguments in a matching inner
 * ViewCommand and hands it to mViewCommands.beforeApply. If no view is attached, it returns at
 * that point; otherwise it calls the same method on every view in mViews and then hands the
 * command to afterApply. The strategy class given to each command decides what the shared command
 * queue keeps, and Moxy replays that queue to a view when it attaches. Each command's tag string
 * equals its method name, and its strategy matches that method's annotation in ChatListView.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatlist

import android.view.View
import android.widget.EditText

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ConsultantTheme
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import kotlin.Pair

/**
 * Implements ChatListView itself, so the presenter can call this state object as if it were the
 * view. mViews and mViewCommands are inherited from MvpViewState and shared by every method below.
 */
class `ChatListView$$State` : MvpViewState<ChatListView>(), ChatListView {

    /**
     * AddToEndSingle: beforeApply drops any earlier updateChatList command and appends this one.
     * After three updates while detached, a reattached view gets one call carrying the third list.
     */
    override fun updateChatList(chatList: List<ChatUI>) {
        val command = UpdateChatListCommand(chatList)
        // The command is queued before the view check, so it is kept even when nothing is attached
        // and can be replayed later.
        mViewCommands.beforeApply(command)

        // With no view attached the method returns before afterApply, so the queue stays exactly
        // as beforeApply left it and the command waits for the next attach.
        if (hasNotView()) return

        // Every attached view receives the same list reference that the presenter passed in.
        for (view in mViews) {
            view.updateChatList(chatList)
        }

        // afterApply lets the strategy trim the queue after delivery. For AddToEndSingle the
        // command stays, so it is replayed on reattach.
        mViewCommands.afterApply(command)
    }

    /**
     * OneExecution: beforeApply queues the command and afterApply removes it once delivered. A
     * position sent while detached reaches the next attaching view once and is never replayed
     * after that.
     */
    override fun updateChatEventItem(position: Int) {
        val command = UpdateChatEventItemCommand(position)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.updateChatEventItem(position)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The error text is a one-shot event. It reaches the views attached now, or the first view to
     * attach, but it is not shown again after a later reattach.
     */
    override fun onError(error: String) {
        val command = OnErrorCommand(error)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.onError(error)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Screen state: only the latest show flag survives in the queue, so a true followed by false
     * replays just false.
     */
    override fun showNoActivityView(show: Boolean) {
        val command = ShowNoActivityViewCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.showNoActivityView(show)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Only the latest flag is replayed, so a spinner turned off while detached stays off after
     * reattach.
     */
    override fun showProgressBar(show: Boolean) {
        val command = ShowProgressBarCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.showProgressBar(show)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The last count wins. Counts 3 and then 5 sent while detached reach the view as a single call
     * with 5.
     */
    override fun updateUnreadMessageCount(count: Int) {
        val command = UpdateUnreadMessageCountCommand(count)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.updateUnreadMessageCount(count)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * One-shot, so navigation is not repeated. A command kept in the queue would reopen the same
     * chat on every reattach.
     */
    override fun openChat(chatUI: ChatUI) {
        val command = OpenChatCommand(chatUI)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.openChat(chatUI)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The swipe reset for pos is delivered once and then dropped from the queue.
     */
    override fun updateSwipeState(pos: Int) {
        val command = UpdateSwipeStateCommand(pos)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.updateSwipeState(pos)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * AddToEndSingle replays only the latest show/media pair. A later call with show false
     * replaces the earlier one instead of being added after it.
     */
    override fun sendShareMedia(show: Boolean, media: ArrayList<Pair<MessageType, String>>) {
        val command = SendShareMediaCommand(show, media)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.sendShareMedia(show, media)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * As with media sharing, only the most recent show flag and text are kept for replay.
     */
    override fun sendShareText(show: Boolean, shareText: String) {
        val command = SendShareTextCommand(show, shareText)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.sendShareText(show, shareText)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Navigation to settings is one-shot and is not redone on reattach.
     */
    override fun showSettingsFragment() {
        val command = ShowSettingsFragmentCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.showSettingsFragment()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Skip: nothing is queued, so the menu anchored to targetView appears only if a view is
     * attached at call time. A null targetView is passed through unchanged.
     */
    override fun showCreateChatsItems(targetView: View?, list: List<ChatType>) {
        val command = ShowCreateChatsItemsCommand(targetView, list)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.showCreateChatsItems(targetView, list)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The show value is delivered once; a reattached view does not get the menu state back.
     */
    override fun showTestMenu(show: Boolean) {
        val command = ShowTestMenuCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.showTestMenu(show)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A one-shot notice with no arguments, delivered once.
     */
    override fun showNoMuteChat() {
        val command = ShowNoMuteChatCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.showNoMuteChat()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Kept as screen state, so the last chatType passed is what a reattached view receives.
     */
    override fun getChatListType(chatType: Int) {
        val command = GetChatListTypeCommand(chatType)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.getChatListType(chatType)
        }

        mViewCommands.afterApply(command)
    }

    override fun getSearchChats(searchView: EditText) {
        // With Skip, beforeApply stores nothing, so the EditText passed here is never replayed on
        // reattach. If no view is attached, this call has no effect at all.
        val command = GetSearchChatsCommand(searchView)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.getSearchChats(searchView)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The latest enable flag is replayed, so search mode survives a reattach.
     */
    override fun enableSearchMode(enable: Boolean) {
        val command = EnableSearchModeCommand(enable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.enableSearchMode(enable)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The array is queued by reference, so any change made to it before replay is what the
     * reattached view sees.
     */
    override fun updateStatusAdapter(statusList: Array<CarStatus>) {
        val command = UpdateStatusAdapterCommand(statusList)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.updateStatusAdapter(statusList)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The toast text is delivered once and then removed from the queue.
     */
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
     * The show flag and its text are replaced together. A later call with show false and any text
     * supersedes an earlier one.
     */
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
     * The latest theme list and flag are kept for replay; earlier calls are dropped from the
     * queue.
     */
    override fun showConsultantThemes(show: Boolean, list: List<ConsultantTheme>) {
        val command = ShowConsultantThemesCommand(show, list)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.showConsultantThemes(show, list)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * This call has no arguments, so AddToEndSingle keeps at most one updateUI entry however often
     * it is called.
     */
    override fun updateUI() {
        val command = UpdateUICommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.updateUI()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each inner command stores its arguments as vals and passes its tag and strategy class to
     * ViewCommand. apply replays the stored arguments by calling the same method on the given
     * view, whether that is live delivery or replay on attach.
     */
    inner class UpdateUICommand : ViewCommand<ChatListView>(
        "updateUI",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.updateUI()
        }
    }

    inner class ShowConsultantThemesCommand(val show: Boolean, val list: List<ConsultantTheme>) :
        ViewCommand<ChatListView>(
            "showConsultantThemes",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.showConsultantThemes(show, list)
        }
    }

    inner class ShowProgressCommand(val show: Boolean, val text: String) : ViewCommand<ChatListView>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.showProgress(show, text)
        }
    }

    /**
     * The strategy passed here, not the interface annotation, is what the queue acts on, so the
     * two must be kept equal.
     */
    inner class OnToastCommand(val text: String) : ViewCommand<ChatListView>(
        "onToast",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.onToast(text)
        }
    }

    /**
     * Holds the caller's array itself, not a copy.
     */
    inner class UpdateStatusAdapterCommand(val statusList: Array<CarStatus>) : ViewCommand<ChatListView>(
        "updateStatusAdapter",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.updateStatusAdapter(statusList)
        }
    }

    inner class EnableSearchModeCommand(val enable: Boolean) : ViewCommand<ChatListView>(
        "enableSearchMode",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.enableSearchMode(enable)
        }
    }

    inner class GetSearchChatsCommand(val searchView: EditText) : ViewCommand<ChatListView>(
        "getSearchChats",
        SkipStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.getSearchChats(searchView)
        }
    }

    inner class GetChatListTypeCommand(val chatType: Int) : ViewCommand<ChatListView>(
        "getChatListType",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.getChatListType(chatType)
        }
    }

    inner class ShowNoMuteChatCommand : ViewCommand<ChatListView>(
        "showNoMuteChat",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.showNoMuteChat()
        }
    }

    inner class ShowTestMenuCommand(val show: Boolean) : ViewCommand<ChatListView>(
        "showTestMenu",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.showTestMenu(show)
        }
    }


    /**
     * Holds a nullable View, but SkipStrategy keeps this command out of the queue, so apply is
     * never reached through replay.
     */
    inner class ShowCreateChatsItemsCommand(val targetView: View?, val list: List<ChatType>) :
        ViewCommand<ChatListView>(
            "showCreateChatsItems",
            SkipStrategy::class.java
        ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.showCreateChatsItems(targetView, list)
        }
    }

    inner class ShowSettingsFragmentCommand : ViewCommand<ChatListView>(
        "showSettingsFragment",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.showSettingsFragment()
        }
    }

    inner class SendShareTextCommand(val show: Boolean, val shareText: String) :
        ViewCommand<ChatListView>(
            "sendShareText",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.sendShareText(show, shareText)
        }
    }

    /**
     * Holds the caller's ArrayList reference; replay passes that same list object.
     */
    inner class SendShareMediaCommand(
        val show: Boolean,
        val media: ArrayList<Pair<MessageType, String>>
    ) : ViewCommand<ChatListView>(
        "sendShareMedia",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.sendShareMedia(show, media)
        }
    }

    inner class UpdateSwipeStateCommand(val pos: Int) : ViewCommand<ChatListView>(
        "updateSwipeState",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.updateSwipeState(pos)
        }
    }

    /**
     * Holds the ChatUI that a reattached view would open. It is queued only until its first
     * delivery.
     */
    inner class OpenChatCommand(val chatUI: ChatUI) : ViewCommand<ChatListView>(
        "openChat",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.openChat(chatUI)
        }
    }

    inner class UpdateUnreadMessageCountCommand(val count: Int) : ViewCommand<ChatListView>(
        "updateUnreadMessageCount",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.updateUnreadMessageCount(count)
        }
    }

    inner class ShowProgressBarCommand(val show: Boolean) : ViewCommand<ChatListView>(
        "showProgressBar",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.showProgressBar(show)
        }
    }

    inner class ShowNoActivityViewCommand(val show: Boolean) : ViewCommand<ChatListView>(
        "showNoActivityView",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.showNoActivityView(show)
        }
    }

    /**
     * While detached, the queue holds this command until the first attach delivers it.
     */
    inner class OnErrorCommand(val error: String) : ViewCommand<ChatListView>(
        "onError",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.onError(error)
        }
    }

    /**
     * Holds only a position, so it is applied to whatever list the view shows when it is finally
     * delivered.
     */
    inner class UpdateChatEventItemCommand(val position: Int) : ViewCommand<ChatListView>(
        "updateChatEventItem",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.updateChatEventItem(position)
        }
    }

    /**
     * Holds the list reference it was given; replay on reattach passes that same list.
     */
    inner class UpdateChatListCommand(val chatList: List<ChatUI>) : ViewCommand<ChatListView>(
        "updateChatList",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ChatListView) {
            mvpView.updateChatList(chatList)
        }
    }

}
