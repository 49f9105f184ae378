/*
 * Implements ChatView as a Moxy view state. Every call is wrapped in a command object, offered to
 * the shared queue mViewCommands, forwarded to each attached view in mViews, and then reported
 * back to the queue. The queue's strategy decides what is remembered: beforeApply lets it insert
 * or replace the command, and afterApply lets it drop the command once it has been applied. When
 * no view is attached, a method returns right after beforeApply, so afterApply never runs and a
 * OneExecution command stays queued until a view attaches. The inner command classes carry the
 * arguments and replay them through apply.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaMessagePackUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every view in mViews receives the same calls, so with two views attached each method below runs
 * its call twice, once per view, before the queue is told through afterApply.
 */
class `ChatView$$State`: MvpViewState<ChatView>(), ChatView {
    override fun setAdapterList(messageList: CopyOnWriteArrayList<BaseChatAdapterItem<Long>>) {

        // The command is built before the view check because the queue must record it even when
        // nothing is attached.
        val command = SetAdapterListCommand(messageList)
        // For AddToEndSingle, beforeApply removes any earlier SetAdapterListCommand from the queue
        // and appends this one, so the queue holds at most one adapter list.
        mViewCommands.beforeApply(command)
        // Returning here skips afterApply. For this strategy that changes nothing, since
        // AddToEndSingle keeps the command either way and it is replayed when a view attaches.
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.setAdapterList(messageList)
        }
        // afterApply runs only after every view has handled the call. AddToEndSingle leaves the
        // command queued, so a view attached later gets the same list.
        mViewCommands.afterApply(command)
    }

    override fun updateAdapter() {

        val command = UpdateAdapterCommand()
        // OneExecution appends the command on beforeApply and removes it only on afterApply, so
        // two updateAdapter calls made while detached both run, in order, when a view attaches.
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.updateAdapter()
        }
        mViewCommands.afterApply(command)
    }

    override fun addSendMessageFragment(show: Boolean) {

        val command = AddSendMessageFragmentCommand(show)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.addSendMessageFragment(show)
        }
        mViewCommands.afterApply(command)
    }

    override fun showMessageContainerVisibility(show: Boolean) {

        val command = ShowMessageContainerVisibilityCommand(show)
        // SkipStrategy neither queues nor removes anything, so with no view attached this call is
        // lost, and a view attached later never sees it.
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.showMessageContainerVisibility(show)
        }
        mViewCommands.afterApply(command)
    }

    override fun leaveFromChat() {

        val command = LeaveFromChatCommand()
        // OneExecution drops this command after it is applied, so a later attach does not run
        // leaveFromChat again.
        mViewCommands.beforeApply(command)
        // With no view attached the command stays queued, so leaving happens at the next attach
        // instead.
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.leaveFromChat()
        }
        mViewCommands.afterApply(command)
    }

    override fun showUserProfile(user: UserUI) {

        val command = ShowUserProfileCommand(user)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.showUserProfile(user)
        }
        mViewCommands.afterApply(command)
    }

    override fun forwardMessage(forward: Boolean) {

        val command = ForwardMessageCommand(forward)
        // A forwardMessage(false) call replaces a queued forwardMessage(true), so a reattached
        // view replays only the last mode.
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.forwardMessage(forward)
        }
        mViewCommands.afterApply(command)
    }

    override fun showChatInfo(chat: ChatUI) {

        val command = ShowChatInfoCommand(chat)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.showChatInfo(chat)
        }
        mViewCommands.afterApply(command)
    }

    override fun showDialogInfo(chat: ChatUI) {

        val command = ShowDialogInfoCommand(chat)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.showDialogInfo(chat)
        }
        mViewCommands.afterApply(command)
    }

    override fun showSharedMedia(chatUI: ChatUI) {

        val command = ShowSharedMediaCommand(chatUI)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.showSharedMedia(chatUI)
        }
        mViewCommands.afterApply(command)
    }

    override fun showMessageViews(message: MessageUI) {

        val command = ShowMessageViewsCommand(message)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.showMessageViews(message)
        }
        mViewCommands.afterApply(command)
    }

    override fun setChatInfo(info: String) {

        val command = SetChatInfoCommand(info)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.setChatInfo(info)
        }
        mViewCommands.afterApply(command)
    }

    override fun setChatWallpaper(resourceId: Int) {

        val command = SetChatWallpaperCommand(resourceId)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.setChatWallpaper(resourceId)
        }
        mViewCommands.afterApply(command)
    }

    override fun setChatAvatar(avatarUrl: String?, chatType: ChatType) {

        // The nullable avatarUrl and the chatType are stored together, so replay restores them as
        // one pair, and a later call replaces both.
        val command = SetChatAvatarCommand(avatarUrl, chatType)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.setChatAvatar(avatarUrl, chatType)
        }
        mViewCommands.afterApply(command)
    }

    override fun setChatName(name: String) {

        val command = SetChatNameCommand(name)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.setChatName(name)
        }
        mViewCommands.afterApply(command)
    }

    override fun updateMessages(refreshing: Boolean) {

        // Only the latest refreshing flag is replayed: calling with true and then false while
        // detached leaves just false for the next view.
        val command = UpdateMessagesCommand(refreshing)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.updateMessages(refreshing)
        }
        mViewCommands.afterApply(command)
    }

    override fun updateDownload(pos: Int) {

        // Every progress update is its own queued command while detached. Calling
        // updateDownload(4) three times with no view replays updateDownload(4) three times at
        // attach and then drops all three.
        val command = UpdateDownloadCommand(pos)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.updateDownload(pos)
        }
        mViewCommands.afterApply(command)
    }

    override fun updateUpload(pos: Int) {

        val command = UpdateUploadCommand(pos)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.updateUpload(pos)
        }
        mViewCommands.afterApply(command)
    }

    override fun updatePlayProgress(pos: Int) {

        val command = UpdatePlayProgressCommand(pos)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.updatePlayProgress(pos)
        }
        mViewCommands.afterApply(command)
    }

    override fun showMediaViewer(show: Boolean, message: MessageUI?, chatUI: ChatUI, transitionName: String?) {

        // Closing still needs a ChatUI. A call such as showMediaViewer(false, null, chat, null)
        // replaces a queued call with show set to true, so a reattached view replays only the last
        // one.
        val command = ShowMediaViewerCommand(show, message, chatUI, transitionName)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.showMediaViewer(show, message, chatUI, transitionName)
        }
        mViewCommands.afterApply(command)
    }

    override fun deleteItem(pos: Int) {

        // Queued deletions replay in call order. Two deleteItem(3) calls made while detached reach
        // the view as two separate deleteItem(3) calls, because each is its own OneExecution
        // command.
        val command = DeleteItemCommand(pos)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.deleteItem(pos)
        }
        mViewCommands.afterApply(command)
    }

    override fun showProgressLoadMessages(show: Boolean) {

        val command = ShowProgressLoadMessagesCommand(show)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.showProgressLoadMessages(show)
        }
        mViewCommands.afterApply(command)
    }

    override fun showBottomMessageControl(show: Boolean,
                                          message: MessageUI?,
                                          settingSet: Set<Int>,
                                          operationId: Int,
                                          deleteEverywhere: Boolean) {

        // All five arguments are stored, including those filled from the interface defaults, so a
        // replay restores the exact operationId and deleteEverywhere flag of the latest call.
        val command = ShowBottomMessageControlCommand(show,
                                                      message,
                                                      settingSet,
                                                      operationId,
                                                      deleteEverywhere)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.showBottomMessageControl(show,
                                          message,
                                          settingSet,
                                          operationId,
                                          deleteEverywhere)
        }
        mViewCommands.afterApply(command)
    }

    override fun scrollToEnd() {

        val command = ScrollToEndCommand()
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.scrollToEnd()
        }
        mViewCommands.afterApply(command)
    }

    override fun dispatchUpdate(diff: DiffUtil.DiffResult, scrollToPos: Int, offset: Int) {

        // The DiffResult is held in the command until a view runs it. If several are queued while
        // detached, they are dispatched one after another in call order.
        val command = DispatchUpdateCommand(diff, scrollToPos, offset)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.dispatchUpdate(diff, scrollToPos, offset)
        }
        mViewCommands.afterApply(command)
    }

    override fun scrollToPosition(position: Int, offset: Int, toTop: Boolean, highLightItem: Boolean) {

        // The scroll is requested once per call, so a call made while detached scrolls the next
        // attached view once and is then removed.
        val command = ScrollToPositionCommand(position, offset, toTop, highLightItem)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.scrollToPosition(position, offset, toTop, highLightItem)
        }
        mViewCommands.afterApply(command)
    }

    override fun hideOpponent(hide: Boolean) {

        val command = HideOpponentCommand(hide)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.hideOpponent(hide)
        }
        mViewCommands.afterApply(command)
    }

    override fun getMediaMessages(pack: MediaMessagePackUI) {

        // The pack goes from the presenter to the view like every other command here, and nothing
        // is returned.
        val command = GetMediaMessagesCommand(pack)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.getMediaMessages(pack)
        }
        mViewCommands.afterApply(command)
    }

    override fun updateChatUserEvents(show: Boolean, text: String) {

        // Because this is OneExecution, a view attached after the event has run does not see it
        // again, even if show was true.
        val command = UpdateChatUserEventsCommand(show, text)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.updateChatUserEvents(show, text)
        }
        mViewCommands.afterApply(command)
    }

    override fun onInfo(text: String) {

        // A message sent while no view is attached waits in the queue, is shown once at the next
        // attach, and is then dropped.
        val command = OnInfoCommand(text)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.onInfo(text)
        }
        mViewCommands.afterApply(command)
    }

    override fun updateUnreadMessageCount(count: Int) {

        // Counts replace each other: calls with 3 and then 7 leave only 7 queued, so a reattached
        // view shows 7.
        val command = UpdateUnreadMessageCountCommand(count)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.updateUnreadMessageCount(count)
        }
        mViewCommands.afterApply(command)
    }

    override fun showMultiSelectMenu(show: Boolean, message: MessageUI?, optionsSet: Set<Int>) {

        val command = ShowMultiSelectMenuCommand(show, message, optionsSet)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.showMultiSelectMenu(show, message, optionsSet)
        }
        mViewCommands.afterApply(command)
    }

    override fun changeMultiSelectItemCount(count: Int) {

        // This is queued apart from showMultiSelectMenu, so the menu's last state and its last
        // count are both replayed. A later showMultiSelectMenu call does not remove a queued
        // count.
        val command = ChangeMultiSelectItemCountCommand(count)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.changeMultiSelectItemCount(count)
        }
        mViewCommands.afterApply(command)
    }

    override fun sendMessageFragmentHideKeyboard() {

        val command = SendMessageFragmentHideKeyboardCommand()
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.sendMessageFragmentHideKeyboard()
        }
        mViewCommands.afterApply(command)
    }

    override fun sendMessageFragmentReplyMessage(message: MessageUI) {

        // Reply and edit are separate OneExecution commands. If both are called while detached,
        // both replay, in the order they were called.
        val command = SendMessageFragmentReplyMessageCommand(message)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.sendMessageFragmentReplyMessage(message)
        }
        mViewCommands.afterApply(command)
    }

    override fun sendMessageFragmentEditMessage(message: MessageUI) {

        val command = SendMessageFragmentEditMessageCommand(message)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.sendMessageFragmentEditMessage(message)
        }
        mViewCommands.afterApply(command)
    }

    override fun sendMessageFragmentVisibleKeyboarView(visible: Boolean) {

        // The keyboard-view flag is kept as its latest value for replay, whereas
        // sendMessageFragmentHideKeyboard runs only once.
        val command = SendMessageFragmentVisibleKeyboarViewCommand(visible)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.sendMessageFragmentVisibleKeyboarView(visible)
        }
        mViewCommands.afterApply(command)
    }

    override fun onShowMediaAdditionalView(visible: Boolean,
                                           reset: Boolean,
                                           fragment: Fragment?) {

        // The fragment argument is stored in the command, so while detached the queue keeps that
        // Fragment alive until a view runs the command.
        val command = OnShowMediaAdditionalViewCommand(visible, reset, fragment)
        mViewCommands.beforeApply(command)
        if(hasNotView())return
        for (view: ChatView in mViews) {
            view.onShowMediaAdditionalView(visible, reset, fragment)
        }
        mViewCommands.afterApply(command)
    }



    /**
     * Each command class passes ViewCommand a tag naming its ChatView method and the strategy the
     * queue applies to it. Being inner classes, each instance also holds a reference to this state
     * object.
     */
    inner class OnShowMediaAdditionalViewCommand(val visible: Boolean,
                                                 val reset: Boolean,
                                                 val fragment: Fragment?): ViewCommand<ChatView>(
        "onShowMediaAdditionalView",
        OneExecutionStateStrategy::class.java
    )
    {

        /**
         * The queue calls apply to replay the command on one view at a time. The direct methods
         * above do not go through apply but call the views themselves.
         */
        override fun apply(mvpView: ChatView) {

            mvpView.onShowMediaAdditionalView(visible, reset, fragment)
        }
    }

    /**
     * This strategy class must stay the same as the annotation on
     * sendMessageFragmentVisibleKeyboarView, otherwise replay would differ from what ChatView
     * declares.
     */
    inner class SendMessageFragmentVisibleKeyboarViewCommand(val visible: Boolean): ViewCommand<ChatView>(
        "sendMessageFragmentVisibleKeyboarView",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.sendMessageFragmentVisibleKeyboarView(visible)
        }
    }

    inner class SendMessageFragmentEditMessageCommand(val message: MessageUI): ViewCommand<ChatView>(
        "sendMessageFragmentEditMessage",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.sendMessageFragmentEditMessage(message)
        }
    }

    inner class SendMessageFragmentReplyMessageCommand(val message: MessageUI): ViewCommand<ChatView>(
        "sendMessageFragmentReplyMessage",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.sendMessageFragmentReplyMessage(message)
        }
    }

    /**
     * The class has no fields, and each call builds a fresh instance that OneExecution removes
     * after it runs.
     */
    inner class SendMessageFragmentHideKeyboardCommand: ViewCommand<ChatView>(
        "sendMessageFragmentHideKeyboard",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.sendMessageFragmentHideKeyboard()
        }
    }

    inner class ChangeMultiSelectItemCountCommand(val count: Int): ViewCommand<ChatView>(
        "changeMultiSelectItemCount",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.changeMultiSelectItemCount(count)
        }
    }

    /**
     * optionsSet is held by reference, so the set seen at replay is whatever that object holds
     * then.
     */
    inner class ShowMultiSelectMenuCommand(val show: Boolean,
                                           val message: MessageUI?,
                                           val optionsSet: Set<Int>): ViewCommand<ChatView>(
        "showMultiSelectMenu",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.showMultiSelectMenu(show, message, optionsSet)
        }
    }

    inner class UpdateUnreadMessageCountCommand(val count: Int): ViewCommand<ChatView>(
        "updateUnreadMessageCount",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.updateUnreadMessageCount(count)
        }
    }

    inner class OnInfoCommand(val text: String): ViewCommand<ChatView>(
        "onInfo",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.onInfo(text)
        }
    }

    inner class UpdateChatUserEventsCommand(val show: Boolean,
                                            val text: String): ViewCommand<ChatView>(
        "updateChatUserEvents",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.updateChatUserEvents(show, text)
        }
    }

    inner class GetMediaMessagesCommand(val pack: MediaMessagePackUI): ViewCommand<ChatView>(
        "getMediaMessages",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.getMediaMessages(pack)
        }
    }

    inner class HideOpponentCommand(val hide: Boolean): ViewCommand<ChatView>(
        "hideOpponent",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.hideOpponent(hide)
        }
    }

    inner class ScrollToPositionCommand(val position: Int,
                                        val offset: Int,
                                        val toTop: Boolean,
                                        val highLightItem: Boolean): ViewCommand<ChatView>(
        "scrollToPosition",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.scrollToPosition(position, offset, toTop, highLightItem)
        }
    }

    /**
     * offset always holds a concrete value here, because the interface default of 0 is filled in
     * at the call site before the command is built.
     */
    inner class DispatchUpdateCommand(val diff: DiffUtil.DiffResult,
                                      val scrollToPos: Int,
                                      val offset: Int): ViewCommand<ChatView>(
        "dispatchUpdate",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.dispatchUpdate(diff, scrollToPos, offset)
        }
    }

    inner class ScrollToEndCommand: ViewCommand<ChatView>(
        "scrollToEnd",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.scrollToEnd()
        }
    }

    /**
     * message is nullable, so a call with a null message can be queued too, and it replaces a
     * queued call that carried one.
     */
    inner class ShowBottomMessageControlCommand(val show: Boolean,
                                                val message: MessageUI?,
                                                val settingSet: Set<Int>,
                                                val operationId: Int,
                                                val deleteEverywhere: Boolean): ViewCommand<ChatView>(
        "showBottomMessageControl",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.showBottomMessageControl(show, message, settingSet, operationId, deleteEverywhere)
        }
    }

    inner class ShowProgressLoadMessagesCommand(val show: Boolean): ViewCommand<ChatView>(
        "showProgressLoadMessages",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.showProgressLoadMessages(show)
        }
    }

    inner class DeleteItemCommand(val pos: Int): ViewCommand<ChatView>(
        "deleteItem",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.deleteItem(pos)
        }
    }

    inner class ShowMediaViewerCommand(val show: Boolean,
                                       val message: MessageUI?,
                                       val chatUI: ChatUI,
                                       val transitionName: String?): ViewCommand<ChatView>(
        "showMediaViewer",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.showMediaViewer(show, message, chatUI, transitionName)
        }
    }

    inner class UpdatePlayProgressCommand(val pos: Int): ViewCommand<ChatView>(
        "updatePlayProgress",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.updatePlayProgress(pos)
        }
    }

    inner class UpdateUploadCommand(val pos: Int): ViewCommand<ChatView>(
        "updateUpload",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.updateUpload(pos)
        }
    }

    inner class UpdateDownloadCommand(val pos: Int): ViewCommand<ChatView>(
        "updateDownload",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.updateDownload(pos)
        }
    }

    inner class UpdateMessagesCommand(val refreshing: Boolean): ViewCommand<ChatView>(
        "updateMessages",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.updateMessages(refreshing)
        }
    }

    inner class SetChatNameCommand(val name: String): ViewCommand<ChatView>(
        "setChatName",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.setChatName(name)
        }
    }

    inner class SetChatAvatarCommand(val avatarUrl: String?,
                                     val chatType: ChatType): ViewCommand<ChatView>(
        "setChatAvatar",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.setChatAvatar(avatarUrl, chatType)
        }
    }

    inner class SetChatWallpaperCommand(val resourceId: Int): ViewCommand<ChatView>(
        "setChatWallpaper",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.setChatWallpaper(resourceId)
        }
    }

    inner class SetChatInfoCommand(val info: String): ViewCommand<ChatView>(
        "setChatInfo",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.setChatInfo(info)
        }
    }

    inner class ShowMessageViewsCommand(val message: MessageUI): ViewCommand<ChatView>(
        "showMessageViews",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.showMessageViews(message)
        }
    }

    inner class ShowSharedMediaCommand(val chatUI: ChatUI): ViewCommand<ChatView>(
        "showSharedMedia",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.showSharedMedia(chatUI)
        }
    }

    inner class ShowDialogInfoCommand(val chat: ChatUI): ViewCommand<ChatView>(
        "showDialogInfo",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.showDialogInfo(chat)
        }
    }

    inner class ShowChatInfoCommand(val chat: ChatUI): ViewCommand<ChatView>(
        "showChatInfo",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.showChatInfo(chat)
        }
    }

    inner class ForwardMessageCommand(val forward: Boolean): ViewCommand<ChatView>(
        "forwardMessage",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.forwardMessage(forward)
        }
    }

    inner class ShowUserProfileCommand(val user: UserUI): ViewCommand<ChatView>(
        "showUserProfile",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.showUserProfile(user)
        }
    }

    /**
     * This command is dropped after it is applied, so a later attach does not run it again.
     */
    inner class LeaveFromChatCommand: ViewCommand<ChatView>(
        "leaveFromChat",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.leaveFromChat()
        }
    }

    /**
     * This command is built on every call, but SkipStrategy never stores it, so its apply is never
     * reached through replay.
     */
    inner class ShowMessageContainerVisibilityCommand(val show: Boolean): ViewCommand<ChatView>(
        "showMessageContainerVisibility",
        SkipStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.showMessageContainerVisibility(show)
        }
    }

    /**
     * Under OneExecution, a call made while detached is applied once at the next attach and then
     * removed.
     */
    inner class AddSendMessageFragmentCommand(val show: Boolean): ViewCommand<ChatView>(
        "addSendMessageFragment",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.addSendMessageFragment(show)
        }
    }

    /**
     * Each instance stands for one refresh request, and refresh requests queued while detached are
     * not merged.
     */
    inner class UpdateAdapterCommand: ViewCommand<ChatView>(
        "updateAdapter",
        OneExecutionStateStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.updateAdapter()
        }
    }

    /**
     * messageList is the caller's CopyOnWriteArrayList itself, so replay hands the view that same
     * list object, including any items added to it since the call.
     */
    inner class SetAdapterListCommand(val messageList: CopyOnWriteArrayList<BaseChatAdapterItem<Long>>): ViewCommand<ChatView>(
        "setAdapterList",
        AddToEndSingleStrategy::class.java
    )
    {

        override fun apply(mvpView: ChatView) {

            mvpView.setAdapterList(messageList)
        }
    }
}
