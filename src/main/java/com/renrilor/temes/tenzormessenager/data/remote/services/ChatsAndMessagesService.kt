/*
 * Keeps chats, messages and chat user events on the device in step with the server, using
 * httpHelper for HTTP calls, rabbitRequestService for broker requests and dbHelper for local
 * storage. The init block makes this instance rabbitReceiveService's callback. Broker callbacks
 * push onto PublishProcessor queues, and most queues are drained by a subscriber set up in init
 * that handles one item at a time (flatMap with concurrency 1). Sent and received messages are
 * batched: they gather in copy-on-write lists, and a batch is emitted only when a ready flag shows
 * the previous batch has finished; each completion sets the flag and flushes whatever gathered
 * meanwhile. Changes reach the UI through the onNewMessages and onNewFullChat processors, and chat
 * user events from other users are held per chat and per user in main-thread maps, expired by a
 * repeating updater and delivered to listeners registered per chat and anchor id. Failed remote
 * writes are stored as BaseTask records by saveNewTask.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.renrilor.temes.tenzormessenager.data.NotificationCenter
import com.renrilor.temes.tenzormessenager.data.SoundHelper
import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper
import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions
import com.renrilor.temes.tenzormessenager.data.local.localresource.LocalResourceHelper
import com.renrilor.temes.tenzormessenager.data.local.tasks.BaseTask
import com.renrilor.temes.tenzormessenager.data.remote.ServiceManager
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Chat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatListModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatSettings
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateChat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateConsultation
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateDialog
import com.renrilor.temes.tenzormessenager.data.remote.http.models.DeleteMessages
import com.renrilor.temes.tenzormessenager.data.remote.http.models.DependentUser
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageIds
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ParticipantListModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ParticipantSettings
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitReceiveService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ChatUserEvent
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ErrorMessage
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessagesDelete
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.UpdateChatDriver
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.UpdateViewsPack
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.UpdatedMessagesPack
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.DraftUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.Quadruple
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Constructing an instance starts every queue subscriber in init, so the broker callbacks below
 * have consumers from the moment the callback is installed.
 */
