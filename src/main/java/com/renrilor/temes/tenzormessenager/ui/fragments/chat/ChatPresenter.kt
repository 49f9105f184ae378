/*
 * Drives one chat screen for a ChatView. It loads a window of messages from DataManager and merges
 * them into chatItemMap, keyed by message id. fillAndSortMessages rebuilds the sorted chatItems
 * list from that map, and the view receives it as a DiffUtil result computed against adapterList,
 * the list it already holds. getNewPartMessages widens the window a page at a time using
 * localIdRange and timeRange, while getParticularPartMessages replaces the window outright. Live
 * messages from subscribeOnNewMessage go through the same map, connection status replays requests
 * that failed, and the rest keeps unread counts, read receipts, action menus, multiselect and
 * forwarding in step.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.DiffUtil
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.NotificationCenter
import com.renrilor.temes.tenzormessenager.data.SoundHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper
import com.renrilor.temes.tenzormessenager.data.remote.ServiceManager
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ChatUserEvent
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatInfoMessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ImageWord
import com.renrilor.temes.tenzormessenager.data.ui.models.Link
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.musicpalyer.MusicModel
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.ui.customviews.BottomMessageControlView
import com.renrilor.temes.tenzormessenager.ui.customviews.MultiselectView
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ChatMessageCell
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.MediaAdditionalFragment
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.renrilor.temes.tenzormessenager.utils.Quadruple
import com.google.gson.Gson
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.NoSuchElementException
import java.util.TreeSet
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/**
 * Presenter for one chat. chatUI is replaced whenever a newer full chat model for the same id
 * arrives. startLocalId, when not null, is the message the first load is centred on and
 * highlighted.
 */
@InjectViewState
class ChatPresenter(var chatUI: ChatUI, val startLocalId: Long?) : MvpPresenter<ChatView>() {
    /**
     * The RE_ codes are stored in repeatRequestError: RE_FIRST_MESSAGES by a failed first load,
     * RE_SCROLL_TO_END by a failed jump to the newest messages, and RE_SCROLL_UP or RE_SCROLL_DOWN
     * by a failed page request. RE_SCROLL_DOWN falls into the default branch on ONLINE, which also
     * loads downward.
     */
    companion object {
        private const val RE_FIRST_MESSAGES = 1
        private const val RE_SCROLL_TO_END = 2
        private const val RE_SCROLL_UP = 3
        private const val RE_SCROLL_DOWN = 4
        /**
         * Page size for window jumps, and also the row count below which a load is followed by a
         * request for older messages.
         */
        const val LIMIT_SKIP_COUNT = 20
        /**
         * The most messages handleMultiSelect lets the user select at once.
         */
        private const val LIMIT_MULTI_SELECTED = 20
        /**
         * Page size for scroll paging. The first load asks for ten fewer, so 60 messages.
         */
        const val SKIP_MESSAGE_COUNT = 70
    }

    /**
     * Filled by App.applicationComponent in the first init block. Reading any of these lateinit
     * fields before that throws.
     */
    @Inject
    lateinit var app: Application
    @Inject
    lateinit var globalSetting: GlobalSetting
    @Inject
    lateinit var resources: Resources
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var rxEventBus: RxEventBus
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var soundHelper: SoundHelper
    @Inject
    lateinit var rabbitRequestService: RabbitRequestService
    @Inject
    lateinit var chatsAndMessagesService: ChatsAndMessagesService


    /**
     * Must stay above every property initializer that reads an injected field, such as myId.
     * Kotlin runs initializers and init blocks in source order.
     */
    init {
        App.applicationComponent!!.inject(this)
    }

    /**
     * Compared with author ids to tell sent rows from received rows. The !! throws if no profile
     * id is stored.
     */
    private val myId: String = globalSetting.profileId!!

    /**
     * Subscription handles, all disposed in onDestroy.
     */
    private var userProfileDisposable: Disposable? = null

    private var searchWordDisposable: Disposable? = null
    private var onNewMessageDisposable: Disposable? = null
    private var getNewMessagesDisposable: Disposable? = null
    private var onNewFullChatDisposable: Disposable? = null
    private var updateDialogChatDisposable: Disposable? = null
    private var deleteChatDisposable: Disposable? = null
    private var getMissingMessagesDisposable: Disposable? = null
    private var mediaUploadDisposable: Disposable? = null
    private var cancelUploadDisposable: Disposable? = null
    private var reUploadDisposable: Disposable? = null

    private var userOnlineDisposable: Disposable? = null
    private var userStatusUpdaterDisposable: Disposable? = null

    private var networkStatusUpdater: Disposable? = null
    private var bindToPresenceExchangeDisposable: Disposable? = null
    private var getParticipantDisposable: Disposable? = null
    private var reportSpamDisposable: Disposable? = null
    private var updateLINKMessageDisposable: Disposable? = null

    /**
     * Created once per presenter and handed to each new view, so the panel keeps its state when
     * the view is recreated.
     */
    private val mediaAdditionalFragment = MediaAdditionalFragment.newInstance(chatUI.id)
    /**
     * These four flags are OR'd together by getShowAboveKeyboardView to decide whether the panel
     * above the keyboard is visible.
     */
    private var showAdditionalFragment = false
    private var showMediaViewer = false
    private var showBottomMessageControl = false
    private var showMultiselectMenu = false

    /**
     * Handed to the view once in setAdapterList, then refilled from chatItems in place. Diffs are
     * computed from chatItems against this list before it is refilled, so each result describes
     * the rows the view still shows.
     */
    private val adapterList: CopyOnWriteArrayList<BaseChatAdapterItem<Long>> = CopyOnWriteArrayList()

    /**
     * Author by user id. Seeded from the chat participants, then updated from each message author
     * so that every row of one user shares a single UserUI.
     */
    private val usersMap: MutableMap<String, UserUI> = HashMap()

    /**
     * The sorted, non-deleted projection of chatItemMap, rebuilt by fillAndSortMessages. Positions
     * passed in from the view index into this list.
     */
    private val chatItems: MutableList<BaseChatAdapterItem<Long>> = CopyOnWriteArrayList()
    /**
     * Message entries keyed by message id, including deleted ones, plus the new-messages divider
     * keyed by its sort time as a string.
     */
    private val chatItemMap: MutableMap<String, BaseChatAdapterItem<Long>> = HashMap()

    /**
     * Keyed by the id of a replied-to message. The ReplyPack holds the newest copy of that message
     * and the ids of the messages that quote it.
     */
    private val replyMessageMap: MutableMap<String, ReplyPack> = HashMap()
    /**
     * Own sent messages not yet known to be read, keyed by localId. addMessage switches them to
     * STATUS_READ and drops them here.
     */
    private val myUnreadMessagesMap: MutableMap<Long, MessageUI> = HashMap()
    private val messagesLocalIdSet: TreeSet<Long> = TreeSet()

    /**
     * localIds of incoming messages that are not read yet. skipMessages removes them as they
     * become visible.
     */
    private val receiveUreadMessagesSet: HashSet<Long> = HashSet()
    /**
     * The newest message already counted as read. sendLastReadMessageRunnable is the pending
     * delayed report of it.
     */
    private var lastReadMessageInChat: MessageUI? = null
    private var sendLastReadMessageRunnable: Runnable? = null

    /**
     * Time of the last OFFLINE event, checked when the connection comes back.
     */
    private var lastDisconnect: Long? = null
    /**
     * A diff computed off the main thread that is waiting to be dispatched. A new one is computed
     * only while this is null, and it is cleared once dispatched.
     */
    private var lastDiffUtil: DiffUtil.DiffResult? = null

    /**
     * The single message chosen for forwarding, kept while the chat chooser is open.
     */
    private var forwardMessage: MessageUI? = null
    private var showForwardMenu = false

    /**
     * Starts from chatUI.newMessageCount. skipMessages lowers it as unread messages scroll into
     * view, and a new full chat model resets it.
     */
    var unreadMessageCount: Long = 0L
        private set

    /**
     * true means no more pages in that direction. The temp flags block a direction after an
     * offline failure until the connection reaches ONLINE.
     */
    private var endBottom: Boolean = true
    private var endTop: Boolean = true
    private var tempEndBottom: Boolean = false
    private var tempEndTop: Boolean = false

    /**
     * True from the moment a page's diff is computed until its result is handled.
     * getParticularPartMessages drops that diff, because it rebuilds the list itself.
     */
    private var getNewMessagesInProgress = false

    /**
     * Direction of the page request in flight (true means older, false means newer) or null when
     * none is running. A forced request in the other direction cancels the running one.
     */
    private var currentPreviousRequest: Boolean? = null
    /**
     * Set when a page in that direction comes back empty. While the socket is offline this blocks
     * further requests in that direction.
     */
    private var bottomError: Boolean = false
    private var topError: Boolean = false

    private var minBottomPosition = 0

    /**
     * Set once the first load succeeds. From then on, ONLINE events call
     * restoreFragmentOperations.
     */
    private var successLoadFirstMessages = false
    /**
     * One of the RE_ codes, replayed when the connection reaches ONLINE, or null.
     */
    private var repeatRequestError: Int? = null

    /**
     * Main-looper handler for the debounced read report and the update-check batch.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Messages selected in multiselect, in the order they were selected.
     */
    private var checkedList: ArrayList<MessageUI> = ArrayList()
    private var date: Date? = null

    /**
     * Smallest and largest createTime of the loaded window. It starts at the inverted extremes so
     * the first batch sets both ends. These values are the anchors for the next older or newer
     * page.
     */
    private val timeRange = arrayOf(Long.MAX_VALUE, Long.MIN_VALUE)
    /**
     * Same as timeRange but over localIds, skipping messages whose localId is -1.
     */
    private val localIdRange = arrayOf(Long.MAX_VALUE, Long.MIN_VALUE)

