/*
 * Coordinates the app's messaging back end. It watches the RabbitMQ socket and network
 * connectivity, publishes a connection state through a BehaviorProcessor, and forwards UI requests
 * to the chat, contact, system, task and upload services. Connectivity broadcasts and
 * RabbitService callbacks drive that state: a lost network sets OFFLINE, an opened socket starts
 * the sync chain in autoUpdate, and a closed socket with internet access starts a settings poll
 * that restarts the socket. The runRabbit, stopRabbit and collapseApp calls flip the flags that
 * decide whether reconnection and online-status sending happen, and logout tears all of it down.
 * Most public methods are one-line delegations that return the services' Rx types unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import com.renrilor.temes.tenzormessenager.data.NotificationCenter
import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatSettings
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateChat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateConsultation
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateDialog
import com.renrilor.temes.tenzormessenager.data.remote.http.models.DependentUser
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ReInitSocket
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Sms
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UpdateUser
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UserCredentials
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitReceiveService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.UserEvent
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService
import com.renrilor.temes.tenzormessenager.data.remote.services.ContactsService
import com.renrilor.temes.tenzormessenager.data.remote.services.SystemService
import com.renrilor.temes.tenzormessenager.data.remote.services.TasksService
import com.renrilor.temes.tenzormessenager.data.remote.services.callbacks.ApplicationUpdate
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI
import com.renrilor.temes.tenzormessenager.data.ui.models.DraftUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.InternetUtil
import com.renrilor.temes.tenzormessenager.utils.Quadruple

import com.google.firebase.iid.FirebaseInstanceId

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Acts as the socket listener and as the upload handler for chat messages, and registers itself as
 * both in init. One instance therefore owns the connection state for the services it is given.
 */
class ServiceManager(
        private val context: Context,
        private val globalSetting: GlobalSetting,
        private val contactsService: ContactsService,
        private val chatsAndMessagesService: ChatsAndMessagesService,
        private val systemService: SystemService,
        private val tasksService: TasksService,
        private val httpHelper: HttpHelper,
        private val rabbitService: RabbitService,
        private val receiveService: RabbitReceiveService,
        private val requestService: RabbitRequestService,
        private val uploadService: UploadService,
        private val dbHelper: DbHelper
) : RabbitService.OnRabbitListener, ChatsAndMessagesService.OnMessageToOperation {
    /**
     * A BehaviorProcessor replays its latest value, so anyone subscribing through
     * subscribeOnConnectionStatus gets the current state at once. init seeds it with OFFLINE, so
     * the first value is never missing.
     */
    private val onConnectionStatus: BehaviorProcessor<Int> = BehaviorProcessor.create()
    private val onUpdateApplication: BehaviorProcessor<ApplicationUpdate> = BehaviorProcessor.create()
    /**
     * Holds the running autoUpdate chain so a new sync or logout can cancel the previous one
     * before it finishes.
     */
    private var syncDisposable: Disposable? = null
    /**
     * Holds the reconnect poll from tryToConnectRabbitToServer, and at most one poll runs at a
     * time. Going offline, onOpen, stopRabbit and logout all cancel it.
     */
    private var getSettingsDisposable: Disposable? = null
    /**
     * Holds the last reInitSocket request. onAuthException reads it to ignore repeated auth errors
     * while a request is still running.
     */
    private var reInitSocketDisposable: Disposable? = null
    /**
     * True from runRabbit() until stopRabbit() or logout(). The connectivity receiver and the poll
     * filter both check it, so clearing it stops any further reconnect attempts.
     */
    private var runRabbit: Boolean = false
    /**
     * Set by runRabbit and cleared by collapseApp. onOpen starts sending online status only when
     * it is true.
     */
    private var enableSendOnlineStatus = false
    /**
     * Counts emitted sync results, whether success or error. autoUpdate takes it modulo 3 and 10
     * to thin out the profile and permission refreshes. Only logout resets it to 0.
     */
    private var reconnectCounter = 0
    /**
     * lateinit because the receiver is built in addNetworkConnectionListener. That call must run
     * before registerConnectionReceiver reads this field.
     */
    private lateinit var connectionReceiver: BroadcastReceiver

    /**
     * The order matters: the listeners are wired first, OFFLINE is emitted before anyone can
     * subscribe, and the receiver is created before it is registered.
     */
    init {
        chatsAndMessagesService.onMessageToOperation = this
        rabbitService.subscribeOnRabbitListeners(this)
        onConnectionStatus.onNext(OFFLINE)
        addNetworkConnectionListener()
        registerConnectionReceiver()
    }

//===============================================================================================
//                                          INIT
//===============================================================================================

    private fun addNetworkConnectionListener() {
        // Handles each connectivity broadcast in one of three ways. With no network it marks
        // OFFLINE. With a live socket it repeats the onOpen work and resyncs. Otherwise it
        // reconnects, but only while runRabbit is set.
        connectionReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!InternetUtil.isOnline(context)) {
                    onConnectionStatus.onNext(OFFLINE)
                    // Stops the settings poll, because its requests would only time out while
                    // there is no network.
                    RxUtil.unsubscribe(getSettingsDisposable)
                } else if (RabbitService.connected)
                    onOpen()
                else if (runRabbit)
                    tryToConnectRabbitToServer()
            }
        }
    }

    /**
     * Listens for the connectivity action string from the companion object, on the Context passed
     * to the constructor.
     */
    private fun registerConnectionReceiver() {
        val filter = IntentFilter()
        filter.addAction(BROADCAST_ACTION_CONNECTIVITY_CHANGE)
        context.registerReceiver(connectionReceiver, filter)
    }