class ChatsAndMessagesService constructor(val context: Context, val soundHelper: SoundHelper, val httpHelper: HttpHelper, val dbHelper: DbHelper,
                                          val gson: Gson, val systemService: SystemService, val globalSetting: GlobalSetting,
                                          val localResourceHelper: LocalResourceHelper, val rabbitReceiveService: RabbitReceiveService,
                                          val rabbitRequestService: RabbitRequestService) : RabbitReceiveService.OnNewMessage {
    companion object {
        /**
         * Page size passed as the limit of each getMyChats request made by updateChatsTask.
         */
        const val MAX_COUNT_MY_CHATS = 100
        /**
         * Chunk size for prepareRequestChainParticularMessages; for example 120 missing ids become
         * three requests of 50, 50 and 20 ids.
         */
        const val MAX_PARTICULAR_CHAT_MESSAGE_IDS = 50
        /**
         * Ten seconds, used both as the throttle window for this user's outgoing chat events and
         * as the lifetime of received events before runChatUserEventUpdater removes them.
         */
        const val CHAT_EVENT_TIMEOUT = 10 * 1000L

        // dialog id: both profile ids in ascending order joined by ":"
        fun prepareIdForSingleOrPrivateChat(userId: String, myId: String): String {
            // Plain String.compareTo, so the order is lexicographic: userId "b" and myId "a" give
            // compareTo > 0 and the id "a:b", the same id either user computes. Equal ids give
            // myId alone.
            val compareTo = userId.compareTo(myId)
            return when {
                compareTo < 0 -> userId + ":" + myId
                compareTo > 0 -> myId + ":" + userId
                else -> myId
            }
        }

        /**
         * Used for new message ids and as the default id of stored tasks.
         */
        fun generateUUID(): String {
            return UUID.randomUUID().toString()
        }

        fun isMySelfChat(myId: String, partnerId: String): Boolean {
            return myId == partnerId
        }
    }

    var onMessageToOperation: OnMessageToOperation? = null

    interface OnMessageToOperation {
        fun addUploadOperation(message: MessageUI, needPrepare: Boolean? = null): Single<Any>
    }

    /**
     * anchorId is the key under which the listener was registered, so one chat can have several
     * listeners, each told its own anchor with every update.
     */
    interface ChatEventListener {
        fun onNewChatEvent(events: List<ChatUserEvent>, anchorId: String)
    }

    private var messageErrorReceiver: Disposable? = null
    private var messageReadedReceiver: Disposable? = null
    private var localChatEventReceiver: Disposable? = null
    /**
     * The last event this user sent; onNewChatUserEvent re-emits it instead of building a new one
     * while the event kind and chat stay the same. reset() clears it.
     */
    private var lastChatUserEvent: ChatUserEvent? = null

    private val chatUserEventMap: HashMap<String, HashMap<String, ChatUserEvent>> = HashMap() // HashMap<chatId, HashMap<userId, ChatUserEvent>>
    /**
     * Time each chat last got a listener through addChatEventListener; the oldest entries are
     * evicted once more than 30 chats are tracked.
     */
    private val chatUserEventTimeMap: HashMap<String, Long> = HashMap()
    /**
     * chatId to anchorId to listener. These maps are plain HashMaps, read and written on the main
     * thread by regChatEventReceiver and runChatUserEventUpdater.
     */
    private val chatUserEventTaskMap: HashMap<String, HashMap<String, ChatEventListener>> = HashMap()

    /**
     * Hot processors: a subscriber gets only items pushed after it subscribes, nothing earlier.
     */
    internal val onNewMessages = PublishProcessor.create<List<MessageUI>>()
    internal val onNewFullChat = PublishProcessor.create<ChatUI>()
    private val receiveMessagesQueue = PublishProcessor.create<List<ReceiveMessage>>()

    private val messageReadedQueue = PublishProcessor.create<MessageUI>()
    private val messageDeleteQueue = PublishProcessor.create<MessagesDelete>()
    private val messageErrorQueue = PublishProcessor.create<ErrorMessage>()
    private val chatEventQueue = PublishProcessor.create<ChatUserEvent>()
    /**
     * Each emission carries exactly one non-null member, as built by onUpdatedChat,
     * onUpdatedChatStatus and onUpdatedCarStatus.
     */
    private val updateChatQueue = PublishProcessor.create<Triple<Chat?, ChatStatus?, CarStatus?>>()
    private val sendChatUserEventQueue = PublishProcessor.create<ChatUserEvent>()
    /**
     * Each pair is a message to send and its compress flag, as given to sendMessage.
     */
    private val createdMessagesQueue = PublishProcessor.create<List<Pair<MessageUI, Boolean?>>>()

    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * True while no batch of created messages is being handled; written from the subscriber thread
     * and read under the instance lock, hence volatile.
     */
    @Volatile
    private var createdMessagesQueueReady = true
    /**
     * Pending created messages. After each emission this field is replaced by a new list, so the
     * emitted batch is never added to afterwards.
     */
    private var createdMessages = CopyOnWriteArrayList<Pair<MessageUI, Boolean?>>()

    /**
     * Same ready-flag scheme as createdMessagesQueueReady, for received messages.
     */
    @Volatile
    private var messagesQueueReady = true
    private var receiveMessages = CopyOnWriteArrayList<ReceiveMessage>()

    /**
     * Last times a version update and a views update were requested for one message entry; 0 means
     * not yet requested.
     */
    data class CacheContainer(var verUpdTime: Long,
                              var viewsUpdTime: Long)

    /**
     * Five minutes in milliseconds: a message entry's version is requested again only after this
     * long.
     */
    private val cacheUpdatedMessageTime = 5 * 60 * 1000
    /**
     * Two minutes in milliseconds: a message entry's views are requested again only after this
     * long.
     */
    private val cacheUpdatedMessageViewsTime = 2 * 60 * 1000
    private val updatedMessagesMap: HashMap<String, CacheContainer> = HashMap() // chatId + requested message entry

    /**
     * Subscription of the repeating expiry pass; null or disposed means the pass is not running
     * and the next received event starts it.
     */
    private var chatUserEventUpdaterDisposable: Disposable? = null

    /**
     * The callback is installed first, then each queue gets its single subscriber.
     */
    init {
        rabbitReceiveService.onNewMessage = this
        regMessagesReceiver()
        regErrorMessageReceiver()
        regReadMessageReceiver()
        regReadMessageDeleteReceiver()
        regUpdatedChatReceiver()
        regChatEventReceiver()
        regCreatedMessageReceiver()
    }

    /**
     * Only lastChatUserEvent is cleared, so the next outgoing event is built afresh from the
     * current profile settings.
     */
    fun reset() {
        lastChatUserEvent = null
    }

    /**
     * With deleteUnusedChats the stored unused chats are removed before the last chat update time
     * is read; Date(0) stands in when no time is stored. last(Single.just(Any())) yields Any when
     * the chain emits nothing.
     */
    fun updateChatsTask(deleteUnusedChats: Boolean) = (if (deleteUnusedChats) {
        dbHelper.deleteUnusedChats().flatMap { dbHelper.getLastTimeChatUpdateAt().toSingle(Date(0)) }
    } else {
        dbHelper.getLastTimeChatUpdateAt().toSingle(Date(0))
    }).flatMap {
        // Date(0) means nothing stored, so the time becomes null and getMyChats is called without
        // a time; any other stored time is passed through as the lower bound.
        val time = if (it.time == 0L) {
            null
        } else {
            it
        }

        val chatListModels = ArrayList<ChatListModel>()
        // maxCount counts pages, not chats, since chatListModels gets one entry per response: up
        // to 2000 requests of 100 chats.
        getMyChatsRecursively(MAX_COUNT_MY_CHATS, 0, time, 2_000, chatListModels)
    }.toFlowable().subscribeOn(Schedulers.io()).switchMap {
        val chatModels = ArrayList<ChatModel>()
        val receiveMessageModels = ArrayList<DbTransactions.ReceiveMessageModel>()
        it.forEach {
            // Every mapped chat is stored; only those with a lastMessage also add a
            // receive-message model.
            RabbitMapper.mapChatListModels(it).forEach {
                if (it.lastMessage != null) {
                    receiveMessageModels.add(RabbitMapper.mapReceiveMessageModel(it.lastMessage!!))
                }
                chatModels.add(it)
            }
        }

        val f = ArrayList<Flowable<*>>()

        // Flowable.concat runs the chat write to completion before the message write starts, so
        // stored chats exist when their last messages are stored.
        f.add(dbHelper.createOrUpdateChats(chatModels, true).toFlowable())
        f.add(dbHelper.copyOrUpdateReceiveMessages(receiveMessageModels, true).toFlowable().flatMap(EmptyAfterMessagesFunction))

        Flowable.concat(f).map(ReturnChatsFunction(chatModels))
    }.switchMap(UpdateChatsFunction(this)).observeOn(Schedulers.io()).last(Single.just(Any()))

    /**
     * Recurses while a full page comes back and fewer than maxCount pages are held. Example with
     * limit 100: pages of 100, 100 and 37 chats are fetched with skip 0, 100 and 200, and the
     * third, being short, ends it. An empty page also ends it. The same list is filled and
     * returned, so callers pass a fresh one.
     */
    fun getMyChatsRecursively(limit: Int, skip: Int, lastTime: Date?, maxCount: Int, chatListModels: ArrayList<ChatListModel>): Single<List<ChatListModel>> {
        return httpHelper.getMyChats(skip, limit, lastTime).flatMap {
            chatListModels.add(it.results)

            if (it.results.chats.size >= limit && chatListModels.size < maxCount) {
                getMyChatsRecursively(limit, skip + it.results.chats.size, lastTime, maxCount, chatListModels)
            } else {
                Single.just(chatListModels)
            }
        }
    }

    /**
     * A failed local lookup falls back to GetOrCreateDialogFallback. Every chat produced is pushed
     * to onNewFullChat before it is passed on.
     */
    fun getOrCreateDialog(createDialog: CreateDialog) = dbHelper.getDialogWithUser(createDialog.profileId).onErrorResumeNext(GetOrCreateDialogFallback(this, createDialog)).toFlowable().map {
        onNewFullChat.onNext(it)
        it
    }.observeOn(Schedulers.io())

    fun searchLocalEntities(text: String, supportChats: Set<ChatType>? = null) = dbHelper.searchLocalEntities(text, supportChats)

    /**
     * The wrapping callback is given the original arguments along with the caller's callback.
     */
    fun getFirstMessageFromChat(chatId: String, startLocalId: Long?, count: Int, returnOnlyFromLocalDb: Boolean, callback: DbHelper.Callback<MessagesPack.MessagesPackSuccess>?, previousList: List<Long>? = null) {
        dbHelper.getFirstMessagesFromChat(chatId, startLocalId, count, returnOnlyFromLocalDb,
                FirstMessageFromChatCallback(this, callback, previousList, chatId, startLocalId, count))
    }

    fun findParticularPartMessageInChat(chatId: String, count: Int, localId: Long, returnOnlyFromLocalDb: Boolean = false, callback: DbHelper.Callback<MessagesPack.MessagesPackSuccess>?) {
        dbHelper.findParticularPartMessageInChat(chatId, count, localId, returnOnlyFromLocalDb,
                FindParticularPartMessageInChatCallback(this, callback, localId, chatId, count))
    }

    fun getTypeMessagesFromChat(chatId: String, previous: Boolean, startLocalId: Long, startTime: Long, count: Int,
                                typeList: List<MessageType>, statMedia: Boolean, returnOnlyFromLocalDb: Boolean = false) = dbHelper.getTypeMessagesFromChat(chatId, previous, startLocalId, startTime, count, typeList, statMedia, returnOnlyFromLocalDb)
            .flatMap(TypeMessagesLoader(this, startLocalId, statMedia, chatId, typeList, previous, startTime, count))

    /**
     * getChat handles dialog ids containing ":" as well as plain chat ids; the server result is
     * stored before ChatInfoSingleFunction runs.
     */
    fun getAndUpdateChatInfo(chatId: String) = getChat(chatId, null).subscribeOn(Schedulers.io())
            .flatMap { dbHelper.createOrUpdateChat(it) }.subscribeOn(Schedulers.io())
            .flatMap(ChatInfoSingleFunction(this, chatId)).observeOn(Schedulers.io())

    fun getAndUpdateUserProfile(profileId: String) = httpHelper.getProfile(profileId).subscribeOn(Schedulers.io())
            .flatMap { dbHelper.createOrUpdateUserProfile(it) }.subscribeOn(Schedulers.io())

    /**
     * One setting is sent per request, chosen in this order: name with url, url, name, creatorId,
     * isPermanent. With both url and creatorId given, only url is sent. Name and url together take
     * two requests in a row, name first.
     */
    fun editGroupChatInfo(chatId: String, url: String?, chatName: String?, creatorId: String?, isPermanent: Boolean?): Single<ChatUI> {
        return when {
            chatName != null && url != null -> {
                httpHelper.changeGroupChatSettings(chatId, ChatSettings(chatId = chatId, avatar = null, name = chatName, `private` = null, story = null, creatorId = null)).observeOn(Schedulers.io())
                        .flatMap { httpHelper.changeGroupChatSettings(chatId, ChatSettings(chatId = chatId, avatar = url, name = null, `private` = null, story = null, creatorId = null)) }
            }
            url != null -> httpHelper.changeGroupChatSettings(chatId, ChatSettings(chatId = chatId, avatar = url, name = null, `private` = null, story = null, creatorId = null))
            chatName != null -> httpHelper.changeGroupChatSettings(chatId, ChatSettings(chatId = chatId, avatar = null, name = chatName, `private` = null, story = null, creatorId = null))
            creatorId != null -> httpHelper.changeGroupChatSettings(chatId, ChatSettings(chatId = chatId, avatar = null, name = null, `private` = null, story = null, creatorId = creatorId))
            isPermanent != null -> httpHelper.changeGroupChatSettings(chatId, ChatSettings(chatId = chatId, avatar = null, name = null, `private` = isPermanent, story = null, creatorId = null))
            else -> {
                // This return leaves the function, so the no-change branch skips the remote call
                // and the local edit below and just re-reads and announces the stored chat.
                return dbHelper.getFullChat(chatId).toSingle().map {
                    onNewFullChat.onNext(it)
                    return@map it
                }
            }
        }.observeOn(Schedulers.io())
                .flatMap { dbHelper.editGroupChatInfo(chatId, chatName, url) }
                .flatMap(EditGroupChatInfoFullChat(this, chatId))
    }

    fun getOrCreateChatWithGroupUser(user: UserUI, userName: String): Single<ChatUI> {
        // A lookup error leads to getting or creating the dialog with the user on the server and
        // storing it.
        return dbHelper.getOrCreateChatWithGroupUser(user.id).onErrorResumeNext {
            // firstOrError takes the first chat getOrCreateDialog emits and turns an empty stream
            // into an error.
            getOrCreateDialog(CreateDialog(user.id)).firstOrError()
        }
    }

    /**
     * Valid local messages are read first; the two mappers then run in order, the second given
     * notifyChat.
     */
    fun getMessages(chatId: String, localIds: Array<Long>, notifyChat: Boolean) = dbHelper.getValidMessages(chatId, localIds)
            .flatMap(getMessagesFlatMap1(this, localIds, chatId))
            .flatMap(getMessagesFlatMap2(this, notifyChat, chatId))

    /**
     * Does nothing while ServiceManager.SOCKET_ONLINE is false. Each entry's first value is the
     * key of the version request and its second the version sent; the third, when non-null, is a
     * view count, and the fourth an optional forwarded-message pair.
     */
    fun getUpdatedMessages(chatId: String, localIds: List<Quadruple<Long, Int, Int?, Pair<String, Long>?>>) {
        if (!ServiceManager.SOCKET_ONLINE) {
            return
        }

        val versionMap = HashMap<Long, Int>()
        val viewsList = ArrayList<UpdateViewsPack.UpdatedViewsMessages>()

        localIds.forEach { entry ->
            val container = updatedMessagesMap[chatId + entry]
            var forwardViews: UpdateViewsPack.UpdatedViewsMessages? = null

            val verTime = container?.verUpdTime
            // A version is skipped when requested within the last five minutes. Example: an entry
            // asked for at t and again at t+3 min skips its version (3 ≤ 5) but asks for views
            // again (3 > 2).
            val newVerTime: Long? = if (verTime != null && System.currentTimeMillis() - verTime <= cacheUpdatedMessageTime) {
                null
            } else {
                versionMap[entry.first] = entry.second
                System.currentTimeMillis()
            }

            var newViewsTime: Long? = null
            val views = entry.third
            if (views != null) {
                val viewsTime = container?.viewsUpdTime
                // Views are considered only for entries with a view count, and only after two
                // minutes since the last views request.
                if (viewsTime == null || System.currentTimeMillis() - viewsTime > cacheUpdatedMessageViewsTime) {
                    val forward = entry.fourth
                    // A forward pair becomes a nested views record holding the forwarded message's
                    // two identifiers.
                    if (forward != null) {
                        forwardViews = UpdateViewsPack.UpdatedViewsMessages(forward.first, forward.second, null, null)
                    }
                    viewsList.add(UpdateViewsPack.UpdatedViewsMessages(null, entry.first, views, forwardViews))
                    newViewsTime = System.currentTimeMillis()
                }
            }

            // An existing container keeps its old time for any part not requested now.
            if (container != null) {
                if (newVerTime != null) {
                    container.verUpdTime = newVerTime
                }
                if (newViewsTime != null) {
                    container.viewsUpdTime = newViewsTime
                }
            } else {
                // A new container is created only when the version was just requested, so
                // newVerTime is set here; a part not requested gets 0, which is outside its window
                // on the next call.
                updatedMessagesMap[chatId + entry] = CacheContainer(newVerTime ?: 0L, newViewsTime ?: 0L)
            }
        }

        // A broker request is made only when at least one entry's version is due.
        if (versionMap.isNotEmpty()) {
            rabbitRequestService.getUpdatedMessages(UpdatedMessagesPack(chatId, versionMap)).observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                    .subscribe(UpdatedMessagesSuccessHandler, UpdatedMessagesErrorHandler)
        }
    }

    /**
     * Participants are fetched in pages of 150; any remote or storage failure is replaced with
     * Any, so the locally stored participants are still read and returned.
     */
    fun getAndUpdateChatParticipants(chatId: String) = getChatParticipantRecursively(chatId, 150, 0, 999_999, ArrayList()).subscribeOn(Schedulers.io())
            .map(ParticipantsListMapper).flatMap { dbHelper.updateChatParticipants(chatId, it) }.onErrorResumeNext(Single.just(Any())).toFlowable()
            .switchMap { dbHelper.getChatParticipants(chatId).toFlowable() }.observeOn(Schedulers.io()).lastOrError()

    /**
     * Same paging as getMyChatsRecursively: it continues while a full page arrives, and maxCounts
     * counts pages.
     */
    private fun getChatParticipantRecursively(chatId: String, currentLimit: Int, currentSkip: Int, maxCounts: Int, userList: ArrayList<ParticipantListModel>): Single<List<ParticipantListModel>> {
        return httpHelper.getChatParticipants(chatId, currentSkip, currentLimit).flatMap {
            userList.add(it.results)

            if (it.results.pcpList.size >= currentLimit && userList.size < maxCounts) {
                getChatParticipantRecursively(chatId, currentLimit, currentSkip + it.results.pcpList.size, maxCounts, userList)
            } else {
                Single.just(userList)
            }
        }
    }

    /**
     * The server-created chat is stored locally before CreateConsultationFullChat runs.
     */
    fun createConsultation(createConsultation: CreateConsultation): Single<ChatUI> {
        return httpHelper.createConsultation(createConsultation).observeOn(Schedulers.io())
                .flatMap { chatModel ->
                    dbHelper.createOrUpdateChat(chatModel).map(CreateConsultationReturnChat(chatModel))
                }.flatMap(CreateConsultationFullChat(this)).observeOn(Schedulers.io())
    }

    /**
     * Same order as createConsultation: create remotely, store, then
     * CreateAndSaveChatInDbFullChat.
     */
    fun createAndSaveChatInDb(createChat: CreateChat) = httpHelper.createChat(createChat).observeOn(Schedulers.io()).toFlowable()
            .flatMap {
                dbHelper.createOrUpdateChat(it).map(CreateAndSaveChatInDbReturnChat(it)).toFlowable()
            }.flatMap(CreateAndSaveChatInDbFullChat(this)).observeOn(Schedulers.io())

    fun joinChat(chatId: String) = httpHelper.joinChat(chatId).observeOn(Schedulers.io()).flatMap {
        dbHelper.createOrUpdateChat(it).map(JoinChatResult(it))
    }.flatMap(JoinChatFullChatLoader(this)).observeOn(Schedulers.io())

    /**
     * Remote only; no local change is made by this call.
     */
    fun leaveChat(chatId: String) = httpHelper.leaveChat(chatId)

    fun getFullActiveChats(buffer: Int) = dbHelper.getFullActiveChats(buffer).collectInto(ArrayList<ChatUI>(), getFullActiveChatsCollector())

    /**
     * The local removal runs only after the remote removal completes; a remote error ends the
     * chain with the local data untouched.
     */
    fun deleteParticipant(chatId: String, profileId: String) = httpHelper.deleteUserFromChat(chatId, profileId).subscribeOn(Schedulers.io()).toSingleDefault(Any())
            .flatMap { dbHelper.deleteUserFromChat(chatId, profileId) }

    fun addParticipant(chatId: String, profileId: String) = httpHelper.addUserToChat(chatId, profileId)

    /**
     * The remote delete must complete before DeleteChatThen runs.
     */
    fun deleteChat(chatId: String) = httpHelper.deleteChat(chatId).toSingleDefault(Any()).flatMap(DeleteChatThen(this, chatId)).map(DeleteChatEmpty)

    /**
     * The local mute is applied first; the remote settings change is subscribed separately on a
     * new thread, so the result does not wait for the server. With handleError left true, a remote
     * failure is saved as a task.
     */
    fun muteAndNotifyChat(chatId: String, mute: Boolean) = dbHelper.muteChat(chatId, mute).toFlowable().flatMap {
        val partSettings = ParticipantSettings(chatId, mute, null)

        changeParticipantSettingsRemote(chatId, partSettings).subscribeOn(Schedulers.newThread()).subscribe(MuteAndNotifySuccessHandler, MuteAndNotifyErrorHandler)

        return@flatMap Flowable.just(it)
    }.switchMap(MuteAndNotifyChatLoader(this, chatId)).lastOrError()

    /**
     * Unlike mute and pin, the remote change is part of the chain, so the result waits for it; a
     * failure is stored as a TYPE_SETTINGS_CHAT task and the chain carries on.
     */
    fun privateAndNotifyChat(chatId: String, isPrivate: Boolean) = dbHelper.privateChat(chatId, isPrivate).toFlowable().flatMap {
        val settings = ChatSettings(chatId = chatId, name = null, `private` = isPrivate, avatar = null, creatorId = null, story = null)

        changeChatSettingsRemote(chatId, settings).toFlowable()
    }.switchMap(PrivateAndNotifyChatLoader(this, chatId)).lastOrError()

    /**
     * Same shape as privateAndNotifyChat, with the story flag.
     */
    fun storyAndNotifyChat(chatId: String, isStory: Boolean) = dbHelper.storyChat(chatId, isStory).toFlowable().flatMap {
        val settings = ChatSettings(chatId = chatId, name = null, `private` = null, avatar = null, creatorId = null, story = isStory)

        changeChatSettingsRemote(chatId, settings).toFlowable()
    }.switchMap(StoryAndNotifyChatMapper(this, chatId)).lastOrError()

    /**
     * Same shape as muteAndNotifyChat: local pin first, remote change fire-and-forget, failures
     * saved as tasks.
     */
    fun pinChatAndNotifyChat(id: String, pin: Boolean) = dbHelper.pinChat(id, pin).toFlowable().flatMap {
        val partSettings = ParticipantSettings(id, null, pin)

        changeParticipantSettingsRemote(id, partSettings).subscribeOn(Schedulers.newThread()).subscribe(PinChatSuccessHandler, PinChatErrorHandler)

        return@flatMap Flowable.just(it)
    }.switchMap(PinAndNotifyChatLoader(this, id)).lastOrError()

    fun changeChatSettings(chatId: String, chatSettings: ChatSettings) = httpHelper.changeGroupChatSettings(chatId, chatSettings)

    /**
     * Link parsing that takes longer than five seconds errors with a timeout before
     * LinkMessageFunction runs.
     */
    fun updateLINKMessage(link: String, messageId: String?) = Single.create(WebLinkParseOnSubscribe(link))
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).timeout(5_000, TimeUnit.MILLISECONDS).flatMap(LinkMessageFunction(this, messageId))

    fun saveDraft(chatId: String, draftJson: String?) = dbHelper.saveDraft(chatId, draftJson)

    /**
     * The stored draft is JSON parsed by Gson; text that does not parse as DraftUI makes the Maybe
     * fail.
     */
    fun getDraft(chatId: String): Maybe<DraftUI> = dbHelper.getDraft(chatId).map {
        val draftUI: DraftUI = gson.fromJson(it, object : TypeToken<DraftUI>() {}.type)
        draftUI
    }

    /**
     * The Any result is the value returned by onNext, not the chat.
     */
    fun changeWallpaperAndNotify(chatId: String, wallpaper: String): Single<Any> = dbHelper.changeWallpaperChat(chatId, wallpaper).map {
        onNewFullChat.onNext(it)
    }

    fun <T> sendMessage(chaiId: String, msg: T, type: MessageType, replyMessage: MessageUI?, forwardMessage: MessageUI? = null, localMediaUrl: String?, compress: Boolean? = null): Single<MessageUI> {
        val messageJson = gson.toJson(msg, object : TypeToken<T>() {}.type)
        val messageTime = systemService.getServerRelateTime()
        // profileId and phoneNumber are asserted non-null, so sending before they are set throws
        // NullPointerException.
        val sender = UserUI(id = globalSetting.profileId!!, active = true, name = globalSetting.nickName, phone = globalSetting.phoneNumber!!, avatar = globalSetting.avatarUrl, lastSeen = Date(messageTime), lastConsultationAt = null, profileType = ProfileType.fromValue(globalSetting.profileType))
        // A forwarded message never carries a local media path, whatever localMediaUrl is passed.
        val messageMediaUrl = if (forwardMessage != null) null else localMediaUrl

        // localId -1 and status 0 mark a message not yet stored or sent. createTime and the sender's
        // lastSeen share one time from systemService.
        return sendMessage(MessageUI(id = generateUUID(), localId = -1, chatId = chaiId, content = messageJson, status = Message.STATUS_CREATE, createTime = Date(messageTime), editTime = null, type = type, localPath = messageMediaUrl, author = sender, codeError = 0, delete = false, version = 0, replyMessage = replyMessage, forwardMessage = forwardMessage), compress)
    }

    fun <T> sendMessage(chaiId: String, msg: T, type: MessageType, replyMessage: MessageUI?, forwardMessage: MessageUI? = null, localMediaUrl: String?, compress: Boolean? = null, disableRate: Boolean? = null): Single<MessageUI> {
        val messageJson = gson.toJson(msg, object : TypeToken<T>() {}.type)
        val messageTime = systemService.getServerRelateTime()
        val sender = UserUI(globalSetting.profileId!!, true, globalSetting.nickName, globalSetting.phoneNumber!!, globalSetting.avatarUrl, Date(messageTime), null, ProfileType.fromValue(globalSetting.profileType))
        val messageMediaUrl = if (forwardMessage != null) null else localMediaUrl

        // Positional form of the same message as in the other overload: localId -1, status 0 and
        // the shared server-related time.
        return sendMessage(MessageUI(generateUUID(), -1, chaiId, messageJson, sender, 0, Date(messageTime), null, type, messageMediaUrl, 0, false, 0, replyMessage, forwardMessage), compress)
    }

    /**
     * Synchronized with putCreatedMessagesInQueue, so appending and swapping the pending list
     * never interleave. The message is queued and returned at once, before it is stored or sent;
     * it waits in createdMessages while a batch is in flight.
     */
    @Synchronized
    fun sendMessage(messageUI: MessageUI, compress: Boolean? = null): Single<MessageUI> {
        createdMessages.add(Pair(messageUI, compress))

        if (createdMessagesQueueReady) {
            putCreatedMessagesInQueue()
        }

        return Single.just(messageUI)
    }

    /**
     * A chatId containing ":" is a dialog id: the partner id is what remains after removing this
     * user's id and the colon, e.g. "a:b" with own id "b" gives "a". With chatId null, profileId
     * must be non-null.
     */
    internal fun getChat(chatId: String?, profileId: String?): Single<ChatModel> {
        return if (chatId != null) {
            if (chatId.contains(":")) {
                val partnerId = chatId.replace(globalSetting.profileId!!, "").replace(":", "")
                httpHelper.getOrCreateDialog(CreateDialog(partnerId)).map(ChatParticipantPcpMapper)
            } else {
                httpHelper.getChat(chatId)
            }
        } else {
            httpHelper.getOrCreateDialog(CreateDialog(profileId!!)).map(ChatParticipantPcpMapperAlt)
        }
    }

    /**
     * The error flag is cleared and the UI receives the message again, with codeError 0, before
     * it is sent.
     */
    fun resendMessage(messageUI: MessageUI) = RabbitMapper.mapFullMessage(messageUI).let { message -> dbHelper.resetErrorForMessage(messageUI.id).map {
        val errorMessage = ArrayList<MessageUI>()
        errorMessage.add(messageUI.copy(codeError = 0))
        onNewMessages.onNext(errorMessage)
        return@map it
    }.flatMap { sendMessageToChat(message) }.flatMap(ResendMessageMapper(messageUI)) }

    /**
     * Restored messages reach the UI before RestoreDeletedMessagesMapper runs.
     */
    fun restoreDeletedMessages(chatId: String, messageIds: List<Long>) = dbHelper.restoreDeleteMessages(chatId, messageIds).map {
        onNewMessages.onNext(it)

        return@map it
    }.flatMap(RestoreDeletedMessagesMapper(this, chatId))

    /**
     * The updated message is pushed to the UI first; only messages passing MediaMessagePredicate
     * go further, and of those only ones with a chatId are sent to the broker.
     */
    fun updateMediaMessage(messageId: String, media: UploadedFile): Flowable<MessageUI> {
        return dbHelper.updateMediaMessage(messageId, media).toFlowable().map {
            val singleItemList = ArrayList<MessageUI>()
            singleItemList.add(it)
            onNewMessages.onNext(singleItemList)

            return@map it
        }.filter(MediaMessagePredicate).switchMap {
            if (it.chatId != null) {
                val message = RabbitMapper.mapFullMessage(it)
                sendMessageToChat(message).map(FixedMessageMapper(it)).toFlowable()
            } else {
                Flowable.just(it)
            }
        }
    }

    /**
     * Same fetch-and-store order as getAndUpdateChatInfo, followed by FullChatModelFunction.
     */
    fun updateFullChatModel(chatId: String) = getChat(chatId, null).subscribeOn(Schedulers.io()).flatMap { chatModel ->
        dbHelper.createOrUpdateChat(chatModel).map(ReturnChatModelFunction(chatModel))
    }.subscribeOn(Schedulers.io()).flatMap(FullChatModelFunction(this)).observeOn(Schedulers.io())

    /**
     * The chat is fetched from the server, checked by SearchChatActiveCheck, stored, then the full
     * chat is read back from local storage.
     */
    fun getSearchChat(chatId: String) = httpHelper.getChat(chatId).map(SearchChatActiveCheck).subscribeOn(Schedulers.io()).flatMap {
        dbHelper.createOrUpdateChat(it, true)
    }.subscribeOn(Schedulers.io()).flatMap {
        dbHelper.getFullChat(chatId).toSingle()
    }.observeOn(Schedulers.io())

    /**
     * Stored tasks for these messages are removed before the messages themselves, and the deleted
     * messages go to the UI. The chat id comes from the first result, so all ids must belong to
     * one chat and an empty result throws NoSuchElementException.
     */
    fun deleteMessages(messageIds: List<String>, deleteEverywhere: Boolean) = dbHelper.deleteTasks(messageIds).flatMap {
        dbHelper.deleteMessages(messageIds)
    }.map {
        onNewMessages.onNext(it)
        return@map it
    }.map {
        val chatId = it.first().chatId!!
        // Messages with localId -1 are removed only locally; e.g. localIds -1, 42 and 43 lead to
        // one remote request for 42 and 43. The remote request is fire-and-forget, and its failure
        // is saved as a task.
        val deleteLocalIds = ArrayList<Long>(it.filter { it.localId != -1L }.map { it.localId })

        if (deleteLocalIds.isNotEmpty()) {
            val deleteMessages = DeleteMessages(chatId, deleteEverywhere, deleteLocalIds)

            deleteMessagesRemote(deleteMessages).subscribeOn(Schedulers.newThread()).subscribe(DeleteMessagesOnNext, DeleteMessagesOnError)
        }
        return@map it
    }.flatMap(DeleteMessagesFirstChat(this))

    /**
     * Deletions received from the broker: local only, with no remote request.
     */
    private fun deleteMessages(chatId: String, messageIds: List<Long>) = dbHelper.deleteMessages(chatId, messageIds).map {
        onNewMessages.onNext(it)

        return@map it
    }.flatMap(DeleteMessagesByChatId(this, chatId))

    /**
     * Chunks are processed strictly one after another (concurrency 1), and after each chunk the
     * local messages named by ParticularMessagesLoader's output are read back.
     */
    fun getParticularMessages(chatId: String, missingIds: List<Long>): Flowable<List<MessageUI>> {
        return prepareRequestChainParticularMessages(chatId, missingIds).flatMap(ParticularMessagesLoader(this, chatId), 1).flatMap({
            return@flatMap dbHelper.getParticularMessagesFromChat(chatId, it).toFlowable()
        }, 1)
    }

    /**
     * Example with 120 ids: i = 0, 50, 100 give index 50, 100 and 150, the last clamped to 120, so
     * the ranges are 0–50, 50–100 and 100–120. An empty list gives no requests and concat
     * completes at once. The ranges are subList views, so missingIds must not change before the
     * requests run.
     */
    internal fun prepareRequestChainParticularMessages(chatId: String, missingIds: List<Long>): Flowable<List<ReceiveMessage>> {
        val subscribeChain = ArrayList<Flowable<List<ReceiveMessage>>>()

        var index = 0
        for (i in missingIds.indices step MAX_PARTICULAR_CHAT_MESSAGE_IDS) {
            index += MAX_PARTICULAR_CHAT_MESSAGE_IDS

            if (index > missingIds.size) {
                index = missingIds.size
            }

            subscribeChain.add(httpHelper.getParticularMessages(chatId, MessageIds(missingIds.subList(i, index))).subscribeOn(Schedulers.io()).map(MessageListModelMapper).toFlowable())
        }

        return Flowable.concat(subscribeChain)
    }


    /**
     * Queued; regReadMessageReceiver drops this user's own messages and sends the read status for
     * the rest.
     */
    fun setStatusRead(messageUI: MessageUI) {
        messageReadedQueue.onNext(messageUI)
    }

    /**
     * Broker errors are handled by SendMessageToChatFallback instead of reaching the caller.
     */
    fun sendMessageToChat(message: Message) = rabbitRequestService.sendMessageToChat(message).onErrorResumeNext(SendMessageToChatFallback)

    /**
     * A failed status send is stored as task type BaseTask.TYPE_SENT_STATUS_MESSAGE.
     */
    fun sendMessageStatusChat(message: Message) = rabbitRequestService.sendMessageStatusChat(message).onErrorResumeNext {
        saveNewTask(BaseTask.TYPE_SENT_STATUS_MESSAGE, message)
    }

    /**
     * On success, the localIds in the response are restored locally. On failure, with handleError
     * the request is stored as task type BaseTask.TYPE_DELETE_MESSAGES; without it, the error
     * becomes a plain success.
     */
    fun deleteMessagesRemote(deleteMessages: DeleteMessages, handleError: Boolean = true) = httpHelper.deleteMessages(deleteMessages).observeOn(Schedulers.io()).flatMap {
        restoreDeletedMessages(deleteMessages.chatId, it.localIds)
    }.onErrorResumeNext { if (handleError) saveNewTask(BaseTask.TYPE_DELETE_MESSAGES, deleteMessages) else Single.just(Any()) }

    /**
     * roomId is cleared only in the copy that is sent. The stored task keeps the original settings
     * and uses type 7, which TasksService sends again as participant settings.
     */
    internal fun changeParticipantSettingsRemote(chatId: String, participantSettings: ParticipantSettings, handleError: Boolean = true) = httpHelper.changeParticipantSettings(chatId, participantSettings.copy(chatId = null)).observeOn(Schedulers.io()).onErrorResumeNext { if (handleError) saveNewTask(BaseTask.TYPE_SETTINGS_OWN_PARTICIPANT, participantSettings) else Single.just(Any()) }

    /**
     * chatId is removed only from the copy sent; the stored task keeps the full settings. With
     * handleError false a failure becomes a plain success.
     */
    fun changeChatSettingsRemote(chatId: String, chatSettings: ChatSettings, handleError: Boolean = true) = httpHelper.changeGroupChatSettings(chatId, chatSettings.copy(chatId = null)).observeOn(Schedulers.io()).onErrorResumeNext { if (handleError) saveNewTask(BaseTask.TYPE_SETTINGS_CHAT, chatSettings) else Single.just(Any()) }

    /**
     * A chat refresh without deleting unused chats is started in the background; the returned
     * value does not wait for it.
     */
    fun addProfile(dependentUser: DependentUser) = httpHelper.addProfile(dependentUser).map {
        updateChatsTask(false).subscribe(AddProfileOnNext, AddProfileOnError)

        return@map it
    }

    /**
     * The updated message goes to the UI before SetMessageErrorMapper runs.
     */
    fun setMessageErrorAndNotify(messageId: String, errorCode: Int) = dbHelper.setMessageError(messageId, errorCode).map {
        val errorMessage = ArrayList<MessageUI>()
        errorMessage.add(it)
        onNewMessages.onNext(errorMessage)

        return@map it
    }.flatMap(SetMessageErrorMapper(this))

    /**
     * The payload is stored as JSON with the current time; the id defaults to a new UUID.
     */
    private fun <T> saveNewTask(taskType: Int, messageNotSendApi: T, id: String? = null): Single<Any> {
        val task = BaseTask(id ?: generateUUID(), taskType, gson.toJson(messageNotSendApi, object : TypeToken<T>() {}.type), Date())
        return dbHelper.saveNewTask(task)
    }

    /**
     * Local messages are tried first; only when none are found is the full chat loaded and
     * getNewMessagesSwitch used, taking its first result.
     */
    fun getNewMessages(chatId: String, count: Int, startLocalId: Long, startTime: Long, previous: Boolean) = dbHelper.getPartMessageFromChat(chatId, count, previous, startLocalId, startTime, false).switchIfEmpty(dbHelper.getFullChat(chatId).toFlowable().switchMap(getNewMessagesSwitch(this, previous, startLocalId, chatId, count, startTime)).firstElement())

    fun subscribeOnNewMessages() = onNewMessages
    fun subscribeOnNewFullChat() = onNewFullChat

    internal fun saveNewMessages(messageUI: List<MessageUI>) = dbHelper.saveNewMessages(messageUI)

    /**
     * The handler takes one batch at a time; each emission from it marks the queue ready and
     * flushes messages that arrived meanwhile as the next batch.
     */
    private fun regMessagesReceiver() {
        receiveMessagesQueue.onBackpressureBuffer().flatMap(ReceiveMessagesHandler(this), 1).observeOn(Schedulers.io()).subscribe({
            messagesQueueReady = true
            putReceiveMessagesInQueue()
        }, ReceiveMessagesErrorLogger)
    }

    /**
     * Example: three messages arrive while a batch is in flight; they gather in receiveMessages,
     * and when the handler emits, this sends all three as one batch.
     */
    @Synchronized
    private fun putReceiveMessagesInQueue() {
        if (receiveMessages.isNotEmpty()) {
            messagesQueueReady = false
            receiveMessagesQueue.onNext(receiveMessages)
            receiveMessages = CopyOnWriteArrayList()
        }
    }

    /**
     * Same one-batch-at-a-time scheme as regMessagesReceiver, for messages passed to sendMessage.
     */
    fun regCreatedMessageReceiver() {
        createdMessagesQueue.onBackpressureBuffer().flatMap(CreatedMessagesHandler(this), 1).observeOn(Schedulers.io()).subscribe({
            createdMessagesQueueReady = true
            putCreatedMessagesInQueue()
        }, CreatedMessagesErrorIgnorer)
    }

    @Synchronized
    private fun putCreatedMessagesInQueue() {
        if (createdMessages.isNotEmpty()) {
            createdMessagesQueueReady = false
            createdMessagesQueue.onNext(createdMessages)
            createdMessages = CopyOnWriteArrayList()
        }
    }

    /**
     * Own messages are skipped; after ReadMessageStatusHandler, the emitted message object itself
     * is marked read before its status is sent, and sendMessageStatusChat stores a failed send as
     * a task.
     */
    private fun regReadMessageReceiver() {
        messageReadedReceiver = messageReadedQueue.onBackpressureBuffer().filter { it.author.id != globalSetting.profileId }.flatMap(ReadMessageStatusHandler(this), 1).observeOn(Schedulers.io()).flatMap({
            it.status = Message.STATUS_READ
            sendMessageStatusChat(RabbitMapper.mapStatusMessage(it)).toFlowable()
        }, 1).observeOn(Schedulers.io()).subscribe(ReadMessageNoopConsumer, ReadStatusErrorLogger)
    }

    /**
     * Broker error messages are handled one at a time.
     */
    private fun regErrorMessageReceiver() {
        messageErrorReceiver = messageErrorQueue.onBackpressureBuffer().flatMap({
            // Each error message sets ERROR_SEND on its message, whose id must be non-null.
            setMessageErrorAndNotify(it.message.id!!, MessageUI.ERROR_SEND).toFlowable()
        }, 1).observeOn(Schedulers.io()).onErrorResumeNext(NeverEmittingPublisher).subscribe(ErrorMessageNoOpConsumer, ErrorMessageFailureLogger)
    }

    /**
     * Broker deletions are applied locally one at a time.
     */
    private fun regReadMessageDeleteReceiver() {
        messageDeleteQueue.onBackpressureBuffer().flatMap({
            return@flatMap deleteMessages(it.chatId, it.localIds).toFlowable()
        }, 1).subscribe(DeleteReadMessagesConsumer, DeleteErrorLogger)
    }

    /**
     * Chat, status and car updates are handled one at a time by ChatUpdateMapper.
     */
    private fun regUpdatedChatReceiver() {
        updateChatQueue.onBackpressureBuffer().flatMap(ChatUpdateMapper(this), 1).subscribe(ChatUpdateNoOpConsumer, ChatUpdateErrorLogger)
    }

    internal fun updateChatsAndProfiles(errorMap: HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>, updateLastMessage: Boolean = false): Flowable<Any> {
        // Key ERROR_CHAT holds received messages grouped by chat id, and key ERROR_AUTHOR holds
        // them grouped by a profile id fetched with getProfile. Each group's chat or profile is
        // fetched and stored first.
        val chatFlow = if (errorMap[DbTransactions.ReceiveMessageModel.ERROR_CHAT] != null) {
            val receiveMessageByChat: HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>> = errorMap[DbTransactions.ReceiveMessageModel.ERROR_CHAT]!!

            // Chats are fetched one after another and each is stored before ChatFlowableFunction
            // runs. All received messages of every chat are then stored together, and any error in
            // this chain is replaced with a plain Any, so profileFlow still runs.
            Flowable.just(receiveMessageByChat).filter(ChatFlowableNonEmptyFilter).switchMap {
                val chatFlow = ArrayList<Flowable<ChatModel>>()

                it.keys.forEach {
                    chatFlow.add(getChat(it, null).toFlowable())
                }

                Flowable.concat(chatFlow)
            }.switchMap {
                return@switchMap dbHelper.createOrUpdateChat(it).toFlowable().switchMap(JustChatFunction(it))
            }.switchMap(ChatFlowableFunction(this, updateLastMessage)).switchMap {
                val allReceiveMessages = ArrayList<DbTransactions.ReceiveMessageModel>()
                receiveMessageByChat.forEach { allReceiveMessages.addAll(it.value) }

                return@switchMap dbHelper.copyOrUpdateReceiveMessages(allReceiveMessages).toFlowable()
            }.singleOrError().cast(Any::class.java).onErrorResumeNext(Single.just(Any())).toFlowable()
        } else {
            Flowable.just(Any())
        }

        val profileFlow = if (errorMap[DbTransactions.ReceiveMessageModel.ERROR_AUTHOR] != null) {
            val receiveprofileByuser = errorMap[DbTransactions.ReceiveMessageModel.ERROR_AUTHOR]!!

            // Each author profile is fetched and stored, and AuthorFlowableMapper then gets the
            // messages grouped by author; errors are again replaced with Any.
            Flowable.just(receiveprofileByuser).switchMap {
                val profileFlows = ArrayList<Flowable<User>>()

                it.keys.forEach {
                    profileFlows.add(httpHelper.getProfile(it).toFlowable())
                }

                Flowable.concat(profileFlows)
            }.switchMap {
                return@switchMap dbHelper.createOrUpdateUserProfile(it).toFlowable()
            }.switchMap(AuthorFlowableMapper(receiveprofileByuser))
                    .singleOrError().cast(Any::class.java).onErrorResumeNext(Single.just(Any())).toFlowable()
        } else {
            Flowable.just(Any())
        }

        // The chat part finishes before the profile part starts; only the last value is passed on.
        return Flowable.concat(chatFlow, profileFlow).lastElement().toFlowable()
    }

    /**
     * Synchronized with putReceiveMessagesInQueue; a message is emitted at once only when no batch
     * is in flight, otherwise it waits for the next flush.
     */
    @Synchronized
    override fun onNewMessage(message: ReceiveMessage) {
        receiveMessages.add(message)
        if (messagesQueueReady) {
            putReceiveMessagesInQueue()
        }
    }

    override fun onNewErrorMessage(errorMessage: ErrorMessage) {
        messageErrorQueue.onNext(errorMessage)
    }

    override fun onDeleteMessages(messagesDelete: MessagesDelete) {
        messageDeleteQueue.onNext(messagesDelete)
    }

    /**
     * Each update kind goes into the same queue as a Triple with the other two members null.
     */
    override fun onUpdatedChatStatus(chatStatus: ChatStatus) {
        updateChatQueue.onNext(Triple(null, chatStatus, null))
    }

    override fun onUpdatedChat(chat: Chat) {
        updateChatQueue.onNext(Triple(chat, null, null))
    }

    override fun onUpdatedCarStatus(carStatus: CarStatus) {
        updateChatQueue.onNext(Triple(null, null, carStatus))
    }

    /**
     * Chat ids starting with "s_" are ignored. A new event kind or chat rebuilds the throttled
     * subscription before emitting, so the change is sent at once; repeating the same kind in the
     * same chat within ten seconds is dropped by throttleFirst.
     */
    fun onNewChatUserEvent(chatEvent: Int, chatId: String) {
        if (chatId.startsWith("s_")) return

        if (lastChatUserEvent == null || chatEvent != lastChatUserEvent!!.event || chatId != lastChatUserEvent?.chatId) {
            val event = ChatUserEvent(chatEvent, chatId, globalSetting.profileId!!, globalSetting.nickName ?: "")

            regLocalChatEventReceiver()

            sendChatUserEventQueue.onNext(event)

            lastChatUserEvent = event
        } else {
            sendChatUserEventQueue.onNext(lastChatUserEvent)
        }
    }

    internal fun regLocalChatEventReceiver() {
        RxUtil.unsubscribe(localChatEventReceiver)
        // throttleFirst passes the first event and drops the rest for ten seconds; disposing the
        // old subscription first restarts that window.
        localChatEventReceiver = sendChatUserEventQueue.throttleFirst(CHAT_EVENT_TIMEOUT, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe({ rabbitRequestService.sendChatUserEvent(it, it.chatId) }, LocalChatEventErrorLogger)
    }

    /**
     * Events from the broker; onBackpressureDrop in regChatEventReceiver discards them while the
     * consumer is busy.
     */
    override fun onNewChatUserEvent(event: ChatUserEvent) {
        chatEventQueue.onNext(event)
    }

    /**
     * The driver profile is stored, then the full chat is re-read and pushed to the UI.
     */
    override fun onUpdateChatDriver(chatDriver: UpdateChatDriver) {
        dbHelper.updateUserProfile(chatDriver.driver).observeOn(Schedulers.io()).flatMap { dbHelper.getFullChat(chatDriver.chatId) }.map {
            onNewFullChat.onNext(it)

            return@map it
        }.subscribe(UpdateChatSuccessHandler, UpdateChatErrorHandler)
    }

    /**
     * Own events are skipped, and the sender's name is filled from the local user record when one
     * exists. On the main thread each event replaces the same user's earlier one in that chat, and
     * every listener of the chat gets the whole current list.
     */
    private fun regChatEventReceiver() {
        chatEventQueue.onBackpressureDrop().filter {
            it.userId != globalSetting.profileId
        }.flatMap({
            return@flatMap dbHelper.searchUserById(it.userId).flatMap(ChatUserEventNameFiller(it)).defaultIfEmpty(it).toFlowable()
        }, 1).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (chatUserEventUpdaterDisposable == null || chatUserEventUpdaterDisposable?.isDisposed == true) {
                runChatUserEventUpdater()
            }

            // Stamped with the local arrival time, which the expiry pass compares against
            // CHAT_EVENT_TIMEOUT.
            it.createTime = System.currentTimeMillis()

            val oldChatEvents = chatUserEventMap[it.chatId]
            val currentEventList: Collection<ChatUserEvent>?

            if (oldChatEvents != null) {
                oldChatEvents[it.userId] = it
                currentEventList = oldChatEvents.values
            } else {
                val mapByUserId = HashMap<String, ChatUserEvent>()
                mapByUserId[it.userId] = it
                chatUserEventMap[it.chatId] = mapByUserId
                currentEventList = mapByUserId.values
            }

            chatUserEventTaskMap[it.chatId]?.run { forEach { key, value -> value.onNewChatEvent(currentEventList.toList(), key) } }
        }, ChatEventReceiverErrorIgnorer)
    }

    /**
     * Repeats on the main thread at the pace set by ChatUserEventDelay. Example: an event stamped
     * at t = 0 is removed by the first pass at or after t + 10 s, and the chat's listeners get the
     * shortened list.
     */
    private fun runChatUserEventUpdater() {
        RxUtil.unsubscribe(chatUserEventUpdaterDisposable)
        chatUserEventUpdaterDisposable = Flowable.just(1).observeOn(AndroidSchedulers.mainThread()).repeatWhen(ChatUserEventDelay).map {
            val deleteChatIds = ArrayList<String>()

            // Chat ids are collected and removed after the loop, since removing from
            // chatUserEventMap while iterating it would throw ConcurrentModificationException.
            chatUserEventMap.forEach { key, chatHashMap ->
                val deleteProfileIds = ArrayList<String>()
                val currentTime = System.currentTimeMillis()

                chatHashMap.forEach { _, chatEvent ->
                    if (currentTime - chatEvent.createTime!! >= CHAT_EVENT_TIMEOUT) {
                        deleteProfileIds.add(chatEvent.userId)
                    }
                }

                if (deleteProfileIds.isNotEmpty()) {
                    deleteProfileIds.forEach {
                        chatHashMap.remove(it)
                    }

                    // Listeners are told only when something expired in their chat.
                    chatUserEventTaskMap[key]?.forEach { anchorId, listener -> listener.onNewChatEvent(chatHashMap.values.toList(), anchorId) }
                }

                if (chatHashMap.isEmpty()) {
                    deleteChatIds.add(key)
                }
            }

            deleteChatIds.forEach {
                chatUserEventMap.remove(it)
            }
        }.subscribe({
            // Once no events remain, the pass stops itself; regChatEventReceiver restarts it on
            // the next event.
            if (chatUserEventMap.isEmpty()) {
                RxUtil.unsubscribe(chatUserEventUpdaterDisposable)
            }
        }, ChatUserEventErrorIgnorer)
    }

    /**
     * The chat's time is recorded before eviction, so it is the newest entry and is never among
     * those removed. Existing events are delivered to the new listener at once; eviction runs only
     * when the chat has none.
     */
    fun addChatEventListener(chatId: String, anchorId: String, listener: ChatEventListener) {
        val currentEvents = chatUserEventMap[chatId]

        chatUserEventTimeMap[chatId] = System.currentTimeMillis()
        if (currentEvents != null) {
            listener.onNewChatEvent(currentEvents.values.toList(), anchorId)

            chatUserEventTaskMap.getOrPut(chatId) { HashMap() }[anchorId] = listener
        } else {
            // too many tracked chats: drop the 15 oldest listeners
            if (chatUserEventTimeMap.size > 30) {
                // The list copy lets removeChatEventListener change the map safely; with 31
                // tracked chats the 15 oldest are removed and 16 remain.
                chatUserEventTimeMap.toList().sortedWith(compareBy { it.second }).forEachIndexed { index, it ->
                    if (index < 15) {
                        removeChatEventListener(it.first)
                    } else {
                        return@forEachIndexed
                    }
                }
            }

            chatUserEventTaskMap.getOrPut(chatId) { HashMap() }[anchorId] = listener
        }
    }

    /**
     * Removes every listener of the chat and its time entry; stored events stay until they expire.
     */
    fun removeChatEventListener(chatId: String) {
        chatUserEventTaskMap.remove(chatId)
        chatUserEventTimeMap.remove(chatId)
    }

    // can be used to clear a single listener
    fun removeChatEventListener(chatId: String, anchorId: String) {
        // The chat's time entry is kept even when no listener remains.
        chatUserEventTaskMap[chatId]?.remove(anchorId)
    }

    /**
     * Stored events in chatUserEventMap are not cleared.
     */
    fun clearAllChatEventListeners() {
        chatUserEventTaskMap.clear()
        chatUserEventTimeMap.clear()
    }

    /**
     * When a chat's last message comes from a user with a pending event, that event is removed and
     * listeners get the shorter list; a chat left with no events is dropped.
     */
    internal fun removeChatEvents(updChatModel: ChatUI) {
        updChatModel.lastMessageUI?.run {
            val currentEvents = chatUserEventMap[updChatModel.id]

            if (currentEvents != null) {
                if (currentEvents.remove(this.author.id) != null) {
                    chatUserEventTaskMap[updChatModel.id]?.forEach { anchorId, listener -> listener.onNewChatEvent(currentEvents.values.toList(), anchorId) }
                }
                if (currentEvents.isEmpty()) {
                    chatUserEventMap.remove(updChatModel.id)
                }
            }
        }
    }

    // create chat notification
    internal fun onNewNotification(chat: ChatUI) {
        when {
            // Any listed condition means no notification; Any() is a no-op value.
            chat.lastMessageUI == null || !globalSetting.enableNotification || !chat.active || !chat.activeParticipant ||
                    chat.mute || chat.newMessageCount < 0 || chat.id == NotificationCenter.currentOpenChat ||
                    chat.lastMessageUI!!.author.id == globalSetting.profileId ||
                    chat.lastMessageUI!!.type == MessageType.UNSUPPORTED -> Any()

            else -> {
                try {
                    val soundInt = globalSetting.defaultReceiveSound

                    // A sound plays only when the chat's count is non-zero and above
                    // NotificationCenter's count for it, e.g. 3 against 2; the notification is
                    // shown either way.
                    if (chat.newMessageCount != 0L && NotificationCenter.getUnreadMessagesForChat(chat.id) < chat.newMessageCount) {
                        soundHelper.listenToNotification(soundInt)
                    }

                    NotificationCenter.showNewMessageNotification(context, chat, false)
                } catch (e: Exception) {
                }
            }
        }
    }
}
