/*
 * Declares the commands a chat screen accepts from its presenter, each tagged with a Moxy state
 * strategy that decides whether the call is kept for replay when a view attaches later.
 * AddToEndSingle entries keep only their newest call, so a reattached view gets the latest chat
 * name, avatar, menus and adapter list. OneExecution entries wait in the queue while no view is
 * attached and are dropped once they have run. The single Skip entry is never queued.
 * ChatView$$State implements this interface and must use the same strategy as each annotation
 * here.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaMessagePackUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import java.util.concurrent.CopyOnWriteArrayList

interface ChatView : MvpView {

    /**
     * Only the newest list is kept for replay, and the queued command holds the list reference, so
     * a replay passes whatever the list contains at that moment.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setAdapterList(messageList: CopyOnWriteArrayList<BaseChatAdapterItem<Long>>)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun updateAdapter()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun addSendMessageFragment(show: Boolean)

    /**
     * Skip means a call made with no view attached is lost, and a view attached later never
     * receives this visibility from the state.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun showMessageContainerVisibility(show: Boolean)

    /**
     * OneExecution drops this command after it runs, so a later attach of a view does not run
     * leaveFromChat again.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun leaveFromChat()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showUserProfile(user: UserUI)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun forwardMessage(forward: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showChatInfo(chat: ChatUI)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showDialogInfo(chat: ChatUI)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showSharedMedia(chatUI: ChatUI)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showMessageViews(message: MessageUI)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setChatInfo(info: String)

    /**
     * Unlike setChatAvatar and setChatName, the wallpaper is not kept after it runs, so a view
     * attached afterwards gets no wallpaper from the state queue.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setChatWallpaper(resourceId: Int)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setChatAvatar(avatarUrl: String?, chatType: ChatType)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setChatName(name: String)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun updateMessages(refreshing: Boolean)

    /**
     * Each progress call is queued on its own while no view is attached, so five calls for one
     * position replay as five calls, in order, at the next attach.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun updateDownload(pos: Int)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun updateUpload(pos: Int)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun updatePlayProgress(pos: Int)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showMediaViewer(show: Boolean, message: MessageUI?, chatUI: ChatUI, transitionName: String?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun deleteItem(pos: Int)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showProgressLoadMessages(show: Boolean)

    /**
     * The defaults for operationId and deleteEverywhere live only here, because Kotlin does not
     * let the override in ChatView$$State restate them; a call that leaves them out passes 0 and
     * false through either type.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showBottomMessageControl(
        show: Boolean,
        message: MessageUI?,
        settingSet: Set<Int>,
        operationId: Int = 0,
        deleteEverywhere: Boolean = false
    )

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun scrollToEnd()

    /**
     * A DiffResult queued while detached is dispatched at the next attach in queue order.
     * AddToEndSingle moves a newer setAdapterList call to the queue's end, so a later list
     * replacement replays after this update.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun dispatchUpdate(diff: DiffUtil.DiffResult, scrollToPos: Int, offset: Int = 0)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun scrollToPosition(position: Int, offset: Int = 0, toTop: Boolean = false, highLightItem: Boolean = false)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun hideOpponent(hide: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun getMediaMessages(pack: MediaMessagePackUI)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun updateChatUserEvents(show: Boolean, text: String)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun onInfo(text: String)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun updateUnreadMessageCount(count: Int)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showMultiSelectMenu(show: Boolean, message: MessageUI?, optionsSet: Set<Int>)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun changeMultiSelectItemCount(count: Int)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun sendMessageFragmentHideKeyboard()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun sendMessageFragmentReplyMessage(message: MessageUI)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun sendMessageFragmentEditMessage(message: MessageUI)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun sendMessageFragmentVisibleKeyboarView(visible: Boolean)

    /**
     * A Fragment passed while no view is attached stays referenced by the queued command until a
     * view attaches and runs it.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun onShowMediaAdditionalView(visible: Boolean, reset: Boolean, fragment: Fragment?)
}