//===============================================================================================
//                                          SERVER_LISTENER
//===============================================================================================

    override fun onOpen() {
        // Online status is sent only while the app is in use. collapseApp clears this flag, but it
        // does not stop sending that has already started.
        if (enableSendOnlineStatus)
            systemService.startSendStatusOnline()
        // The state stays at SYNCHRONIZATION until autoUpdate emits ONLINE or
        // SYNCHRONIZATION_ERROR.
        onConnectionStatus.onNext(SYNCHRONIZATION)
        SOCKET_ONLINE = true
        autoUpdate()
        // The socket is up, so any reconnect poll still running is no longer needed.
        RxUtil.unsubscribe(getSettingsDisposable)
    }

    override fun onClosed() {
        // Clears the online-status sending and the shared SOCKET_ONLINE flag before reporting
        // OFFLINE.
        systemService.stopSendStatusOnline()
        SOCKET_ONLINE = false
        onConnectionStatus.onNext(OFFLINE)
        // Retries only when the device has internet. Otherwise the connectivity receiver retries
        // once the network comes back.
        if (InternetUtil.isOnline(context))
            tryToConnectRabbitToServer()
    }

    override fun onAuthException(login: String?, password: String?) {
        // In Kotlin `&&` binds tighter than `||`, so this returns when the password is null, or
        // when a previous reInitSocket request exists and has not yet been disposed.
        if (password == null || reInitSocketDisposable != null && !reInitSocketDisposable!!.isDisposed) return
        // Reached only when the previous request is null or already disposed, so the new request
        // replaces it.
        RxUtil.unsubscribe(reInitSocketDisposable)
        // Its result and any error are ignored. The request is run on io and observed on the main
        // thread.
        reInitSocketDisposable = httpHelper.reInitSocket(ReInitSocket(password))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({ }, { })
    }