    /**
     * localId and version pairs of messages seen on screen, waiting for getUpdatedMessages. The
     * batch is flushed at 50 entries or after 1500 ms without new entries.
     */
    private val updatedBufferList = ArrayList<Quadruple<Long, Int, Int?, Pair<String, Long>?>>(50)

    /**
     * localId of the incoming message that gets the new-messages divider just above it. It is
     * reset when the divider would end up last.
     */
    private var lastNewMessageId: Long? = null

    /**
     * Subtitle under the chat name. Consultations show the chat name, or nothing for DRIVER
     * profiles. Dialogs show the first participant's last-seen text, or nothing when it is
     * unknown. Other chats show the car status name. first() throws if the participant list is
     * empty.
     */
    private fun getChatInfo(): String {
        return when {
            chatUI.type == ChatType.CONSULTATION -> {
                if (globalSetting.profileType == ProfileType.DRIVER.value) "" else chatUI.name ?: ""
            }
            chatUI.type == ChatType.DIALOG -> {
                val lastSeen = chatUI.participants.first().userUI.lastSeen ?: return ""
                ChatUtils.lastSeen(app.applicationContext, lastSeen).toString()
            }
            else -> chatUI.carStatus?.nameStatus ?: ""
        }
    }

    /**
     * True while any bottom panel (message menu, media viewer, multiselect menu or media panel)
     * covers the area above the keyboard.
     */
    fun getShowAboveKeyboardView(): Boolean = showBottomMessageControl ||
            showMediaViewer ||
            showMultiselectMenu ||
            showAdditionalFragment

    /**
     * Whether the input field is offered. Groups and channels need active participation, and
     * consultations also allow consultants. News allows only four profile types, MYSELF and DIALOG
     * chats always allow it, and other chat types never do.
     */
    fun getShowSendMessageFragment(): Boolean {
        return when (chatUI.type) {
            ChatType.CHANNEL, ChatType.GROUP -> chatUI.activeParticipant
            ChatType.CONSULTATION -> chatUI.activeParticipant ||
                    globalSetting.profileType == ProfileType.CONSULTANT.value
            ChatType.NEWS -> {
                val type = globalSetting.profileType

                type == ProfileType.COLUMNED.value ||
                        type == ProfileType.ADMIN.value ||
                        type == ProfileType.FORWARDER.value ||
                        type == ProfileType.CONSULTANT.value
            }
            ChatType.MYSELF, ChatType.DIALOG -> true
            else -> false
        }
    }

    /**
     * Runs for every view, including recreated ones. It reapplies input visibility and re-shows
     * the media panel if it was open, without resetting it.
     */
    override fun attachView(view: ChatView?) {
        super.attachView(view)

        updateSendMessageFragment()
        if (showAdditionalFragment) {
            viewState.onShowMediaAdditionalView(true, false, mediaAdditionalFragment)
        }
    }

    /**
     * Runs once per presenter. The first load has already been started from init. This sets up the
     * adapter binding, live subscriptions and the header, then seeds the unread count.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        readAndBindToConsultation()
        updateChat()

        hideOpponent()
        viewState.setAdapterList(adapterList)

        subscribeChatUserEvent()
        subscribeNetworkStatusUpdater()
        subscribeOnNewFullChat()

        viewState.setChatInfo(getChatInfo())
        prepareChatNameAndAvatar()

        unreadMessageCount = chatUI.newMessageCount
    }

    override fun destroyView(view: ChatView?) {
        super.destroyView(view)
    }

    /**
     * The listener key chatUI.id + "chat" matches the one used in subscribeChatUserEvent.
     * Consultations opened from search are marked read again on close.
     */
    override fun onDestroy() {
        super.onDestroy()

        RxUtil.unsubscribe(searchWordDisposable)
        RxUtil.unsubscribe(onNewMessageDisposable)
        RxUtil.unsubscribe(getNewMessagesDisposable)
        RxUtil.unsubscribe(userOnlineDisposable)
        RxUtil.unsubscribe(userStatusUpdaterDisposable)
        RxUtil.unsubscribe(getMissingMessagesDisposable)
        RxUtil.unsubscribe(mediaUploadDisposable)
        RxUtil.unsubscribe(cancelUploadDisposable)
        RxUtil.unsubscribe(reUploadDisposable)
        RxUtil.unsubscribe(deleteChatDisposable)
        RxUtil.unsubscribe(networkStatusUpdater)
        RxUtil.unsubscribe(onNewFullChatDisposable)
        RxUtil.unsubscribe(reportSpamDisposable)
        RxUtil.unsubscribe(updateLINKMessageDisposable)
        RxUtil.unsubscribe(updateDialogChatDisposable)
        RxUtil.unsubscribe(bindToPresenceExchangeDisposable)
        RxUtil.unsubscribe(getParticipantDisposable)
        RxUtil.unsubscribe(userProfileDisposable)

        chatsAndMessagesService.removeChatEventListener(chatUI.id, chatUI.id + "chat")

        readConsultation()

    }
    /**
     * Tells NotificationCenter this chat is open while the screen is visible. onStop undoes it.
     */
    fun onStart() {
        NotificationCenter.openChat(app, chatUI.id)
    }

    fun onStop() {
        NotificationCenter.closeChat(chatUI.id)
    }

    /**
     * Only a real change of state reaches the view, so repeated show or hide calls do not repost
     * the panel. The reset flag is passed through unchanged.
     */
    fun onShowMediaAdditional(show: Boolean, reset: Boolean) {
        if (show) {
            if (!showAdditionalFragment) {
                showAdditionalFragment = show
                viewState.onShowMediaAdditionalView(show, reset, mediaAdditionalFragment)
            }
        } else {
            if (showAdditionalFragment) {
                showAdditionalFragment = show
                viewState.onShowMediaAdditionalView(show, reset, mediaAdditionalFragment)
            }
        }

        checkAboveKeyboardView()
    }

    /**
     * If the message is loaded, scrolls to its row, found by identity in chatItems, and highlights
     * it. Otherwise the window is reloaded around localId with highlighting.
     */
    fun findMessage(id: String, localId: Long) {
        val item = chatItemMap[id]
        if (item != null) {
            val i = chatItems.indexOfFirst { it === item }.takeIf { it >= 0 } ?: -1

            viewState.scrollToPosition(i, 0, false, true)
        } else {
            getParticularPartMessages(id, localId, null, true)
        }

    }

    /**
     * Only messages already in chatItemMap open. Those with localId -1 are ignored.
     */
    fun showMediaViewer(messageId: String, transitionName: String) {
        val message = chatItemMap[messageId]?.item as? MessageUI
        if (message != null) {
            if (message.localId == -1L) return

            val mediaList = mutableListOf<MessageUI>()
            mediaList.add(message)

            showMediaViewer = true

            checkAboveKeyboardView()

            viewState.showMediaViewer(true, message, chatUI, transitionName)
        }
    }

    fun hideMediaViewer() {
        showMediaViewer = false

        checkAboveKeyboardView()

        viewState.showMediaViewer(false, null, chatUI, "")
    }

    /**
     * When newer pages exist and downward paging is not blocked, the window is reloaded at the
     * newest messages (Long.MAX_VALUE). Otherwise the view just scrolls to its last row.
     */
    fun scrollToEnd() {
        if (!endBottom && !tempEndBottom) {
            getParticularPartMessages("", Long.MAX_VALUE, null, false)
        } else {
            viewState.scrollToEnd()
        }

    }

    fun hideKeyboard() {
        viewState.sendMessageFragmentHideKeyboard()
    }

    /**
     * Closes every open bottom panel through its own hide method, so each one also updates its
     * flag and the keyboard area.
     */
    fun hideAboveKeyboardView() {
        if (showBottomMessageControl) hideMessageControlMenu()
        if (showMediaViewer) hideMediaViewer()
        if (showAdditionalFragment) onShowMediaAdditional(false, false)
        if (showMultiselectMenu) closeMultiselectMenu()
    }

    /**
     * False for out-of-range positions and for rows of any other type, such as the new-messages
     * divider.
     */
    fun checkValidMessageType(pos: Int): Boolean {
        if (pos < chatItems.size) {
            // System, sent and received message rows hold a MessageUI
            if (chatItems.getOrNull(pos)?.type == ChatMessageCell.MESSAGE_SEND_MESSAGE ||
                chatItems.getOrNull(pos)?.type == ChatMessageCell.MESSAGE_RECEIVE_MESSAGE ||
                chatItems.getOrNull(pos)?.type == ChatMessageCell.MESSAGE_SYSTEM_MESSAGE
            )
                return true
        }

        return false
    }

