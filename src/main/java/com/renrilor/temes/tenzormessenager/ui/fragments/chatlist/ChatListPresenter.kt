/*
 * Keeps the chat list for a chat screen, restricted to the types in supportChats when that set is
 * given, and drives the list, status and chat-creation parts of the view. Construction injects
 * dependencies, loads the first page of chats and subscribes to live chat updates. Both sources go
 * through addChats, which updates chatsMap by id, rebuilds and sorts chatsUI, and then
 * updateChatList pushes the list to the view and publishes unread counts on the event bus. Drivers
 * get car statuses and other profiles get creatable chat types; both are cached as JSON in the
 * preference cache and then refreshed from the server. Pin, mute, leave and consultation actions
 * each keep their own disposable, and onDestroy releases all of them.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatlist

import android.app.Application
import android.content.res.Resources
import android.view.View
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateConsultation
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UpdateStatusCar
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.ChangeUnreadMessageEvent
import com.renrilor.temes.tenzormessenager.rxbus.events.SearchEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import javax.inject.Inject

/**
 * A null supportChats means every chat type is shown; otherwise incoming chats and creatable types
 * are filtered to that set.
 */
@InjectViewState
class ChatListPresenter(
    val supportChats: Set<ChatType>?
) : MvpPresenter<ChatListView>() {
    companion object {
        /**
         * Lives in the companion, so it is shared by all presenter instances: once any of them has
         * loaded creatable types from the server, later calls skip the request and use the cached
         * list.
         */
        private var chatsForCreateUpdated = false
    }

    @Inject
    lateinit var app: Application

    @Inject
    lateinit var rxEventBus: RxEventBus

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var chatsAndMessagesService: ChatsAndMessagesService

    @Inject
    lateinit var chatUtils: ChatUtils

    @Inject
    lateinit var globalSetting: GlobalSetting

    /**
     * The map is the source of truth keyed by chat id; chatsUI is a sorted copy rebuilt from it
     * that the view renders.
     */
    private val chatsMap: HashMap<String, ChatUI> = HashMap()
    private val chatsUI: ArrayList<ChatUI> = ArrayList()
    /**
     * Paging cursor, which starts at the maximum date so the first request has no lower bound and
     * is then lowered to the oldest updateAt seen in each loaded page.
     */
    private var updateAt: Date = Date(Long.MAX_VALUE)

    private var getFullChatsDisposable: Disposable? = null
    private var onNewFullChatDisposable: Disposable? = null
    private var getChatDisposable: Disposable? = null
    private var onPinChatDisposable: Disposable? = null
    private var getChatsUpdateDisposable: Disposable? = null
    private var onDeleteChatDisposable: Disposable? = null
    private var onMuteChatDisposable: Disposable? = null
    private var getConsultantThemesDisposable: Disposable? = null
    private var createConsultationDisposable: Disposable? = null
    private var getChatsForCreateDisposable: Disposable? = null
    private var statusDisposable: Disposable? = null

    /**
     * Set once a page comes back with fewer than 150 chats, which stops onNewPosition from
     * requesting more.
     */
    private var requestGetChatsEnd = false
    private var showConsultantsDialog = false

    /**
     * Read by openMenu in place of chatsUI while search mode is on, and cleared when search mode
     * is switched off.
     */
    private val searchChats = ArrayList<ChatUI>()
    var searchMode = false
        private set
    private val myId: String
    /**
     * Stays null until the cache or the server supplies types; a null value makes
     * getAvailableCreateChatTypes show a progress indicator.
     */
    private var chatTypesForCreate: List<ChatType>? = null

    /**
     * Tag sent with every unread-count event: ALL_CHATS with no chat filter, NEWS when the filter
     * includes NEWS, CARS for any other filter.
     */
    private val typeEventUpdateMessageCount by lazy {
        when {
            (supportChats == null) -> ChangeUnreadMessageEvent.ALL_CHATS
            (supportChats.contains(ChatType.NEWS)) -> ChangeUnreadMessageEvent.NEWS
            else -> ChangeUnreadMessageEvent.CARS
        }
    }


    /**
     * Injection must come first because the next line reads globalSetting; profileId is
     * force-unwrapped, so construction throws when no profile id is stored. Loading starts here,
     * before any view is attached.
     */
    init {
        App.applicationComponent!!.inject(this)
        myId = globalSetting.profileId!!
        getChatList()
        subscribeOnNewFullChat()
    }

    /**
     * Returns the number of chats with unread messages paired with the total unread messages;
     * counts 3, 0 and 2 give (2, 5).
     */
    private fun getUnreadMessageCount(): Pair<Int, Int> {
        var chatCount = 0
        var messageCount = 0
        chatsUI.forEach {
            if (it.newMessageCount > 0) {
                chatCount++
                messageCount += it.newMessageCount.toInt()
            }
        }
        return chatCount to messageCount
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Drivers get the car-status list; every other profile gets the list of chat types they
        // can create.
        if (globalSetting.profileType == ProfileType.DRIVER.value) {
            var statuses: Array<CarStatus>? = null

            val cache = globalSetting.preferenceHelper.getDataFromCache("cache_statuses")

            try {
                statuses = globalSetting.gson
                    .fromJson(cache, object : TypeToken<Array<CarStatus>>() {}.type)
            } catch (ex: Exception) {

            }
            // A missing or unparsable cache leaves statuses null, which becomes an empty list, so
            // updateStatuses still shows its placeholder entry before the server answers.
            updateStatuses(statuses?.toMutableList() ?: ArrayList())
            getStatusesForCar()
        } else {
            var types: Array<ChatType>? = null

            val cache = globalSetting.preferenceHelper.getDataFromCache("cache_chat_types_for_create")

            try {
                types = globalSetting.gson
                    .fromJson(cache, object : TypeToken<Array<ChatType>>() {}.type)
            } catch (ex: Exception) {

            }

            // The cached types are used only if they parsed; the server request that follows runs
            // without an anchor view.
            types?.let { chatTypesForCreate = it.toMutableList() }
            getAvailableCreateChatTypes(null)
        }
    }

    override fun attachView(view: ChatListView?) {
        super.attachView(view)
        // Re-sends the current list each time a view attaches, for example after it has been
        // recreated.
        updateChatList()
    }

    override fun destroyView(view: ChatListView?) {
        super.destroyView(view)
    }

    override fun onDestroy() {
        super.onDestroy()

        RxUtil.unsubscribe(getFullChatsDisposable)
        RxUtil.unsubscribe(onNewFullChatDisposable)
        RxUtil.unsubscribe(getChatDisposable)
        RxUtil.unsubscribe(getChatsUpdateDisposable)
        RxUtil.unsubscribe(getConsultantThemesDisposable)
        RxUtil.unsubscribe(createConsultationDisposable)
        RxUtil.unsubscribe(getChatsForCreateDisposable)
        RxUtil.unsubscribe(statusDisposable)
        RxUtil.unsubscribe(onPinChatDisposable)
        RxUtil.unsubscribe(onMuteChatDisposable)
        RxUtil.unsubscribe(onDeleteChatDisposable)
    }

    fun closeShareMessageDialog() {
        viewState.sendShareMedia(false, ArrayList())
        viewState.sendShareText(false, "")
    }

    /**
     * Sends the chosen status to the server and, on success, marks it as the checked entry in the
     * cached list.
     */
    fun updateCarStatus(carStatus: CarStatus) {
        viewState.showProgress(true, "")

        // Fetching and updating statuses share statusDisposable, so starting this request cancels
        // any pending one.
        RxUtil.unsubscribe(statusDisposable)

        statusDisposable = dataManager.updateCarStatus(UpdateStatusCar(carStatus.statusCode))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ carStatus ->
                viewState.showProgress(false, "")

                // Inside this callback carStatus is the server's response, not the argument.
                var statuses: Array<CarStatus>? = null
                val cache = globalSetting.preferenceHelper.getDataFromCache("cache_statuses")

                try {
                    statuses = globalSetting.gson.fromJson(
                        cache,
                        object : TypeToken<Array<CarStatus>>() {}.type
                    )
                } catch (ex: Exception) {

                }

                // Example: a cached list [A checked, B] with B returned by the server becomes [A
                // unchecked with no date, B checked with the returned date], which is saved and
                // shown.
                if (statuses != null) {
                    val indexOfCheckedStatus = statuses.indexOfFirst { it.checked == true }
                    if (indexOfCheckedStatus != -1) {
                        val checkedStatus = statuses[indexOfCheckedStatus]

                        statuses[indexOfCheckedStatus] =
                            checkedStatus.copy(checked = false, date = null)
                    }

                    val indexOfNewCarStatus =
                        statuses.indexOfFirst { it.statusCode == carStatus.statusCode }

                    if (indexOfNewCarStatus != -1) {
                        val checkedStatus = statuses[indexOfNewCarStatus]

                        statuses[indexOfNewCarStatus] =
                            checkedStatus.copy(checked = true, date = carStatus.date)
                    }

                    val jsonStatuses = globalSetting.gson
                        .toJson(statuses, object : TypeToken<Array<CarStatus>>() {}.type)

                    globalSetting.preferenceHelper
                        .saveCache(jsonStatuses, "cache_statuses")
                    updateStatuses(statuses.toMutableList())
                } else {
                    // Without a usable cache the whole list is fetched again instead of patched.
                    getStatusesForCar()
                }
            }, { throwable ->
                viewState.showProgress(false, "")

                viewState.onToast(
                    ChatUtils.buildErr(
                        app,
                        throwable,
                        LocaleController().getStringInternal("err_error", R.string.err_error)
                    )
                )
            })
    }

    /**
     * Replaces the cached status list with the server's and shows it; errors are ignored, so the
     * list already shown stays.
     */
    fun getStatusesForCar() {
        RxUtil.unsubscribe(statusDisposable)

        statusDisposable = dataManager.getStatusesForCar()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ statuses ->
                val jsonStatuses = globalSetting.gson
                    .toJson(
                        statuses.toTypedArray(),
                        object : TypeToken<Array<CarStatus>>() {}.type
                    )

                globalSetting.preferenceHelper
                    .saveCache(jsonStatuses, "cache_statuses")
                updateStatuses(statuses.toMutableList())
            }, {

            })
    }

    fun getAvailableCreateChatTypes(targetView: View?) {
        // Once types are loaded in this process, the filtered list is shown straight away with no
        // request.
        if (chatsForCreateUpdated) {
            prepareAvailableChatList()?.let { list ->
                viewState.showCreateChatsItems(targetView, list)
            }

            return
        }

        // The progress indicator is shown only when no list, cached or fetched, is available yet.
        val showProgress = chatTypesForCreate == null

        if (showProgress)
            viewState.showProgress(true, "")

        RxUtil.unsubscribe(getChatsForCreateDisposable)
        getChatsForCreateDisposable = dataManager.getAvailableCreateChatTypes()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ types ->
                if (showProgress)
                    viewState.showProgress(false, "")

                // Setting the shared flag makes later calls, in this or any other presenter, take
                // the early-return path.
                chatsForCreateUpdated = true
                this@ChatListPresenter.chatTypesForCreate = types.toMutableList()
                val jsonTypes = globalSetting.gson
                    .toJson(
                        types.toTypedArray(),
                        object : TypeToken<Array<ChatType>>() {}.type
                    )

                globalSetting.preferenceHelper
                    .saveCache(jsonTypes, "cache_chat_types_for_create")
                prepareAvailableChatList()?.let { list ->
                    viewState.showCreateChatsItems(targetView, list)
                }
                // Обновляем UI
                viewState.updateUI()
            }, { throwable ->
                // обрабатываем ошибку
                if (showProgress)
                    viewState.showProgress(false, "")

                viewState.onToast(
                    ChatUtils.buildErr(
                        app,
                        throwable,
                        LocaleController().getStringInternal("err_error", R.string.err_error)
                    )
                )
            })
    }

    /**
     * Loads the types from the cache if none are held, then keeps only the types in supportChats,
     * in that set's iteration order; with no filter it returns all types. It returns null when no
     * types are known. Example: types [NEWS, CHANNEL] with supportChats {CHANNEL} give [CHANNEL].
     */
    fun prepareAvailableChatList(): List<ChatType>? {
        if (chatTypesForCreate == null) {
            var types: Array<ChatType>? = null
            val cache = globalSetting.preferenceHelper.getDataFromCache("cache_chat_types_for_create")

            try {
                types = globalSetting.gson
                    .fromJson(cache, object : TypeToken<Array<ChatType>>() {}.type)
            } catch (ex: Exception) {

            }

            types?.let { chatTypesForCreate = it.toMutableList() }
        }

        val list = chatTypesForCreate?.let { types ->

            val list = ArrayList<ChatType>()
            supportChats?.let { chats ->
                chats.forEach {
                    if (types.contains(it)) {
                        list.add(it)
                    }
                }
            } ?: list.addAll(types)

            list
        }

        return list
    }

    /**
     * When no status in the list is checked, a placeholder entry for "status is not set" is
     * inserted at the front, so the adapter always receives a marked entry, even for an empty
     * list.
     */
    private fun updateStatuses(list: MutableList<CarStatus>) {
        val checkedStatus = list.find { it.checked == true }

        if (checkedStatus == null) {
            list.add(
                0, CarStatus(
                    null,
                    -1,
                    LocaleController().getStringInternal(
                        "text_status_is_not_set",
                        R.string.text_status_is_not_set
                    ),
                    true,
                    null,
                    "#d24848",
                    Date()
                )
            )
        }

        viewState.updateStatusAdapter(list.toTypedArray())
    }

    fun setSearchMode(on: Boolean) {
        // Repeating the current mode does nothing, so the view is not told again.
        if (searchMode == on)
            return

        searchMode = on

        // Leaving search drops the results and shows the full list again; entering it publishes an
        // empty query on the search subject.
        if (!on) {
            searchChats.clear()
            updateChatList()
        } else {
            rxEventBus.searchSubject.onNext(SearchEvent(""))
        }

        viewState.enableSearchMode(searchMode)
    }

    fun searchChat(text: String) {
        // The query is trimmed and lower-cased before it is published on the search subject.
        val update = text.trim().toString().toLowerCase()
        rxEventBus.searchSubject.onNext(SearchEvent(update))
    }

    fun pinChat(id: String, pin: Boolean) {
        // A new pin request is dropped while the previous one is still pending.
        if (onPinChatDisposable != null && !onPinChatDisposable!!.isDisposed)
            return
        onPinChatDisposable = dataManager.pinChat(id, pin)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // A chat that is no longer in the map is ignored. Otherwise the entry is replaced
                // with a copy carrying the new pin flag, and menuOpen, name and avatarUrl are
                // assigned to the copy explicitly next to copy(). The list is then rebuilt and
                // re-sorted, because pinning changes a chat's position.
                chatsMap.remove(id)?.let { chat ->
                    val updateChat = chat.copy(pin = pin)
                    updateChat.menuOpen = chat.menuOpen
                    updateChat.name = chat.name
                    updateChat.avatarUrl = chat.avatarUrl
                    updateChat.lastMessageUI?.myMessage =
                        chat.lastMessageUI?.myMessage
                            ?: false
                    chatsMap[id] = updateChat
                    cloneChatFromMapToList()
                    sortChats()
                    updateChatList()
                }
            }, {
                val text = resources.getString(R.string.err_error)
                viewState.onError(text)
            })
    }

    fun muteChat(id: String, mute: Boolean, chatUI: ChatUI) {
        // Drivers cannot mute channel chats; the view is told instead and no request is sent.
        if (globalSetting.profileType == ProfileType.DRIVER.value && chatUI.type.value == ChatType.CHANNEL.value) {
            viewState.showNoMuteChat()
            return
        }
        if (onMuteChatDisposable != null && !onMuteChatDisposable!!.isDisposed)
            return
        onMuteChatDisposable = dataManager.muteAndNotifyChat(id, mute)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Same replace, rebuild and re-sort steps as in pinChat, with the mute flag
                // changed.
                chatsMap.remove(id)?.let { chat ->
                    val updateChat = chat.copy(mute = mute)
                    updateChat.menuOpen = chat.menuOpen
                    updateChat.name = chat.name
                    updateChat.avatarUrl = chat.avatarUrl
                    updateChat.lastMessageUI?.myMessage =
                        chat.lastMessageUI?.myMessage
                            ?: false
                    chatsMap[id] = updateChat

                    cloneChatFromMapToList()
                    sortChats()

                    updateChatList()
                }
            }, {
                val text = resources.getString(R.string.err_error)
                viewState.onError(text)
            })
    }

    fun deleteChat(chatUI: ChatUI) {
        // Same pending-request guard as pinChat. Both callbacks are empty, so this call does not
        // change the local list.
        if (onDeleteChatDisposable != null && !onDeleteChatDisposable!!.isDisposed)
            return
        onDeleteChatDisposable = dataManager.leaveChat(chatUI.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
            }, {
            })
    }

    /**
     * Keeps at most one swipe menu open. The index of the row that is already open is found before
     * the new chat's flag is set, so the chat being opened is never the one that gets closed.
     * Closing passes nothing, so no other row is touched.
     */
    fun openMenu(id: String, open: Boolean) {
        val chatList = if (searchMode) searchChats else chatsUI
        val openPosition = if (open) chatList.indexOfFirst { it.menuOpen } else -1
        chatsMap[id]?.menuOpen = open
        if (openPosition != -1) {
            chatList[openPosition].menuOpen = false
            viewState.updateSwipeState(openPosition)
        }
    }

    /**
     * Reads the full chat from the local database and opens it; errors are ignored.
     */
    private fun getChat(chatId: String) {
        RxUtil.unsubscribe(getChatDisposable)

        getChatDisposable = dataManager.getFullChatFromDB(chatId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ chatUI ->
                viewState.openChat(chatUI)
            }, {

            })
    }

    fun getConsultantThemes() {
        RxUtil.unsubscribe(getConsultantThemesDisposable)
        viewState
            .showProgress(
                true,
                LocaleController().getStringInternal(
                    "text_processing",
                    R.string.text_processing
                )
            )
        getConsultantThemesDisposable = dataManager.getConsultantThemes(100, 0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ themes ->
                viewState.showProgress(false, "")
                // Records that the themes dialog is shown; dismissConsultantThemes clears it
                // again.
                showConsultantsDialog = true
                viewState.showConsultantThemes(true, themes.list)
            }, { throwable ->
                viewState.showProgress(false, "")
                viewState.onToast(
                    ChatUtils.buildErr(
                        app,
                        throwable,
                        LocaleController().getStringInternal("err_error", R.string.err_error)
                    )
                )
            })
    }

    fun createConsultation(themeId: String) {
        RxUtil.unsubscribe(createConsultationDisposable)
        viewState
            .showProgress(
                true,
                LocaleController().getStringInternal(
                    "text_processing",
                    R.string.text_processing
                )
            )
        // On success the new consultation chat is opened directly.
        createConsultationDisposable = dataManager.createConsultation(CreateConsultation(themeId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ chatUI ->
                viewState.showProgress(false, "")
                viewState.openChat(chatUI)
            }, { throwable ->
                viewState.showProgress(false, "")
                viewState.onToast(
                    ChatUtils.buildErr(
                        app,
                        throwable,
                        LocaleController().getStringInternal("err_error", R.string.err_error)
                    )
                )

            })
    }

    fun dismissConsultantThemes() {
        showConsultantsDialog = false
        viewState.showConsultantThemes(false, listOf())
    }

    fun onNewPosition(position: Int) {
        // Loads the next page when the user is within 20 rows of the end, more pages may exist,
        // and the previous load has finished. Example: with 150 chats, position 130 triggers a
        // load, but 129 does not.
        if (!requestGetChatsEnd
            && (position + 20) >= chatsUI.size
            && getFullChatsDisposable?.isDisposed == true
        ) {

            getChatList()
        }
    }

    fun tryToOpenChat(chatId: String) {
        // Opens only chats already loaded into the map; unknown ids are ignored.
        val chatUi = chatsMap[chatId]
        chatUi?.let {
            viewState.openChat(it)
        }
    }

    private fun getChatList() {
        RxUtil.unsubscribe(getFullChatsDisposable)
        // Requests up to 150 chats relative to the updateAt cursor. A shorter page is treated as
        // the last one: paging ends, and the server's new empty chats for the same filter are
        // appended.
        getFullChatsDisposable = dataManager.getFullChats(150, updateAt, supportChats)
            .flatMap { chatList ->
                if (chatList.size < 150) {
                    requestGetChatsEnd = true
                    dataManager.getNewEmptyChats(supportChats)
                        .map { newChats ->
                            (object : ArrayList<ChatUI>() {
                                init {
                                    addAll(chatList)
                                    addAll(newChats)
                                }
                            })
                        }
                } else {
                    Single.just(chatList)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.forEach {
                    // The myMessage flag is computed locally for each last message, and the cursor
                    // is lowered to the oldest updateAt in the page, so the next request continues
                    // from there.
                    it.lastMessageUI?.myMessage = chatUtils.isMyMessage(it.lastMessageUI)
                    it.updateAt?.let { chatUpdateAt ->
                        if (updateAt.time > chatUpdateAt.time) {
                            updateAt = chatUpdateAt
                        }
                    }
                }

                addChats(it)
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ chatList: List<ChatUI> ->
                updateChatList()
            }, { throwable ->
                viewState.showProgressBar(false)
                viewState.onToast(
                    ChatUtils.buildErr(
                        app,
                        throwable,
                        LocaleController().getStringInternal("err_error", R.string.err_error)
                    )
                )
            })
    }

    private fun subscribeOnNewFullChat() {
        RxUtil.unsubscribe(onNewFullChatDisposable)
        // Live stream of updated chats, buffered so bursts are not lost and filtered to the
        // supported types.
        onNewFullChatDisposable = dataManager.subscribeOnNewFullChat()
            .onBackpressureBuffer()
            .filter {
                (supportChats == null || supportChats.contains(it.type))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // A pushed chat replaces the stored one, so its open-menu state is copied over to
                // keep an open swipe menu from closing.
                chatsMap[it.id]?.let { oldChat ->
                    it.menuOpen = oldChat.menuOpen
                }
                it.lastMessageUI?.myMessage = chatUtils.isMyMessage(it.lastMessageUI)
                val list = ArrayList<ChatUI>()
                list.add(it)
                addChats(list)

                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ chatList: ChatUI ->
                updateChatList()
            }, {
                // On error the stream subscribes again, so live updates continue after a failure.
                subscribeOnNewFullChat()
            })
    }

    /**
     * Chats that are inactive, or where the user is no longer an active participant, are removed
     * from the map, so an update can also remove a chat. Each call rebuilds and re-sorts the whole
     * list.
     */
    private fun addChats(chats: List<ChatUI>) {
        chats.forEach {
            if (it.active && it.activeParticipant) {
                chatsMap[it.id] = it
            } else {
                chatsMap.remove(it.id)
            }
        }

        cloneChatFromMapToList()
        sortChats()
    }

    /**
     * Rebuilding from the map gives no defined order, which is why every caller sorts afterwards.
     */
    private fun cloneChatFromMapToList() {
        chatsUI.clear()

        chatsMap.values.forEach { chatUI ->
            chatsUI.add(chatUI)
        }
    }

    /**
     * Chats with an empty id come first. After that, pinned chats come before unpinned ones, and
     * within the same pin state newer chats come first. A chat's time is its last message's
     * creation time, else its updateAt, else -1. Example: a pinned chat from last week comes
     * before an unpinned chat from today.
     */
    private fun sortChats() {
        chatsUI.sortWith(Comparator { o1, o2 ->
            if (o1.id.isEmpty() != o2.id.isEmpty()) {
                return@Comparator if (o2.id.isEmpty()) 1 else -1
            }
            var t1 = o1.lastMessageUI?.createTime?.time ?: o1.updateAt?.time ?: -1
            var t2 = o2.lastMessageUI?.createTime?.time ?: o2.updateAt?.time ?: -1
            if ((o1.pin && o2.pin) || (!o1.pin && !o2.pin)) {
                if (t2 > t1) return@Comparator 1
                else if (t1 == t2) return@Comparator 0
            } else {
                if (o2.pin && !o1.pin) return@Comparator 1
            }
            return@Comparator -1
        })
    }

    private fun updateChatList() {
        viewState.showProgressBar(false)
        // The empty-state view depends on the map, not on the list being rendered.
        viewState.showNoActivityView(chatsMap.isEmpty())
        viewState.updateChatList(chatsUI)

        // The pair is (chat count, message count); the event receives the message count first and
        // then the chat count, tagged with typeEventUpdateMessageCount.
        val (consumed, count) = getUnreadMessageCount()
        rxEventBus.unreadMessageSubject.onNext(
            ChangeUnreadMessageEvent(
                count,
                consumed,
                typeEventUpdateMessageCount
            )
        )
    }
}