//===============================================================================================
//                                          FUNCTION
//===============================================================================================

    internal fun runRabbit() {
        // Setting both flags first means that callbacks fired during the connect attempt see the
        // app as active.
        enableSendOnlineStatus = true
        runRabbit = true
        // Cancels the delayed stop that stopRabbit may have scheduled.
        rabbitService.disableDelayedStop()
        // With a connected socket it only calls run(). With internet but no connection it starts
        // the poll. With no internet it does nothing, and the receiver reconnects later because
        // runRabbit is now true.
        if (RabbitService.connected)
            rabbitService.run()
        else if (InternetUtil.isOnline(context))
            tryToConnectRabbitToServer()
    }

    /**
     * Affects only future onOpen calls and does not stop any status sending already in progress.
     */
    internal fun collapseApp() {
        enableSendOnlineStatus = false
    }

    /**
     * Unlike logout, this asks RabbitService for a delayed stop rather than an immediate stop(). A
     * runRabbit call before then cancels it through disableDelayedStop.
     */
    internal fun stopRabbit() {
        runRabbit = false
        RxUtil.unsubscribe(getSettingsDisposable)
        rabbitService.enableDelayedStop()
    }

    /**
     * A public trigger for the same sync chain onOpen runs, and it cancels any sync already in
     * progress.
     */
    fun updateDataFromServer() {
        autoUpdate()
    }

    fun logout() {
        // Cleared before stopping the socket, so any onClosed or connectivity broadcast that
        // follows will not start a reconnect.
        runRabbit = false
        rabbitService.stop()
        RxUtil.unsubscribe(syncDisposable)
        RxUtil.unsubscribe(getSettingsDisposable)
        systemService.stopSendStatusOnline()
        // Local data, settings and chat service state are cleared after the network work is
        // cancelled, so no running sync writes into the emptied store.
        dbHelper.clearDb()
        globalSetting.clear()
        chatsAndMessagesService.reset()
        // Resetting to 0 makes the next sync a full chat update again, with profile and permission
        // refreshes.
        reconnectCounter = 0
        NotificationCenter.clearNotifications(context)
        // deleteInstanceId is a blocking call, so it runs on a separate thread. Any exception is
        // swallowed and never reaches the caller.
        Thread {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId()
            } catch (ignore: Exception) {
            }
        }.start()
    }

    private fun tryToConnectRabbitToServer() {
        // CONNECTING is emitted on every call, including each restart from the error handler
        // below.
        onConnectionStatus.onNext(CONNECTING)
        // Cancels any earlier poll before the new one starts. repeatWhen resubscribes to just(1)
        // five seconds after each completion. The filter drops a tick when runRabbit is off, a
        // connect is in progress, or there is no access token. A maxConcurrency of 1 lets only one
        // getSettings call run at a time. A timeout after 2000 ms or any error becomes false, so
        // the poll keeps going.
        RxUtil.unsubscribe(getSettingsDisposable)
        // Polls the settings every 5 seconds until the socket can be started
        getSettingsDisposable = Flowable.just(1)
                .repeatWhen { completed -> completed.delay(5, TimeUnit.SECONDS) }
                .onBackpressureDrop()
                .filter { runRabbit && !rabbitService.connecting && globalSetting.accessToken != null }
                .flatMap({ systemService.getSettings().subscribeOn(Schedulers.io())
                        .timeout(2000L, TimeUnit.MILLISECONDS)
                        .onErrorResumeNext(Function { Single.just(false) }).toFlowable() }, 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ b ->
                    if (b != false) {
                        // A result that is not false starts the socket if it is not yet running. A
                        // later successful tick that finds it already running disposes the poll,
                        // and onOpen also disposes it when the socket opens.
                        if (!rabbitService.run) {
                            rabbitService.run()
                        } else RxUtil.unsubscribe(getSettingsDisposable)
                    }
                }, { tryToConnectRabbitToServer() })
    }

    /**
     * Runs pending tasks first, then updates chats, then optionally the own profile and
     * permissions, each on io, and reports the outcome on the main thread. Each switchMap step
     * starts from the previous step's emission, and the first error anywhere ends in
     * SYNCHRONIZATION_ERROR.
     */
    private fun autoUpdate() {
        RxUtil.unsubscribe(syncDisposable)
        // updateChatsTask gets true only when reconnectCounter is 0, which is the first sync after
        // creation or logout.
        syncDisposable = tasksService.tryToDoneTasks()
                .toFlowable().subscribeOn(Schedulers.io())
                .switchMap { chatsAndMessagesService.updateChatsTask(reconnectCounter == 0).toFlowable().subscribeOn(Schedulers.io()) }
                .switchMap {
                    // Worked example: at counter 0 both the profile and the permissions are
                    // refreshed. At 3, 6 and 9 only the profile is refreshed. At 10 only the
                    // permissions (10 % 3 = 1). At 30 both. In all other cases the previous value
                    // is passed through unchanged.
                    if (reconnectCounter % 3 == 0)
                        return@switchMap systemService.updateMyProfile().toFlowable().subscribeOn(Schedulers.io())
                    else
                        return@switchMap Flowable.just(it)
                }
                .switchMap {
                    // reconnectCounter is read when this lambda runs, not when the chain is built.
                    if (reconnectCounter % 10 == 0)
                        return@switchMap systemService.updatePermissions().toFlowable().subscribeOn(Schedulers.io())
                    else
                        return@switchMap Flowable.just(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Incremented on each emission that reaches the subscriber, so the modulo
                    // schedule moves forward with every successful sync.
                    reconnectCounter++
                    onConnectionStatus.onNext(ONLINE)
                }, { e ->
                    Log.e("mym", "Error sync: ${e.message}")
                    // Errors advance the counter too. So after a failed first sync, the next one
                    // uses the lighter chat update because the counter is no longer 0.
                    reconnectCounter++
                    onConnectionStatus.onNext(SYNCHRONIZATION_ERROR)
                })
    }

    //===============================================================================================