    /**
     * pos must be a row accepted by checkValidMessageType, because the cast to MessageUI throws
     * otherwise. The saved offset is used as the scroll offset of the next first load. Errors are
     * ignored.
     */
    fun saveLocalOffsetBottomOffset(pos: Int, offset: Int) {
        val id = (chatItems[pos].item as MessageUI).id

        dataManager.saveOffsetMessage(chatUI.id, id, offset)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { })
    }

    /**
     * Shows the refreshed profile, or falls back to the passed userUI when the refresh fails. A
     * new call disposes the previous request.
     */
    fun showUserProfile(userUI: UserUI) {
        RxUtil.unsubscribe(userProfileDisposable)
        userProfileDisposable = dataManager.getAndUpdateUserProfile(userUI.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    viewState.showUserProfile(it)
                },
                { _ ->
                    viewState.showUserProfile(userUI)
                }
            )
    }

    /**
     * Group-like chats open chat info, dialogs open dialog info, and other types do nothing.
     */
    fun onChatClick() {
        when (chatUI.type) {
            ChatType.GROUP, ChatType.CHANNEL, ChatType.CONSULTATION, ChatType.NEWS -> {
                viewState.showChatInfo(chatUI)
            }
            ChatType.DIALOG -> {
                viewState.showDialogInfo(chatUI)
            }
            else -> {
            }
        }
    }

    // region MESSAGE CLICK
    fun skipMessages(visiblePos: Int) {
        // Called with the visible position while scrolling. The edges force a page load.
        // Otherwise, for example with 100 rows, d = 100 * 0.1 + 12 = 22, so position 20 loads
        // older messages. With minBottomPosition at 0, position 80 (100 - 80 = 20) loads newer
        // ones.
        val size = chatItems.size

        if (visiblePos == 0) {
            getNewPartMessages(true, everywhere = false, force = true, tryToScrollBottom = false)
        } else if (visiblePos == size - 1) {
            getNewPartMessages(false, everywhere = false, force = true, tryToScrollBottom = false)
        } else {
            val d = size * 0.1 + 12

            if (visiblePos <= d) {
                getNewPartMessages(true, everywhere = false, force = false, tryToScrollBottom = false)
            }
            if ((size - visiblePos - minBottomPosition) <= d) {
                getNewPartMessages(false, everywhere = false, force = false, tryToScrollBottom = false)
            }
        }

        // Only message rows count. Each one is queued for an update check, and the read
        // bookkeeping below runs on it.
        chatItems.getOrNull(visiblePos)?.takeIf { it.type == ChatMessageCell.MESSAGE_SEND_MESSAGE
                || it.type == ChatMessageCell.MESSAGE_RECEIVE_MESSAGE
                || it.type == ChatMessageCell.MESSAGE_SYSTEM_MESSAGE
        }?.also { item ->
            checkUpdatedMessage(item.item as MessageUI)

            // Reaching the chat's last message clears all unread state at once.
            if (unreadMessageCount != 0L
                && item.item.id == chatUI.lastMessageUI?.id) {
                receiveUreadMessagesSet.clear()

                unreadMessageCount = 0L
                lastReadMessageInChat = item.item

                // Debounced by 200 ms. Only the latest message read is reported through
                // setStatusRead, and each new read replaces the pending runnable.
                sendLastReadMessageRunnable?.let { handler.removeCallbacks(it) }
                val runnable = Runnable {
                    lastReadMessageInChat?.let {
                        dataManager.setStatusRead(it)
                    }

                    sendLastReadMessageRunnable = null
                }
                sendLastReadMessageRunnable = runnable

                handler.postDelayed(runnable, 200)
            }

            // Counts only messages still pending as unread and newer than the last read one. The
            // count drops by the localId gap, for example from last read 40 to 43 by 3, or by 1
            // when nothing was read before. It never goes below 0.
            val remove = receiveUreadMessagesSet.remove(item.item.localId)
            val lastRead = lastReadMessageInChat

            if (remove && (lastRead == null || item.item.localId > lastRead.localId)) {

                val diff = lastRead?.let {
                    (item.item.localId - it.localId).coerceAtLeast(0L)
                } ?: 1L

                if (unreadMessageCount > 0) {
                    unreadMessageCount -= diff
                    if (unreadMessageCount < 0) unreadMessageCount = 0
                }

                lastReadMessageInChat = item.item

                sendLastReadMessageRunnable?.let { handler.removeCallbacks(it) }
                val runnable = Runnable {
                    lastReadMessageInChat?.let {
                        dataManager.setStatusRead(it)
                    }

                    sendLastReadMessageRunnable = null
                }
                sendLastReadMessageRunnable = runnable

                handler.postDelayed(runnable, 200)
            }

            viewState.updateUnreadMessageCount(unreadMessageCount.toInt())

        }
    }

    fun showMessageViews(messageId: String) {
        val message = chatItemMap[messageId]?.item as? MessageUI
        if (message != null) viewState.showMessageViews(message)
    }

    /**
     * In news chats only the listed profile types may reply. Others are ignored silently.
     */
    fun replyMessage(messageId: String) {
        if (chatUI.type == ChatType.NEWS) {
            val type = globalSetting.profileType

            if (type !=  ProfileType.ADMIN.value &&
                type !=  ProfileType.COLUMNED.value &&
                type !=  ProfileType.EMPLOYEE.value &&
                type !=  ProfileType.DRIVER_PERSONAL.value &&
                type !=  ProfileType.CONSULTANT.value &&
                type !=  ProfileType.FORWARDER.value)
                return
        }

        val item = chatItemMap[messageId]
        val message = item?.item as? MessageUI
        if (message != null) {
            viewState.sendMessageFragmentReplyMessage(message)
        }
    }

    /**
     * Public entry by id. Unknown ids do nothing.
     */
    fun resendMessage(messageId: String) {
        val message = chatItemMap[messageId]?.item as? MessageUI
        if (message != null) {
            resendMessage(message)
        }
    }

    fun editMessage(messageId: String) {
        val item = chatItemMap[messageId]?.item as? MessageUI
        if (item != null) {
            viewState.sendMessageFragmentEditMessage(item)
        }
    }

    /**
     * A forwarded message copies its original content. JSON copies the concatenated words, for
     * example "Hi" and " there" become "Hi there", and LINK copies the URL. Other types copy
     * nothing and show no notice.
     */
    fun copyMessageContent(messageId: String) {
        val forwardMessage = chatItemMap[messageId]

        var text: String? = null

        var message: MessageUI? = (forwardMessage?.item as? MessageUI)
        if (message != null) {
            message.forwardMessage?.also {
                message = it
            }
        }

        message?.also { item ->
            when(item.type) {
                MessageType.JSON -> {
                    val list = (item.message as MessageUI.MessageContent<List<ImageWord>>).content
                    var string = ""
                    list.forEach {
                        string += it.word
                    }
                    text = string
                }
                MessageType.LINK -> {
                    text = (item.message as MessageUI.MessageContent<Link>).content.url
                }
                else -> {

                }
            }
        }

        if (text != null) {
            val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", text)
            clipboard.setPrimaryClip(clip)

            viewState.onInfo(resources.getString(R.string.text_is_copied_to_clipboard))
        }
    }

    /**
     * Ignored while the chooser is already open. The message is kept until forwardTo or
     * hideForwardDialog runs.
     */
    fun forwardMessage(messageId: String) {
        if (showForwardMenu) return

        val message = chatItemMap[messageId]?.item as? MessageUI

        if (message != null) {
            showForwardMenu = true
            forwardMessage = message

            viewState.sendMessageFragmentHideKeyboard()
            viewState.forwardMessage(true)
        }
    }

    /**
     * In multiselect every non-deleted selected message goes to every chosen chat, so 2 messages
     * to 3 chats make 6 sends. A forwarded message is unwrapped to its original but keeps the
     * outer localId and chatId. Outside multiselect the single stored forwardMessage is sent the
     * same way.
     */
    fun forwardTo(chats: List<ChatUI>) {
        if (showMultiselectMenu) {
            val messageList = mutableListOf<MessageUI>()

            checkedList.forEach { item ->
                var newItem = item
                item.forwardMessage?.also {
                    newItem = it.copy(localId = item.localId, chatId = item.chatId)
                }

                if (!newItem.delete) {
                    messageList.add(newItem)
                }
            }

            for (chat in chats) {
                messageList.forEach {
                    sendMessage(it.message, it.type, null, it, it.localPath, chat.id)
                }
            }

            closeMultiselectMenu()
        } else {
            val message = forwardMessage?.let { forward ->
                forward.forwardMessage?.copy(localId = forward.localId, chatId = forward.chatId) ?: forward
            } ?: return

            for (chat in chats) {
                sendMessage(message.message, message.type, null, message, message.localPath, chat.id)
            }
        }

        showForwardMenu = false
        forwardMessage = null
    }

    /**
     * Drops the pending forward and closes the chooser.
     */
    fun hideForwardDialog() {
        showForwardMenu = false
        forwardMessage = null
        viewState.forwardMessage(false)
    }

    /**
     * Deletes the message locally only, then refreshes the list from the current chatItems.
     */
    fun cancelUploadContent(messageId: String) {
        deleteMessage(messageId, false)
        updateChatAdapter(ChatFragment.IDLE_SCROLL)
        checkAndUpdateNoActivityView()
    }

    /**
     * Builds a playlist of every voice message in chatItems order that has a playable file, taken
     * from localPath or the transfer cache. i is the clicked row's index within that playlist. For
     * example, voice rows A, B and C with B lacking a file give [A, C], and clicking C gives i =
     * 1. If the clicked row has no file, i stays 0.
     */
    @Synchronized
    fun playMusic(id: String) {
        val musicItem = chatItemMap[id]
        if (musicItem != null) {
            val musicModelList = ArrayList<MusicModel>()
            var i = 0
            var j = 0
            for (item in chatItems) {
                var itemMessage: MessageUI? = null
                var messageId: String? = null

                if (item.item is MessageUI && item.item.type == MessageType.VOICE) {
                    messageId = item.item.id

                    itemMessage = item.item.forwardMessage ?: item.item
                }

                if (itemMessage != null) {
                    val path =
                        if (TransferUtils.isExistFullFile(itemMessage.localPath)) {
                            itemMessage.localPath
                        } else {
                            (itemMessage.message as MessageUI.MessageContent<BaseMedia.Audio>)
                                .let {
                                    TransferUtils.isExistFullFile(
                                        messageType = itemMessage.type,
                                        mediaId = it.content.id,
                                        fileName = it.content.name,
                                        size = it.content.size
                                    )
                                }
                        }

                    if (path != null) {
                        val duration = (itemMessage.message as MessageUI.MessageContent<BaseMedia.Audio>)
                            .let { it.content.thumbUrl }
                        val title = itemMessage.author.name

                        val model = MusicModel(
                            id = messageId!!,
                            voice = true,
                            singer = title,
                            url = path,
                            thumbNail = duration,
                            playing = false
                        )

                        if (item == musicItem) i = j
                        musicModelList.add(model)
                        j++
                    }
                }
            }

            dataManager.updateMusic(musicModelList, i)
        }
    }
    // endregion

    private fun updateChat() {
        // Refreshes the full chat model. If the server knows a newer localId than the database (-1
        // meaning none), that message is fetched. When it arrives, newer pages exist, so downward
        // paging reopens and a page is loaded with a scroll attempt. Errors are ignored.
        RxUtil.unsubscribe(updateDialogChatDisposable)
        updateDialogChatDisposable = dataManager.updateFullChatModel(chatId = chatUI.id)
            .flatMap {
                if (it.maxAvailableLocalId != -1L && it.maxLocalMessageIdInDb < it.maxAvailableLocalId) {
                    dataManager.getMessages(
                        chatId = chatUI.id,
                        localIds = arrayOf(it.maxAvailableLocalId),
                        notifyChat = true
                    ).map { messageList -> messageList.isNotEmpty() }
                } else {
                    Single.just(false)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    if (it) {
                        endBottom = false
                        getNewPartMessages(false, tryToScrollBottom = true)
                    }
                },
                { }
            )
    }

    /**
     * Each model for this chat replaces chatUI, then refreshes input visibility, header and unread
     * count. Outside search, the screen closes when the chat is inactive or the user stopped
     * participating. For dialogs, leaving needs a change from active to inactive participation.
     */
    private fun subscribeOnNewFullChat() {
        RxUtil.unsubscribe(onNewFullChatDisposable)
        onNewFullChatDisposable = dataManager.subscribeOnNewFullChat()
            .filter {
                it.id == chatUI.id
            }
            .onBackpressureBuffer ()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    val chat = chatUI

                    chatUI = it

                    updateSendMessageFragment()

                    viewState.setChatInfo(getChatInfo())
                    prepareChatNameAndAvatar()
                    updateReadMessagesCountInChat()

                    if (!chatUI.search) {
                        if (!chatUI.active ||
                            !(if (chatUI.type != ChatType.DIALOG) {
                                chatUI.activeParticipant
                            } else {
                                !chat.activeParticipant || chatUI.activeParticipant
                            })
                        ) {
                            viewState.leaveFromChat()
                        }
                    }
                },
                { }
            )
    }

    // region SEND MESSAGE METHOD
    fun <T> sendMessage(
        msg: T,
        type: MessageType,
        replyMessage: MessageUI?,
        forwardMessage: MessageUI? = null,
        localMediaUrl: String?,
        forwardToChat: String? = null
    ) {
        // forwardToChat, when given, sends to that chat instead of the current one.
        sendMessage(
            chatId = forwardToChat ?: chatUI.id,
            msg = msg,
            type = type,
            replyMessage = replyMessage,
            forwardMessage = forwardMessage,
            localMediaUrl = localMediaUrl
        )
    }
    // endregion

    fun deleteChat() {
        // Closes the screen only after the chat is deleted. Failures are ignored.
        RxUtil.unsubscribe(deleteChatDisposable)
        deleteChatDisposable = dataManager.deleteChat(chatUI.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                viewState.leaveFromChat()
            }, { })
    }

    // region SEND MESSAGE METHOD
    private fun <T> sendMessage(
        chatId: String,
        msg: T,
        type: MessageType,
        replyMessage: MessageUI?,
        forwardMessage: MessageUI? = null,
        localMediaUrl: String?
    ) {
        // Send results and errors are ignored here. The sent message reaches the list through
        // subscribeOnNewMessage.
        dataManager.sendMessage(
            chaiId = chatId,
            msg = msg,
            type = type,
            replyMessage = replyMessage,
            forwardMessage = forwardMessage,
            localMediaUrl = localMediaUrl
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { })
    }
    // endregion

    private fun resendMessage(message: MessageUI) {
        // Same as sending. The outcome arrives as a message update.
        dataManager.resendMessage(message)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { })
    }

    // region CHAT REQUESTS
    private fun checkAboveKeyboardView() {
        viewState.sendMessageFragmentVisibleKeyboarView(getShowAboveKeyboardView())
    }

    private fun subscribeChatUserEvent() {
        // The same key is removed in onDestroy. An empty event list restores the normal subtitle.
        chatsAndMessagesService.addChatEventListener(chatUI.id, chatUI.id + "chat",  object: ChatsAndMessagesService.ChatEventListener {
            override fun onNewChatEvent(events: List<ChatUserEvent>, anchorId: String) {
                if (events.isNotEmpty()) {
                    viewState.updateChatUserEvents(true, ChatUtils.getUserChatEvent(app.applicationContext, events))
                } else {
                    viewState.updateChatUserEvents(false, getChatInfo())
                }
            }
        })
    }

    private fun getNewPartMessages(
        previous: Boolean,
        everywhere: Boolean = false,
        force: Boolean = false,
        tryToScrollBottom: Boolean = false
    ) {
        // A forced request in the other direction cancels the one in flight, but only if its own
        // direction still has pages.
        if (force && currentPreviousRequest != previous && ((previous && !endTop) || !previous && !endBottom)) {
            RxUtil.unsubscribe(getNewMessagesDisposable)
        }

        // A direction is refused when it is exhausted, temporarily blocked, or came back empty
        // while the socket is offline. The progress indicator is cleared in that case.
        if ((previous && (tempEndTop || endTop || (!ServiceManager.SOCKET_ONLINE && topError)))
            || (!previous && (tempEndBottom || endBottom || (!ServiceManager.SOCKET_ONLINE && bottomError)))) {
            viewState.updateMessages(false)
            return
        }

        if (previous) {
            topError = false
        } else {
            bottomError = false
        }


        // True when no request was made yet or the last one finished, so only one page request
        // runs at a time.
        if (getNewMessagesDisposable?.isDisposed != false) {
            viewState.updateMessages(true)

            // The window already starts at the chat's oldest localId, so the top is marked
            // exhausted without a request.
            if (previous && localIdRange[0] == chatUI.minLocalId) {
                endTop = true
                viewState.updateMessages(false)
                return
            }

            // Older pages are anchored at the smallest localId and time loaded, newer pages at the
            // largest.
            val localId = if (previous) localIdRange[0] else localIdRange[1]
            val time = if (previous) timeRange[0] else timeRange[1]

            currentPreviousRequest = previous
            getNewMessagesDisposable =
                dataManager.getNewMessages(chatUI.id, SKIP_MESSAGE_COUNT, localId, time, previous)
                    .subscribeOn(Schedulers.io())
                    .map { messages ->
                        setFirstAndLastMessageInfo(messages)
                        addMessages(messages)

                        // Computed only when no diff is waiting. A diff still pending from another
                        // source is reused and already reflects these messages, because it is
                        // dispatched against the rebuilt chatItems.
                        if (lastDiffUtil == null) {
                            lastDiffUtil = DiffUtil.calculateDiff(
                                ChatAdapterDiffUtil(
                                    app.applicationContext,
                                    chatItems,
                                    adapterList
                                ))
                            getNewMessagesInProgress = true
                        }

                        messages
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(
                        {
                            currentPreviousRequest = null

                            // adapterList is refilled only together with dispatching the diff that
                            // was computed against its old contents.
                            lastDiffUtil?.also { d ->
                                adapterList.clear()
                                adapterList.addAll(chatItems)

                                val scrollToPos = if (tryToScrollBottom) ChatFragment.TRY_SCROLL_TO_BOTTOM else ChatFragment.IDLE_SCROLL

                                viewState.dispatchUpdate(d, scrollToPos)

                                lastDiffUtil = null
                            }

                            getNewMessagesInProgress = false

                            viewState.updateMessages(false)
                            checkAndUpdateNoActivityView()

                            // everywhere chains one request in the opposite direction, which is
                            // not chained further.
                            if (everywhere) {
                                getNewPartMessages(!previous, everywhere = false, force = false, tryToScrollBottom = false)
                            }

                            // An empty page blocks that direction only while offline, through
                            // topError or bottomError.
                            if (it.isEmpty()) {
                                if (previous) topError = true
                                else bottomError = true
                            }
                        },
                        {
                            currentPreviousRequest = null

                            getNewMessagesInProgress = false

                            // The failed direction is recorded for replay on ONLINE. If the socket
                            // is offline, the direction is also blocked until then.
                            repeatRequestError = if (previous) {
                                if (!ServiceManager.SOCKET_ONLINE) tempEndTop = true
                                RE_SCROLL_UP
                            } else {
                                if (!ServiceManager.SOCKET_ONLINE) tempEndBottom = true
                                RE_SCROLL_DOWN
                            }

                            viewState.updateMessages(false)
                        },
                        {
                            // Completion marks the requested direction exhausted.
                            currentPreviousRequest = null

                            getNewMessagesInProgress = false

                            viewState.updateMessages(false)

                            if (!previous) endBottom = true
                            else endTop = true
                        })
        }
    }

    /**
     * Loads 60 messages around startLocalId. The divider anchor is chosen before the messages are
     * added so the divider row is created with them. The scroll target is the last divider row or
     * the row matching the found message's createTime. The divider gets a 24 dp offset, any other
     * target the saved offset.
     */
    private fun getFirstMessages() {
        viewState.showProgressLoadMessages(true)
        dataManager.getFirstMessageFromChat(
                chatUI.id,
                startLocalId,
                SKIP_MESSAGE_COUNT - 10,
                object : DbHelper.Callback<MessagesPack.MessagesPackSuccess> {
                    override fun onSuccess(success: MessagesPack.MessagesPackSuccess) {
                        viewState.showProgressLoadMessages(false)

                        setFirstAndLastMessageInfo(success.messages)

                        preparedFirstMessagePack(success.messages)
                        addMessages(success.messages)

                        adapterList.clear()
                        adapterList.addAll(chatItems)

                        val findMessage = success.messages.firstOrNull { it.id == success.findId }

                        val index = chatItems.indexOfLast {
                            it.type == ChatMessageCell.MESSAGE_TITLE_NEW_MESSAGES
                                    || (findMessage != null && it.sortAttribute == findMessage.createTime?.time)
                        }

                        var offset = 0

                        if (chatItems.getOrNull(index)?.type == ChatMessageCell.MESSAGE_TITLE_NEW_MESSAGES) {
                            offset = 24.toPx()
                        } else {
                            offset = success.offset
                        }

                        // Highlighting happens only when the found message is the requested
                        // startLocalId. Without any target, the list scrolls to its last row.
                        if (index != -1) {
                            viewState.scrollToPosition(
                                index,
                                offset,
                                findMessage?.localId != startLocalId && success.offset == 0,
                                findMessage?.localId == startLocalId
                            )
                        } else {
                            viewState.scrollToPosition(chatItems.size - 1)
                        }

                        checkAndUpdateNoActivityView()

                        // A short first page means the newest messages are already loaded. New
                        // messages are subscribed only after the first load finishes, whether it
                        // succeeds or fails.
                        endBottom = success.messages.size < SKIP_MESSAGE_COUNT - 10
                        endTop = false
                        successLoadFirstMessages = true

                        subscribeOnNewMessage()

                        // Fewer than 20 rows would not fill a scrolling screen, so an older page
                        // is requested at once.
                        if (chatItems.size < LIMIT_SKIP_COUNT) {
                            getNewPartMessages(true, everywhere = false, force = false, tryToScrollBottom = false)
                        }
                    }

                    // Both directions stay open, and RE_FIRST_MESSAGES makes the next ONLINE event
                    // retry the first load.
                    override fun onError(error: Throwable) {
                        viewState.showProgressLoadMessages(false)
                        endBottom = false
                        endTop = false

                        repeatRequestError = RE_FIRST_MESSAGES

                        subscribeOnNewMessage()
                    }
                })
    }

    /**
     * Only messages with a positive localId that are not deleted are buffered. Every call restarts
     * the 1500 ms timer, so the batch is sent when scrolling pauses, or at once when it reaches 50
     * entries.
     */
    private fun checkUpdatedMessage(message: MessageUI) {
        if (message.localId > 0 && !message.delete) {
            updatedBufferList.add(
                Quadruple(
                    message.localId,
                    message.version,
                    null,
                    null
                )
            )
        }

        handler.removeCallbacks(getUpdatedMessagesRunnable)

        if (updatedBufferList.size >= 50) {
            dataManager.getUpdatedMessages(chatUI.id, updatedBufferList)
            updatedBufferList.clear()
        } else {
            handler.postDelayed(getUpdatedMessagesRunnable, 1500)
        }
    }

    /**
     * Declared before the final init block so it exists by the time any load runs.
     */
    private val getUpdatedMessagesRunnable = Runnable {
        if (updatedBufferList.isNotEmpty()) {
            dataManager.getUpdatedMessages(chatUI.id, updatedBufferList)

            updatedBufferList.clear()
        }
    }
    // endregion

    // region FILL MESSAGES
    private fun fetchUserMap() {
        // Seeds usersMap so message authors resolve to the participants' UserUI objects.
        chatUI.participants.forEach {
            usersMap[it.userUI.id] = it.userUI
        }
    }

    /**
     * Expects the batch ordered by ascending time, and only ever widens the ranges. For example, a
     * range of [100, 150] with a batch of 80 to 99 becomes [80, 150]. createTime!! throws on a
     * message without a time.
     */
    private fun setFirstAndLastMessageInfo(messages: List<MessageUI>) {
        val firstLocal = messages.firstOrNull { it.localId != -1L }
        val lastLocal = messages.asReversed().firstOrNull { it.localId != -1L }

        if (firstLocal != null && lastLocal != null) {
            if (localIdRange[0] > firstLocal.localId) localIdRange[0] = firstLocal.localId
            if (localIdRange[1] < lastLocal.localId) localIdRange[1] = lastLocal.localId
        }

        val first = messages.firstOrNull()
        val last = messages.asReversed().firstOrNull()

        if (first != null && last != null) {
            if (timeRange[0] > first.createTime!!.time) timeRange[0] = first.createTime!!.time
            if (timeRange[1] < last.createTime!!.time) timeRange[1] = last.createTime!!.time
        }
    }

    private fun tryToPlayMessageMelody(messageUI: MessageUI) {
        if (globalSetting.enableSendMessageSound
                && messageUI.status > Message.STATUS_CREATE && messageUI.author.id == myId) {
            val item = chatItemMap[messageUI.id]
            val itemMessage = item?.item as? MessageUI

            if (itemMessage?.status == Message.STATUS_CREATE) return
        }

        if (globalSetting.enableReceiveMessageSound
                && !chatUI.mute
                && messageUI.status == Message.STATUS_GET
                && messageUI.author.id != myId) {

        }
    }

    /**
     * Merges one message into chatItemMap and the reply, read and unread state. It appears on
     * screen only after fillAndSortMessages.
     */
    @Synchronized
    private fun addMessage(messageUI: MessageUI) {
        // messagesLocalIdSet records only messages with a real localId; -1 is skipped.
        if (messageUI.localId != -1L)
            messagesLocalIdSet.add(messageUI.localId)

        val myMessageUI = messageUI.author.id == myId

        val type = when {
            messageUI.type == MessageType.SYSTEM -> ChatMessageCell.MESSAGE_SYSTEM_MESSAGE
            myMessageUI -> ChatMessageCell.MESSAGE_SEND_MESSAGE
            else -> ChatMessageCell.MESSAGE_RECEIVE_MESSAGE
        }

        // region Check message date time
        val twoDate = chatItemMap[messageUI.id]

        // A new copy of a loaded message keeps the stored createTime if the two differ by at most
        // 10 * 60 * 1000 ms, so the row does not jump. For example, stored 1000000 and incoming
        // 1003000 differ by 3000, so 1000000 is kept.
        if (twoDate != null
                && (type == ChatMessageCell.MESSAGE_SEND_MESSAGE
                        || type == ChatMessageCell.MESSAGE_RECEIVE_MESSAGE
                        || type == ChatMessageCell.MESSAGE_SYSTEM_MESSAGE)) {

            val diff = Math.abs(messageUI.createTime!!.time - (twoDate.item as MessageUI).createTime!!.time)

            if (diff <= 10 * 60 * 1000)
                messageUI.createTime = twoDate.item.createTime
        }
        // endregion

        // region Add additional data to message
        val user = usersMap[messageUI.author.id]?.also { item ->
            item.avatarUrl = messageUI.author.avatarUrl
            item.phone = messageUI.author.phone
            item.name = messageUI.author.name
            item.lastSeen = messageUI.author.lastSeen
        } ?: messageUI.author.also {
            usersMap[it.id] = it
        }

        messageUI.author = user
        // endregion

        val item = BaseChatAdapterItem(messageUI, type, messageUI.createTime?.time!!, messageUI.delete, (twoDate?.checked ?: false))

        // The new entry carries over the checked flag of the entry it replaces, so a reloaded
        // message stays selected.
        chatItemMap[messageUI.id] = item

        // region Add message to messagesMap by replyId
        if (messageUI.replyMessage != null) {
            // A reply registers itself under the id of the quoted message, together with a copy of
            // that message, unless an entry already exists.
            replyMessageMap[messageUI.replyMessage!!.id]?.also {
                replyMessageMap[messageUI.replyMessage!!.id] = ReplyPack(it.message, it.relateIdSet + messageUI.id)
            } ?: run {
                replyMessageMap[messageUI.replyMessage!!.id] = ReplyPack(messageUI.replyMessage!!, hashSetOf(messageUI.id))
            }
        }

        // When a quoted message itself arrives, its newest copy is stored and every loaded reply
        // to it gets a copy with this message embedded. Quote previews therefore follow edits and
        // deletions.
        replyMessageMap[messageUI.id]?.also {
            replyMessageMap[messageUI.id] = ReplyPack(messageUI, it.relateIdSet)

            it.relateIdSet.forEach { relatedId ->
                val relatedMessage = chatItemMap[relatedId]

                if (relatedMessage != null) {
                    val relatedItem =
                        (relatedMessage.item as MessageUI).copy(replyMessage = messageUI)
                    chatItemMap[relatedId] = relatedMessage.copy(relatedItem)
                }
            }
        }
        // endregion

        // region Change message unread status
        if (type == ChatMessageCell.MESSAGE_SEND_MESSAGE) {
            // A STATUS_READ own message sets STATUS_READ on every tracked own message with a
            // localId up to its own, then stops tracking them. Example: tracked 10, 11, 12 and
            // message 11 arrives with STATUS_READ, so 10 and 11 change and 12 stays tracked.
            // STATUS_CREATE is neither tracked nor propagated.
            if (messageUI.status == Message.STATUS_READ || messageUI.status == Message.STATUS_CREATE) {
                if (messageUI.status == Message.STATUS_READ) {
                    val fullMap = HashMap<Long, MessageUI>(myUnreadMessagesMap)

                    fullMap.forEach {
                        if (it.key <= messageUI.localId) {
                            val itemData = chatItemMap[it.value.id]
                            if (itemData != null) {
                                val newItemData = (itemData.item as MessageUI).copy(status = Message.STATUS_READ).let {
                                    BaseChatAdapterItem(it, ChatMessageCell.MESSAGE_SEND_MESSAGE, it.createTime!!.time, it.delete, itemData.checked)
                                }
                                chatItemMap[it.value.id] = newItemData
                            }

                            myUnreadMessagesMap.remove(it.key)
                        }
                    }
                }
            } else {
                // Own messages in any status other than STATUS_CREATE and STATUS_READ are tracked
                // until they are read.
                myUnreadMessagesMap[messageUI.localId] = messageUI
            }
        } else {
            if (!myMessageUI && !messageUI.delete) {
                val lastLocalId = if (myUnreadMessagesMap.isNotEmpty()) myUnreadMessagesMap.keys.maxOrNull() ?: 0 else 0

                // Any other author's message newer than the highest tracked own localId marks all
                // tracked own messages STATUS_READ, whatever the incoming status. Example: tracked
                // 7 and 9, incoming 10, so both change.
                if (myUnreadMessagesMap.isNotEmpty() && messageUI.localId > lastLocalId) {
                    myUnreadMessagesMap.forEach {
                        val itemData = chatItemMap[it.value.id]
                        if (itemData != null) {
                            val newItemData = (itemData.item as MessageUI).copy(status = Message.STATUS_READ).let {
                                BaseChatAdapterItem(it, ChatMessageCell.MESSAGE_SEND_MESSAGE, it.createTime!!.time, it.delete, itemData.checked)
                            }
                            chatItemMap[it.value.id] = newItemData
                        }
                    }

                    myUnreadMessagesMap.clear()
                }

                // The first incoming message that is not STATUS_READ becomes the divider anchor. A
                // STATUS_READ incoming message drops all pending unread localIds up to and
                // including its own.
                if (messageUI.status != Message.STATUS_READ) {
                    if (lastNewMessageId == null) {
                        lastNewMessageId = messageUI.localId
                    }

                    receiveUreadMessagesSet.add(messageUI.localId)
                } else {
                    val temp = receiveUreadMessagesSet.filter { it > messageUI.localId }

                    receiveUreadMessagesSet.clear()
                    receiveUreadMessagesSet.addAll(temp)
                }
            }
        }
        // endregion

        // region Check selectable messages
        if (showMultiselectMenu
                && messageUI.delete
                && checkedList.any { it.localId == messageUI.localId }
        ) {
            // The click is replayed on the main thread so the deleted message is deselected. The
            // condition is checked again because the menu or selection may change before the post
            // runs.
            handler.post {
                if (showMultiselectMenu && messageUI.delete
                        && checkedList.any { it.localId == messageUI.localId }) {
                    clickOnMessage(messageUI.id)
                }
            }
        }
        // endregion

        // region Add new messages divider
        if (lastNewMessageId != null && messageUI.localId == lastNewMessageId) {
            // The divider sorts 1 ms before its anchor message, so it sits directly above it. Its
            // key is that time as a string.
            val time = messageUI.createTime!!.time - 1

            chatItemMap[time.toString()] = BaseChatAdapterItem(
                    item = ChatInfoMessageUI(text = "", date = Date(time)),
                    type = ChatMessageCell.MESSAGE_TITLE_NEW_MESSAGES,
                    sortAttribute = time
            )
        }
        // endregion
    }

    /**
     * Adds the whole batch, then rebuilds chatItems once.
     */
    private fun addMessages(messages: List<MessageUI>) {
        messages.forEach { addMessage(it) }
        fillAndSortMessages()
    }

    @Synchronized
    private fun fillAndSortMessages() {
        chatItems.clear()
        chatItemMap.values.toMutableList()
            .apply {
                sortBy { it.sortAttribute }
            }.forEach {
                if (!it.delete) {
                    chatItems.add(it)
                }
            }

        // A divider with no message after it is removed along with its anchor, so the next
        // incoming unread message can place a new one.
        chatItems.lastOrNull()?.takeIf { it.type == ChatMessageCell.MESSAGE_TITLE_NEW_MESSAGES }?.also {
            chatItemMap.remove((it.sortAttribute).toString())
            chatItems.remove(it)
            lastNewMessageId = null
        }
    }
    // endregion

    // region UPDATE ChatView STATE
    private fun updateReadMessagesCountInChat() {
        // Replaces any local decrements with the server's count.
        unreadMessageCount = chatUI.newMessageCount

        viewState.updateUnreadMessageCount(unreadMessageCount.toInt())
    }
    // endregion


    // region CHAT REQUEST
    private fun subscribeNetworkStatusUpdater() {
        RxUtil.unsubscribe(networkStatusUpdater)
        // skip(1) drops the first emission. ONLINE clears the temporary blocks and repeats
        // whatever repeatRequestError recorded; OFFLINE records the drop time.
        networkStatusUpdater = dataManager.subscribeOnConnectionStatus()
            .skip(1)
            .onBackpressureBuffer ()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation())
            .subscribe(
                    {
                        when (it) {
                            ServiceManager.ONLINE -> {
                                tempEndBottom = false
                                tempEndTop = false

                                // RE_SCROLL_DOWN and null both fall into the default branch.
                                when (repeatRequestError) {
                                    RE_FIRST_MESSAGES -> {
                                        updateChat()
                                        getFirstMessages()
                                    }
                                    RE_SCROLL_TO_END -> getParticularPartMessages(
                                            "",
                                            Long.MAX_VALUE,
                                            null,
                                            false)
                                    RE_SCROLL_UP -> getNewPartMessages(
                                        true,
                                        everywhere = false,
                                        force = false,
                                        tryToScrollBottom = false
                                    )
                                    else -> {
                                        if (successLoadFirstMessages) restoreFragmentOperations()

                                        // After more than 120000 ms offline, newer messages are
                                        // assumed to exist and downward paging reopens.
                                        lastDisconnect?.takeIf { System.currentTimeMillis() - it > 120000 }
                                                ?.also {
                                                    endBottom = false
                                                    lastDisconnect = null
                                                }

                                        getNewPartMessages(
                                            false,
                                            everywhere = false,
                                            force = false,
                                            tryToScrollBottom = false
                                        )
                                    }
                                }

                                // Once the first load has succeeded, any recorded replay is
                                // cleared after this reconnect and downward paging is reopened.
                                if (successLoadFirstMessages) restoreFragmentOperations()

                                // Presence is rebound on every reconnect.
                                bindToPresenceExchange()
                            }
                            ServiceManager.OFFLINE -> {
                                lastDisconnect = System.currentTimeMillis()
                            }
                        }
                    },
                    { }
            )
    }

    private fun subscribeOnNewMessage() {
        RxUtil.unsubscribe(onNewMessageDisposable)
        onNewMessageDisposable = dataManager.subscribeOnNewMessage()
            .onBackpressureBuffer ()
            .flatMap { newList ->
                Flowable.just(ArrayList(newList.filter {
                    // The oldest loaded message sets the cut-off. STATUS_CREATE, STATUS_SEND and
                    // STATUS_READ pass only if not older than it, while STATUS_GET always passes.
                    // With nothing loaded the cut-off is 0.
                    val firstMessage = chatItems.firstOrNull { item -> item.item is MessageUI }?.item as MessageUI?

                    val inTime = (it.status == Message.STATUS_CREATE || it.status == Message.STATUS_SEND || it.status == Message.STATUS_READ) &&
                            (firstMessage?.createTime?.time ?: 0L) <= it.createTime!!.time

                    it.chatId.equals(chatUI.id, false) && (inTime || it.status == Message.STATUS_GET)
                }))
            }
            .map { messages -> messages.toList() }
            .filter { it.isNotEmpty() }
            .map {
                it.forEach {
                    tryToPlayMessageMelody(it)
                }

                it
            }
            .filter {
                // A batch is applied only when the newest page is loaded, its first message is
                // already shown (an update), or it is the user's own STATUS_CREATE message.
                // Otherwise it is dropped so no gap opens between the loaded window and the newest
                // messages.
                endBottom
                        || tempEndBottom
                        || chatItemMap.containsKey(it.first().id)
                        || (it.first().author.id == myId && it.first().status == Message.STATUS_CREATE)
            }.map {
                // Checked before adding. A first id that is not yet in the map means new messages
                // rather than updates.
                val firstId = it.firstOrNull()?.id

                val newMessage = !chatItemMap.containsKey(firstId)

                addMessages(it)
                fillAndSortMessages()

                // A diff already waiting is kept and dispatched as it is.
                if (lastDiffUtil == null) {
                    lastDiffUtil = DiffUtil.calculateDiff(
                                        ChatAdapterDiffUtil(
                                            app.applicationContext,
                                            chatItems,
                                            adapterList
                                        )
                                    )
                }

                Pair(newMessage, it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation())
            .subscribe(
                { (newMessage, list) ->
                    val message = list.firstOrNull()

                    // A freshly added own STATUS_CREATE message is dispatched with
                    // SCROLL_TO_BOTTOM. If the newest page is not loaded, the window is then
                    // replaced by it.
                    if (message == null || message.status != Message.STATUS_CREATE || !newMessage) {
                        val scrollToPos = if (newMessage) ChatFragment.TRY_SCROLL_TO_BOTTOM else ChatFragment.IDLE_SCROLL

                        lastDiffUtil?.also { d ->
                            adapterList.clear()
                            adapterList.addAll(chatItems)

                            viewState.dispatchUpdate(d, scrollToPos)

                            lastDiffUtil = null
                        }

                    } else {
                        lastDiffUtil?.also { d ->
                            adapterList.clear()
                            adapterList.addAll(chatItems)

                            viewState.dispatchUpdate(d, ChatFragment.SCROLL_TO_BOTTOM)

                            lastDiffUtil = null
                        }

                        // The own message sits at the chat's end, outside the loaded window, so
                        // the window is replaced by the newest page.
                        if (!endBottom && !tempEndBottom) {
                            getParticularPartMessages("", Long.MAX_VALUE, null, false)
                        }
                    }

                    checkAndUpdateNoActivityView()
                    viewState.showProgressLoadMessages(false)
                },
                { })
    }

    /**
     * Only consultations opened from search. A failed read is mapped to a value so binding to the
     * chat still runs. Results are ignored.
     */
    private fun readAndBindToConsultation() {
        if (chatUI.type != ChatType.CONSULTATION || !chatUI.search)
            return

        dataManager.readConsultation(chatUI.id)
            .subscribeOn(Schedulers.io())
            .toSingleDefault(Any())
            .onErrorReturn { Any() }
            .flatMap {
                dataManager.bindToChat(chatUI.id)
                    .toSingleDefault(Any())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { },
                { })
    }

    /**
     * Runs on destroy for the same consultations, to mark messages read while the screen was open.
     */
    private fun readConsultation() {
        if (chatUI.type != ChatType.CONSULTATION || !chatUI.search) return

        dataManager.readConsultation(chatUI.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { })
    }
    // endregion

    private fun prepareChatNameAndAvatar() {
        // In consultations, non-driver profiles see the driver's name and fall back to the chat
        // name. Every other case uses the chat name, and an empty string when none is set.
        val name: String?
        if (chatUI.type == ChatType.CONSULTATION && globalSetting.profileType != ProfileType.DRIVER.value) {
            name = (chatUI.driver?.name) ?: chatUI.name

            viewState.setChatName(name ?: "")
            viewState.setChatAvatar(chatUI.avatarUrl, chatUI.type)
        } else {
            name = chatUI.name

            viewState.setChatName(name ?: "")
            viewState.setChatAvatar(chatUI.avatarUrl, chatUI.type)
        }
    }

    // region DELETE MESSAGE METHOD
    fun deleteMessage(messageId: String, deleteEverywhere: Boolean) {
        // Drivers cannot delete in news chats. The request is dropped silently.
        if (chatUI.type == ChatType.NEWS) {
            if (globalSetting.profileType == ProfileType.DRIVER.value)
                return
        }

        val ids = mutableListOf<String>()
        ids.add(messageId)
        deleteMessages(ids, deleteEverywhere)
    }

    fun deleteMessages(messageIds: List<String>, deleteEverywhere: Boolean) {
        dataManager.deleteMessages(messageIds, deleteEverywhere)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation())
            .subscribe({
                // The deleted messages, and those the server refuses and restores, reach the chat
                // through subscribeOnNewMessage. Merging this older snapshot again here would undo
                // a restore that came in first.
                checkAndUpdateNoActivityView()
            }, { })
    }
    // endregion

    private fun hideOpponent() {
        // Hides the opponent's info in dialogs and shows it otherwise.
        viewState.hideOpponent(chatUI.type == ChatType.DIALOG)
    }

    // region HELP METHOD
    private fun updateChatAdapter(scrollToPos: Int, offset: Int = 0) {
        // Computes the diff on the calling thread and swaps adapterList in the same step.
        val d = DiffUtil.calculateDiff(ChatAdapterDiffUtil(app.applicationContext, chatItems, adapterList))

        adapterList.clear()
        adapterList.addAll(chatItems)

        viewState.dispatchUpdate(d, scrollToPos)
    }

    private fun restoreFragmentOperations() {
        // Drops any recorded replay and reopens downward paging.
        repeatRequestError = null
        endBottom = false
    }
    // endregion

    // region INTERFACE METHOD
    private fun updateSendMessageFragment() {
        viewState.addSendMessageFragment(getShowSendMessageFragment())
    }

    private fun bindToPresenceExchange() {
        RxUtil.unsubscribe(bindToPresenceExchangeDisposable)

        // Only dialogs bind, using the first participant as the opponent. The outcome is ignored.
        if (chatUI.type == ChatType.DIALOG) {
            val opponent = chatUI.participants[0].userUI

            bindToPresenceExchangeDisposable = rabbitRequestService.bindToPresenceExchange(opponent.id)
                .subscribeOn(Schedulers.newThread())
                .subscribe(
                    {

                    },
                    {

                    })
        }
    }

    private fun checkAndUpdateNoActivityView() {
    }
    // endregion

    // region DATA SORT METHOD
    private fun handleMultiSelect(messageId: String) {
        // Toggles a message in the selection. Adding is refused for deleted or unsupported
        // messages and once 20 are selected. After a change the list is rediffed and the menu's
        // action set is rebuilt, and emptying the selection closes the menu.
        var isUpdated = false

        chatItemMap[messageId]?.also { item ->
            if (item.item is MessageUI) {
                val messageItem = item.item

                val itemMessage = checkedList.firstOrNull { it.id == messageId }

                if (itemMessage != null) {
                    isUpdated = true
                    checkedList.remove(itemMessage)
                    chatItemMap[messageId] = item.copy(checked = false)
                } else {
                    if (!messageItem.delete && messageItem.type != MessageType.UNSUPPORTED && checkedList.size < LIMIT_MULTI_SELECTED) {
                        isUpdated = true
                        checkedList.add(messageItem)
                        chatItemMap[messageId] = item.copy(checked = true)
                    }
                }
            }
        }

        if (isUpdated) {
            fillAndSortMessages()

            val d = DiffUtil.calculateDiff(ChatAdapterDiffUtil(app.applicationContext, chatItems, adapterList))

            adapterList.clear()
            adapterList.addAll(chatItems)

            viewState.dispatchUpdate(d, ChatFragment.IDLE_SCROLL)

            viewState.changeMultiSelectItemCount(checkedList.size)
            if (checkedList.isEmpty()) {
                closeMultiselectMenu()
            } else {
                val profileType = ProfileType.fromValue(globalSetting.profileType)

                val set = HashSet<Int>()

                // COPY and VIEWS_MESSAGE are offered only for a single selection. VIEWS_MESSAGE
                // also needs a non-dialog chat and one of the listed profile types.
                if (checkedList.size == 1) {
                    if (checkedList[0].type == MessageType.JSON || checkedList[0].type == MessageType.LINK) {
                        set.add(MultiselectView.COPY)
                    }

                    if (chatUI.type != ChatType.DIALOG &&
                        (profileType == ProfileType.ADMIN
                                || profileType == ProfileType.FORWARDER
                                || profileType == ProfileType.CONSULTANT
                                || profileType == ProfileType.EMPLOYEE
                                || profileType == ProfileType.DRIVER_PERSONAL
                                || profileType == ProfileType.COLUMNED)) {
                        set.add(MultiselectView.VIEWS_MESSAGE)
                    }
                }

                // Any selected message with localId -1 withholds REPLY and FORWARD.
                if (!checkedList.any { it.localId == -1L }) {
                    if (checkedList.size == 1 && getShowSendMessageFragment()) {
                        set.add(MultiselectView.REPLY)
                    }

                    set.add(MultiselectView.FORWARD)
                }

                // Non-admins get DELETE only when every selected message is their own.
                val authors = checkedList.map { it.author.id }.toSet()
                if (profileType != ProfileType.ADMIN) {
                    if (authors.size == 1 && authors.contains(globalSetting.profileId)) {
                        set.add(MultiselectView.DELETE)
                    }
                } else {
                    set.add(MultiselectView.DELETE)
                }

                showMultiselectMenu = true

                checkAboveKeyboardView()
                viewState.showMultiSelectMenu(true, if (checkedList.size == 1) checkedList.first() else null, set)
            }
        }
    }

    /**
     * A long press always goes through the selection toggle, which opens the multiselect menu on
     * the first selection.
     */
    fun onLongMessageClick(messageId: String) {
        checkAboveKeyboardView()

        handleMultiSelect(messageId)
    }

    /**
     * Ignored while the message menu is open. In multiselect a click toggles selection. Otherwise
     * it opens the message menu with an action set built from the row type, message status, chat
     * type and profile.
     */
    fun clickOnMessage(messageId: String) {
        if (showBottomMessageControl) {
            return
        }

        chatItemMap[messageId]?.also { item ->
            if (item.item is MessageUI) {
                val itemMessage = item.item

                if (showMultiselectMenu) {
                    handleMultiSelect(messageId)
                } else {
                    showBottomMessageControl = true

                    checkAboveKeyboardView()

                    val set = HashSet<Int>()

                    if (itemMessage.type != MessageType.UNSUPPORTED && !itemMessage.delete) {
                        if (itemMessage.type == MessageType.JSON || itemMessage.type == MessageType.LINK) {
                            set.add(BottomMessageControlView.COPY)
                        }

                        val profileType = ProfileType.fromValue(globalSetting.profileType)

                        if (item.type == ChatMessageCell.MESSAGE_SEND_MESSAGE) {
                            // An own STATUS_CREATE message offers only RESEND, and only when
                            // codeError is ERROR_SEND.
                            if (itemMessage.status == Message.STATUS_CREATE) {
                                if (itemMessage.codeError == MessageUI.ERROR_SEND) {
                                    set.add(BottomMessageControlView.RESEND)
                                }
                            } else {

                                set.add(BottomMessageControlView.FORWARD)
                                set.add(BottomMessageControlView.DELETE_EVERYWHERE)

                                if (getShowSendMessageFragment())
                                    set.add(BottomMessageControlView.REPLY)

                                if (chatUI.type != ChatType.DIALOG &&
                                        (profileType == ProfileType.ADMIN
                                                || profileType == ProfileType.FORWARDER
                                                || profileType == ProfileType.CONSULTANT
                                                || profileType == ProfileType.DRIVER_PERSONAL
                                                || profileType == ProfileType.EMPLOYEE
                                                || profileType == ProfileType.COLUMNED)) {
                                    set.add(BottomMessageControlView.VIEWS_MESSAGE)
                                }
                            }
                        } else if (item.type == ChatMessageCell.MESSAGE_RECEIVE_MESSAGE) {
                            // Received messages can be deleted everywhere only by admins, and not
                            // in consultations.
                            set.add(BottomMessageControlView.FORWARD)

                            if (getShowSendMessageFragment())
                                set.add(BottomMessageControlView.REPLY)

                            if (chatUI.type != ChatType.CONSULTATION && profileType == ProfileType.ADMIN) {
                                set.add(BottomMessageControlView.DELETE_EVERYWHERE)
                            }

                            if (chatUI.type != ChatType.DIALOG &&
                                    (profileType == ProfileType.ADMIN
                                            || profileType == ProfileType.FORWARDER
                                            || profileType == ProfileType.CONSULTANT
                                            || profileType == ProfileType.DRIVER_PERSONAL
                                            || profileType == ProfileType.EMPLOYEE
                                            || profileType == ProfileType.COLUMNED)) {
                                set.add(BottomMessageControlView.VIEWS_MESSAGE)
                            }
                        }
                    }

                    // MYSELF chats always get DELETE_EVERYWHERE, even for deleted or unsupported
                    // messages.
                    if (chatUI.type == ChatType.MYSELF) {
                        set.add(BottomMessageControlView.DELETE_EVERYWHERE)
                    }

                    viewState.showBottomMessageControl(showBottomMessageControl, itemMessage, set)
                }
            }
        }
    }

    /**
     * Clears the checked flags in the map and rediffs, but only if anything was selected. The
     * selection list is then replaced with a new empty one.
     */
    fun closeMultiselectMenu() {
        if (checkedList.isNotEmpty()) {
            checkedList.forEach {
                chatItemMap[it.id]?.also { item ->
                    chatItemMap[it.id] = item.copy(checked = false)
                }
            }

            fillAndSortMessages()

            val d = DiffUtil.calculateDiff(ChatAdapterDiffUtil(app.applicationContext, chatItems, adapterList))
            adapterList.clear()
            adapterList.addAll(chatItems)
            viewState.dispatchUpdate(d, ChatFragment.IDLE_SCROLL)
        }

        showMultiselectMenu = false
        checkedList = ArrayList()

        checkAboveKeyboardView()

        viewState.showMultiSelectMenu(showMultiselectMenu, null, HashSet())
    }

    /**
     * Does nothing if the menu is already hidden.
     */
    fun hideMessageControlMenu() {
        if (showBottomMessageControl) {
            showBottomMessageControl = false

            checkAboveKeyboardView()

            viewState.showBottomMessageControl(showBottomMessageControl, null, HashSet())
        }
    }

    /**
     * Opens only when the message menu is closed. operationId and deleteEverywhere are handed to
     * the view, which passes them back with the confirmation.
     */
    fun showConfirmDeleteMenu(message: MessageUI, operationId: Int, deleteEverywhere: Boolean) {
        if (!showBottomMessageControl) {
            showBottomMessageControl = true

            checkAboveKeyboardView()

            val set = HashSet<Int>()
            set.add(BottomMessageControlView.CONFIRM_DELETE)

            viewState.showBottomMessageControl(showBottomMessageControl, message, set, operationId, deleteEverywhere)
        }
    }

    /**
     * Deletes the selected messages locally only, except for drivers in news chats, then closes
     * the menu.
     */
    fun deleteItemsFromMultiselectMenu() {
        if (chatUI.type == ChatType.NEWS) {
            if (globalSetting.profileType == ProfileType.DRIVER.value)
                return
        }

        val ids = mutableListOf<String>()

        checkedList.forEach {
            ids.add(it.id)
        }

        deleteMessages(ids, false)

        closeMultiselectMenu()
    }

    /**
     * Acts on the first selected message unless it is deleted, then closes the menu either way.
     */
    fun showMessageViewsFromMultiselectMenu() {
        checkedList.firstOrNull()?.takeIf { !it.delete }?.also {
            showMessageViews(it.id)
        }

        closeMultiselectMenu()
    }

    /**
     * Only opens the chooser. forwardTo sends the selection, because showMultiselectMenu is still
     * true at that point.
     */
    fun forwardItemsFromMultiselectMenu() {
        viewState.forwardMessage(true)
    }

    /**
     * The reply still goes through replyMessage's profile check for news chats.
     */
    fun replyItemsFromMultiselectMenu() {
        checkedList.firstOrNull()?.takeIf { !it.delete }?.also {
            replyMessage(it.id)
        }

        closeMultiselectMenu()
    }

    fun copyContentFromMultiselectMenu() {
        checkedList.firstOrNull()?.takeIf { !it.delete }?.also {
            copyMessageContent(it.id)
        }

        closeMultiselectMenu()
    }
    // endregion

    data class TypeFragmentSettings(
            val show: Boolean,
            val buttonType: Int,
            val chat: ChatUI
    ) {
        /**
         * Codes for buttonType.
         */
        companion object {
            const val BUTTON_DISABLE = 0
            const val BUTTON_JOIN = 1
            const val BUTTON_LEAVE = 2
            const val BUTTON_MUTE = 3
        }
    }

    /**
     * The newest known copy of a quoted message and the ids of the messages that quote it.
     */
    private data class ReplyPack(
        val message: MessageUI,
        val relateIdSet: Set<String>
    )

    /**
     * Sets lastNewMessageId to the first STATUS_GET message by another author that is not
     * deleted, and only when none is set yet. MYSELF chats never get one. Must run before
     * addMessages so the divider is inserted as messages are added.
     */
    @Synchronized
    private fun preparedFirstMessagePack(messages: List<MessageUI>) {
        // Lazy sequence: once a match sets lastNewMessageId, later indices no longer pass the filter
        messages.indices.asSequence().filter {
            chatUI.type != ChatType.MYSELF
                    && messages[it].author.id != myId
                    && !messages[it].delete
                    && messages[it].status == Message.STATUS_GET
                    && lastNewMessageId == null
        }.forEach {
            lastNewMessageId = messages[it].localId
        }
    }

    /**
     * Called when getParticularPartMessages finishes, whether it succeeded or failed.
     */
    private interface OnNextOperation { fun onComplete() }

    /**
     * Replaces the whole window with LIMIT_SKIP_COUNT messages around localId, where
     * Long.MAX_VALUE means the newest. Any page request in flight is cancelled first, and a diff
     * it left pending is dropped.
     */
    private fun getParticularPartMessages(
        id: String,
        localId: Long,
        onNextOperation: OnNextOperation? = null,
        highLight: Boolean = false
    ) {
        RxUtil.unsubscribe(getNewMessagesDisposable)
        currentPreviousRequest = null

        if (getNewMessagesInProgress) {
            lastDiffUtil = null
        }

        dataManager.findParticularPartMessageInChat(
                chatUI.id,
                LIMIT_SKIP_COUNT,
                localId,
                object: DbHelper.Callback<MessagesPack.MessagesPackSuccess> {
                    override fun onSuccess(result: MessagesPack.MessagesPackSuccess) {
                        // The ranges are reset so the new window alone defines the paging anchors.
                        timeRange[0] = Long.MAX_VALUE
                        timeRange[1] = Long.MIN_VALUE
                        localIdRange[0] = Long.MAX_VALUE
                        localIdRange[1] = Long.MIN_VALUE

                        setFirstAndLastMessageInfo(result.messages)

                        endTop = false
                        endBottom = false
                        tempEndTop = false
                        // After a jump to the newest messages, downward paging stays blocked until
                        // the next ONLINE. Meanwhile the new-message filter in
                        // subscribeOnNewMessage still accepts live batches.
                        tempEndBottom = localId == Long.MAX_VALUE

                        // A successful window load makes a pending first-load replay unnecessary.
                        if (repeatRequestError == RE_FIRST_MESSAGES) repeatRequestError = null

                        // This is the same monitor the @Synchronized methods use, so adding and
                        // sorting elsewhere cannot interleave with the clear and refill.
                        synchronized(this@ChatPresenter) {
                            adapterList.clear()
                            chatItems.clear()
                            chatItemMap.clear()
                            myUnreadMessagesMap.clear()
                            messagesLocalIdSet.clear()

                            preparedFirstMessagePack(result.messages)

                            addMessages(result.messages)
                        }

                        adapterList.clear()
                        adapterList.addAll(chatItems)
                        viewState.updateAdapter()

                        // With an empty id, the target is the loaded message whose localId
                        // matches.
                        val targeId: String = if (id.isEmpty()) {
                            result.messages.firstOrNull { it.localId == localId }?.id ?: ""
                        } else id

                        // A jump to the newest messages scrolls to the last row. Otherwise the
                        // target row is found by identity, or -1 when it is not loaded.
                        val i = if (localId == Long.MAX_VALUE) {
                            chatItems.size - 1
                        } else {
                            chatItemMap[targeId]?.let { target ->
                                chatItems.indexOfFirst { it === target }
                            } ?: -1
                        }

                        viewState.scrollToPosition(i, 0, false, highLight)

                        onNextOperation?.onComplete()

                        checkAndUpdateNoActivityView()

                        // A short window is topped up with an older page.
                        if (chatItems.size < LIMIT_SKIP_COUNT) {
                            getNewPartMessages(true, everywhere = false, force = false, tryToScrollBottom = false)
                        }
                    }

                    // Only a failed jump to the newest messages is recorded for replay on ONLINE.
                    override fun onError(error: Throwable) {
                        val attempt = error is NoSuchElementException

                        onNextOperation?.onComplete()

                        if (localId == Long.MAX_VALUE) repeatRequestError = RE_SCROLL_TO_END
                    }
                })
    }

    fun updateChatWallpaper() {
    }

    // Runs after all properties above are initialized
    init {
        // The first load starts at construction, before any view is attached.
        getFirstMessages()
        fetchUserMap()
    }
}