//                                          INTERFACE_FUNCTION
//===============================================================================================


    override fun addUploadOperation(message: MessageUI, needPrepare: Boolean?): Single<Any> =
            uploadService.addTask(message.id, message.localPath!!, message.type, message.chatId!!, needPrepare)


    //===============================================================================================
//                                          FOR_ANDROID
//===============================================================================================

    //======================GLOBAL APP===============================================================
    fun initRequest(languageCode: String): Single<CountryUI> =
            httpHelper.getCountry(languageCode).map { UIModelMapper.mapCountryIU(it) }

    /**
     * Returns the service's Single unchanged. The same holds for the one-line methods that follow,
     * unless a comment says otherwise.
     */
    fun updateLINKMessage(link: String, messageId: String?): Single<WebLinkPasreHelper.WebLinkMeta> =
            chatsAndMessagesService.updateLINKMessage(link, messageId)

    fun getOrCreateDialog(createDialog: CreateDialog): Flowable<ChatUI> =
            chatsAndMessagesService.getOrCreateDialog(createDialog)

    fun searchLocalEntities(text: String, supportChats: Set<ChatType>? = null): Single<List<ComplexSearchUI>> =
            chatsAndMessagesService.searchLocalEntities(text, supportChats)

    fun updateOwnProfile(user: UpdateUser, avatarUrl: String?): Single<User> =
            systemService.updateOwnProfile(user, avatarUrl)

    /**
     * Goes straight to httpHelper, unlike updateOwnProfile, which goes through systemService.
     */
    fun updateProfile(userId: String, user: UpdateUser, avatarUrl: String?): Single<User> =
            httpHelper.updateProfile(userId, user, avatarUrl)

    fun createUser(sms: Sms): Single<UserCredentials> =
            systemService.createUser(sms)

    fun addProfile(dependentUser: DependentUser): Single<User> =
            chatsAndMessagesService.addProfile(dependentUser)

    /**
     * Calls the same updateMyProfile that autoUpdate runs every third sync.
     */
    fun getMyProfile(): Single<User> =
            systemService.updateMyProfile()

    //=========================================MESSAGES AND OTHER======================================

    fun sendChatUserEvent(event: Int, chatId: String) {
        // Nothing is returned; the event is handed to the chat service.
        chatsAndMessagesService.onNewChatUserEvent(event, chatId)
    }

    /**
     * forwardMessage and compress default to null, so callers may leave them out. The type
     * parameter T is passed through untouched.
     */
    fun <T> sendMessage(chaiId: String, msg: T?, type: MessageType, replyMessage: MessageUI?, forwardMessage: MessageUI? = null, localMediaUrl: String?, compress: Boolean? = null): Single<MessageUI> =
            chatsAndMessagesService.sendMessage(chaiId, msg, type, replyMessage, forwardMessage, localMediaUrl, compress)

    fun resendMessage(messageUI: MessageUI): Single<MessageUI> =
            chatsAndMessagesService.resendMessage(messageUI)

    fun deleteChat(chatId: String): Single<Any> =
            chatsAndMessagesService.deleteChat(chatId)

    fun deleteMessages(messageIds: List<String>, deleteEverywhere: Boolean): Single<List<MessageUI>> =
            chatsAndMessagesService.deleteMessages(messageIds, deleteEverywhere)

    fun getOrCreateChatWithGroupUser(user: UserUI, userName: String): Single<ChatUI> =
            chatsAndMessagesService.getOrCreateChatWithGroupUser(user, userName)

    fun saveDraft(chatId: String, draftJson: String?): Single<Any> =
            chatsAndMessagesService.saveDraft(chatId, draftJson)

    fun getDraft(chatId: String): Maybe<DraftUI> =
            chatsAndMessagesService.getDraft(chatId)

    fun editGroupChatInfo(chatId: String, url: String?, chatName: String?, creatorId: String?, comments: Boolean?): Single<ChatUI> =
            chatsAndMessagesService.editGroupChatInfo(chatId, url, chatName, creatorId, comments)

    fun deleteParticipant(chatId: String, profileId: String): Single<Any> =
            chatsAndMessagesService.deleteParticipant(chatId, profileId)

    fun addParticipant(chatId: String, profileId: String): Completable =
            chatsAndMessagesService.addParticipant(chatId, profileId)

    fun getSearchChat(chatId: String): Single<ChatUI> =
            chatsAndMessagesService.getSearchChat(chatId)

    fun updateFullChatModel(chatId: String): Single<ChatUI> =
            chatsAndMessagesService.updateFullChatModel(chatId)

    fun getAndUpdateChatParticipants(chatId: String): Single<List<ParticipantUI>> =
            chatsAndMessagesService.getAndUpdateChatParticipants(chatId)

    fun changeChatSettings(chatId: String, chatSettings: ChatSettings): Single<Any> =
            chatsAndMessagesService.changeChatSettings(chatId, chatSettings)

    fun muteAndNotifyChat(chatId: String, mute: Boolean): Single<Any> =
            chatsAndMessagesService.muteAndNotifyChat(chatId, mute)

    fun privateAndNotifyChat(chatId: String, isPrivate: Boolean): Single<Any> =
            chatsAndMessagesService.privateAndNotifyChat(chatId, isPrivate)

    fun storyAndNotifyChat(chatId: String, story: Boolean): Single<Any> =
            chatsAndMessagesService.storyAndNotifyChat(chatId, story)

    fun pinChat(id: String, pin: Boolean): Single<Any> =
            chatsAndMessagesService.pinChatAndNotifyChat(id, pin)

    fun getAndUpdateChatInfo(chatId: String): Single<ChatUI> =
            chatsAndMessagesService.getAndUpdateChatInfo(chatId)

    fun getAndUpdateUserProfile(profileId: String): Single<UserUI> =
            chatsAndMessagesService.getAndUpdateUserProfile(profileId)

    fun updatePushTokenWithSaveTask(): Single<Any> =
            systemService.updatePushTokenWithSaveTask()

    fun updatePushToken(): Single<Any> =
            systemService.updatePushToken()

    fun getParticularMessages(chatId: String, missingIds: List<Long>): Flowable<List<MessageUI>> =
            chatsAndMessagesService.getParticularMessages(chatId, missingIds)

    fun getFirstMessageFromChat(chatId: String, startLocalId: Long?, count: Int, callback: DbHelper.Callback<MessagesPack.MessagesPackSuccess>?) {
        // The fourth argument is always false here. Results arrive through the DbHelper callback,
        // not through an Rx type.
        chatsAndMessagesService.getFirstMessageFromChat(chatId, startLocalId, count, false, callback)
    }

    fun findParticularPartMessageInChat(chatId: String, count: Int, localId: Long, callback: DbHelper.Callback<MessagesPack.MessagesPackSuccess>?) {
        // As in getFirstMessageFromChat, false is fixed and the result comes through the callback.
        chatsAndMessagesService.findParticularPartMessageInChat(chatId, count, localId, false, callback)
    }

    fun getTypeMessagesFromChat(chatId: String, previous: Boolean, startLocalId: Long, startTime: Long, count: Int, typeList: List<MessageType>, statMedia: Boolean): Single<TypeMessagesPack.MessagesPackSuccess> =
            chatsAndMessagesService.getTypeMessagesFromChat(chatId, previous, startLocalId, startTime, count, typeList, statMedia)

    fun getNewMessages(chatId: String, count: Int, startLocalId: Long, startTime: Long, previous: Boolean): Maybe<List<MessageUI>> =
            chatsAndMessagesService.getNewMessages(chatId, count, startLocalId, startTime, previous)

    fun getMessages(chatId: String, localIds: Array<Long>, notifyChat: Boolean): Single<List<MessageUI>> =
            chatsAndMessagesService.getMessages(chatId, localIds, notifyChat)

    fun setAndSaveLanguage(language: String?, setPhoneLanguage: Boolean) {
        systemService.setAndSaveLanguage(language, setPhoneLanguage)
    }

    /**
     * Nothing is returned. Each Quadruple entry is passed as given.
     */
    fun getUpdatedMessages(chatId: String, localIds: List<Quadruple<Long, Int, Int?, Pair<String, Long>?>>) {
        chatsAndMessagesService.getUpdatedMessages(chatId, localIds)
    }

    //========================================CONTACS==================================================

    fun updateProfilesInDb(): Single<Any> =
            contactsService.updateProfilesTask().subscribeOn(Schedulers.io()).single(Any())

    /**
     * buffer is forwarded unchanged to the chat service.
     */
    fun getFullActiveChats(buffer: Int): Single<ArrayList<ChatUI>> =
            chatsAndMessagesService.getFullActiveChats(buffer)

    /**
     * Synchronous: it returns a Long directly rather than a reactive type.
     */
    fun getServerTime(): Long =
            systemService.getServerRelateTime()

    fun getProfilesFromContactList(): Single<ArrayList<UserUI>> =
            contactsService.getProfilesFromContactList()

    fun getSearchUser(phone: String): Single<UserUI> =
            contactsService.getUserFromSearch(phone)

    fun createChat(createChat: CreateChat) : Flowable<ChatUI> =
            chatsAndMessagesService.createAndSaveChatInDb(createChat)

    fun createConsultation(createConsultation: CreateConsultation) : Single<ChatUI> =
            chatsAndMessagesService.createConsultation(createConsultation)

    fun joinChat(chatId: String): Single<ChatUI> =
            chatsAndMessagesService.joinChat(chatId)

    fun leaveChat(chatId: String): Completable =
            chatsAndMessagesService.leaveChat(chatId)

    /**
     * The return type is inferred from the chat service's method.
     */
    fun setStatusRead(messageUI: MessageUI) =
            chatsAndMessagesService.setStatusRead(messageUI)

    fun changeWallpaperAndNotify(chatId: String, wallpaper: String): Single<Any> =
            chatsAndMessagesService.changeWallpaperAndNotify(chatId, wallpaper)

    //===============================================================================================
//                                          PUBLIC___FUNCTION
//===============================================================================================

    fun subscribeOnNewMessages(): PublishProcessor<List<MessageUI>> =
            chatsAndMessagesService.subscribeOnNewMessages()

    /**
     * Returns the processor itself, not a read-only Flowable. Subscribers receive the latest of
     * the five state codes at once.
     */
    fun subscribeOnConnectionStatus(): BehaviorProcessor<Int> =
            onConnectionStatus

    fun subscribeOnNewFullChat(): PublishProcessor<ChatUI> =
            chatsAndMessagesService.subscribeOnNewFullChat()

    /**
     * Delegates to the contacts service's subscribeOnUserOnline stream.
     */
    fun subscribeOnUserEvent(): PublishProcessor<UserEvent> =
            contactsService.subscribeOnUserOnline()

    companion object {
        // These five codes are the only values emitted on onConnectionStatus in this class.
        const val OFFLINE = 0
        const val CONNECTING = 1
        const val SYNCHRONIZATION = 2
        const val ONLINE = 3
        const val SYNCHRONIZATION_ERROR = 4
        private const val RARE_UPDATE_PROFILES = 5
        private const val RARE_UPDATE_MY_PROFILE = 3
        private const val RARE_UPDATE_CONTACTS = 5
        private const val RARE_UPDATE_WORDS = 20
        private const val RARE_UPDATE_PERMISSIONS = 10
        // The action the connectivity receiver is registered for.
        const val BROADCAST_ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"
        // Global mutable flag set by onOpen and onClosed. logout does not reset it, and neither
        // does creating a new instance.
        var SOCKET_ONLINE: Boolean = false
    }
}
