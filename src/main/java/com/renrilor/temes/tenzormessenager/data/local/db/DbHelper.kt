/*
 * Wraps one Realm store behind reactive calls: the constructor initializes Realm, installs a
 * default configuration and opens one instance that the methods share. Almost every public method
 * builds a Single, Maybe or Flowable around a dedicated subscribe object that receives this
 * helper, giving it access to the shared realm and the other public fields, and then passes the
 * result through changeThread. A few methods instead call realm.executeTransactionAsync directly
 * with a transaction object plus success and error objects, bridging Realm's callbacks either to
 * an Rx subscriber or to the Callback interface. Realm instances are confined to the thread that
 * opened them, so any code here that touches realm must run on the thread that constructed the
 * helper.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.tasks.BaseTask
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Chat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Participant
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaMessagePackUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.google.gson.Gson

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm
import io.realm.RealmConfiguration

import java.util.Date

/**
 * The dependencies are public properties because subscribe objects receive the whole helper rather
 * than single values; gson is a var, so replacing it after construction changes what later calls
 * see.
 */
class DbHelper(
    val context: Context,
    var gson: Gson,
    val globalSetting: GlobalSetting,
    val chatUtils: ChatUtils
) {

    /**
     * Bound to the main Looper, so any Runnable posted through it runs on the UI thread no matter
     * which thread posts it.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Assigned once in init and shared by every method; because it is a var, reassigning it would
     * switch all later calls, including subscribe objects reading it through the helper, to the
     * new instance.
     */
    var realm: Realm

    init {
        // Must come first: Realm refuses to build configurations or hand out instances until it
        // has been initialized with a Context, so the order init, setDefaultConfiguration,
        // getDefaultInstance is required.
        Realm.init(context)
        // With schema version 1 and deleteRealmIfMigrationNeeded, a model change that would need a
        // migration deletes the whole local file instead of failing, so every stored object is
        // lost rather than converted.
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build()
        )
        // Opens the default-configured instance on the constructing thread; that thread is the
        // only one allowed to use this instance afterwards.
        realm = Realm.getDefaultInstance()
    }

    /**
     * Used by the two message-loading methods that report through executeTransactionAsync instead
     * of an Rx type; both accept it as nullable.
     */
    interface Callback<T> {
        fun onSuccess(result: T)
        fun onError(error: Throwable)
    }

    /**
     * Fire-and-forget: the caller gets nothing to wait on, and the outcome only reaches
     * ClearDbSuccessConsumer or ClearDbErrorConsumer. Code that needs the store empty before
     * continuing cannot rely on this call having finished.
     */
    fun clearDb() {
        // Emits one dummy value only so that observeOn can move the work onto the main thread; the
        // value itself is ignored.
        Observable.just(Any())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // executeTransactionAsync returns as soon as the transaction is scheduled, so
                // ClearDbSuccessConsumer receives the dummy value right after scheduling, not
                // after the deletion commits.
                realm.executeTransactionAsync(ClearDbTransaction)
            }
            .subscribe(
                ClearDbSuccessConsumer,
                ClearDbErrorConsumer
            )
    }

    /**
     * PrepareDbForNewUserTransaction runs on Realm's background thread, while the success and
     * error objects hold the subscriber so they can settle the Single once the transaction commits
     * or fails.
     */
    fun prepareDbForNewUser(): Single<Any> {
        // The lambda runs on whichever thread subscribes, as chosen by changeThread or the caller,
        // and uses the shared realm directly; Realm requires that to be the thread that opened it,
        // with a Looper for the async callbacks.
        return Single.create<Any> { subscriber ->
            realm.executeTransactionAsync(
                PrepareDbForNewUserTransaction,
                PrepareDbForNewUserOnSuccess(subscriber),
                PrepareDbForNewUserOnError(subscriber)
            )
        }.changeThread()
    }

    /**
     * Nothing runs until subscription; the subscribe object is built once per call, so subscribing
     * the same Single twice reuses that one object.
     */
    fun saveOrUpdateProfilesWithoutLocalName(users: List<User>): Single<Any> {
        return Single.create(
            SaveOrUpdateProfilesSubscribe(
                this,
                users
            )
        ).changeThread()
    }

    /**
     * Being a Single, it must end in a UserUI or an error, whereas updateUserProfile below is a
     * Maybe and may finish with neither.
     */
    fun createOrUpdateUserProfile(user: User): Single<UserUI> {
        return Single.create(
            CreateOrUpdateUserProfileSubscriber(
                this,
                user
            )
        ).changeThread()
    }

    /**
     * Returns a Maybe, so callers must handle completion without a value as well as success and
     * error.
     */
    fun updateUserProfile(user: User): Maybe<UserUI> {
        return Maybe.create(
            UpdateUserProfileSubscribe(
                this,
                user
            )
        ).changeThread()
    }

    /**
     * The subscriber goes only to the transaction and the error object; the shared success object
     * holds no reference to it, so anything that completes this Single with a value has to come
     * from the transaction object.
     */
    fun getProfilesFromContactList(): Single<ArrayList<UserUI>> {
        return Single.create<ArrayList<UserUI>> { subscriber ->
            realm.executeTransactionAsync(
                GetProfilesFromContactListTransaction(subscriber),
                GetProfilesFromContactListOnSuccess,
                GetProfilesFromContactListOnError(subscriber)
            )
        }.changeThread()
    }

    /**
     * Like searchUserById, this returns a Maybe, so a lookup that finds nothing can surface as an
     * empty completion instead of an error.
     */
    fun searchUser(phone: String): Maybe<UserUI> {
        return Maybe.create(
            SearchUserSubscribe(
                this,
                phone
            )
        ).changeThread()
    }

    fun searchUserById(profileId: String): Maybe<UserUI> {
        return Maybe.create(
            SearchUserByIdSubscribe(
                this,
                profileId
            )
        ).changeThread()
    }

    /**
     * The Date is forwarded as given; no conversion or rounding happens in this wrapper.
     */
    fun updateLastSeen(userId: String, lastSeen: Date): Single<Any> {
        return Single.create(
            UpdateLastSeenOnSubscribe<Any>(
                this,
                userId,
                lastSeen
            )
        ).changeThread()
    }

    /**
     * supportChats defaults to null and is forwarded unchanged, so how null differs from an empty
     * set is decided by SearchLocalEntitiesSubscribe.
     */
    fun searchLocalEntities(text: String, supportChats: Set<ChatType>? = null): Single<List<ComplexSearchUI>> {
        return Single.create(
            SearchLocalEntitiesSubscribe(
                this,
                text,
                supportChats
            )
        ).changeThread()
    }

    /**
     * All arguments are forwarded unchanged; compress is a nullable Boolean, so three states
     * (true, false, null) reach the subscriber.
     */
    fun addOrUpdateMediaUploadTask(
        id: String,
        localPath: String,
        messageType: MessageType,
        chatId: String,
        compress: Boolean?
    ): Single<Any> {
        return Single.create(
            AddOrUpdateMediaUploadTaskSubscriber<Any>(
                this,
                id,
                localPath,
                messageType,
                chatId,
                compress
            )
        ).changeThread()
    }

    /**
     * A Maybe, so a missing upload entry can finish without emitting an Upload.
     */
    fun findMediaUpload(id: String): Maybe<UploadService.Upload> {
        return Maybe.create(
            FindMediaUploadOnSubscribe(
                this,
                id
            )
        ).changeThread()
    }

    fun checkIfMediaMessageReady(messageId: String): Single<Boolean> {
        return Single.create(
            CheckIfMediaMessageReadySubscriber<Any>(
                this,
                messageId
            )
        ).changeThread()
    }

    /**
     * Expression body: the return type is inferred from changeThread's result, so changing that
     * extension silently changes this signature; privateChat and pinChat are declared the same
     * way.
     */
    fun updateMediaUpload(uploadTask: UploadService.Upload) =
        Single.create(UpdateMediaUploadSubscribe(this, uploadTask)).changeThread()

    fun deleteUploadMedia(uploadMediaId: String): Single<Any> {
        return Single.create(
            DeleteUploadMediaOnSubscribe(
                this,
                uploadMediaId
            )
        ).changeThread()
    }

    /**
     * Single-message form; saveNewMessages below takes a list and emits a list, using a different
     * subscriber class.
     */
    fun saveNewMessage(messageUI: MessageUI): Single<MessageUI> {
        return Single.create(
            SaveNewMessageSubscriber(
                this,
                messageUI
            )
        ).changeThread()
    }

    fun saveNewMessages(messages: List<MessageUI>): Single<List<MessageUI>> {
        return Single.create(
            SaveNewMessagesSubscriber<Any>(
                this,
                messages
            )
        ).changeThread()
    }

    /**
     * Both options default off (reduceStatusEnable false, mediaAddition null), so a plain call
     * forwards only the models; the nested map in the result is produced entirely by
     * CopyOrUpdateReceiveMessagesSubscriber.
     */
    fun copyOrUpdateReceiveMessages(
        receiveMessageModels: List<DbTransactions.ReceiveMessageModel>,
        reduceStatusEnable: Boolean = false,
        mediaAddition: DbTransactions.MediaAddition? = null
    ): Single<HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>> {
        return Single.create(
            CopyOrUpdateReceiveMessagesSubscriber<Any>(
                this,
                receiveMessageModels,
                reduceStatusEnable,
                mediaAddition
            )
        ).changeThread()
    }

    fun updateMediaMessage(messageId: String, media: UploadedFile): Single<MessageUI> {
        return Single.create(
            UpdateMediaMessageSubscribe(
                this,
                messageId,
                media
            )
        ).changeThread()
    }

    fun resetErrorForMessage(messageId: String): Single<Any> {
        return Single.create(
            ResetErrorForMessageSubscriber<Any>(
                this,
                messageId
            )
        ).changeThread()
    }

    /**
     * Overloads are told apart by signature: a List<String> of message ids selects this one, while
     * a chatId with a List<Long> selects the version below, which uses a different subscriber.
     */
    fun deleteMessages(messageIds: List<String>): Single<List<MessageUI>> {
        return Single.create(
            DeleteMessagesSubscriber(
                this,
                messageIds
            )
        ).changeThread()
    }

    fun deleteMessages(chatId: String, messageIds: List<Long>): Single<List<MessageUI>> {
        return Single.create(
            DeleteMessagesByChatSubscriber(
                this,
                chatId,
                messageIds
            )
        ).changeThread()
    }

    fun getChatsWithUnreadMessages(): Single<List<ChatUI>> {
        return Single.create(
            GetChatsWithUnreadMessagesOnSubscribe(
                this
            )
        ).changeThread()
    }

    /**
     * The subscriber receives messageIds before chatId, the reverse of this method's parameter
     * order.
     */
    fun restoreDeleteMessages(chatId: String, messageIds: List<Long>): Single<List<MessageUI>> {
        return Single.create(
            RestoreDeleteMessagesSubscriber<Any>(
                this,
                messageIds,
                chatId
            )
        ).changeThread()
    }

    fun getUnsentMessages(count: Int): Single<List<MessageUI>> {
        return Single.create(
            GetUnsentMessagesSubscriber<Any>(
                this,
                count
            )
        ).changeThread()
    }

    /**
     * localId is a Long tied to chatId, unlike the String message ids used by setMessageStatusRead
     * below; both emit the updated ChatUI.
     */
    fun updateLastReadId(chatId: String, localId: Long): Single<ChatUI> {
        return Single.create(
            UpdateLastReadIdOnSubscribe<Any>(
                this,
                chatId,
                localId
            )
        ).changeThread()
    }

    fun setMessageStatusRead(messageId: String): Single<ChatUI> {
        return Single.create(
            SetMessageStatusReadSubscribe(
                this,
                messageId
            )
        ).changeThread()
    }

    fun setMessageError(messageId: String, codeError: Int): Single<MessageUI> {
        return Single.create(
            SetMessageErrorSubscribe(
                this,
                messageId,
                codeError
            )
        ).changeThread()
    }

    /**
     * getChatParticipant below has the same parameter and return type but delegates to a different
     * subscribe class, so the two are not interchangeable by signature alone.
     */
    fun getChatParticipants(chatId: String): Single<List<ParticipantUI>> {
        return Single.create(
            GetChatParticipantsOnSubscribe<List<ParticipantUI>>(
                this,
                chatId
            )
        ).changeThread()
    }

    fun getDialogWithUser(userId: String): Single<ChatUI> {
        return Single.create(
            GetDialogWithUserOnSubscribe(
                this,
                userId
            )
        ).changeThread()
    }

    fun getChatParticipant(chatId: String): Single<List<ParticipantUI>> {
        return Single.create(
            GetChatParticipantOnSubscribe<List<ParticipantUI>>(
                this,
                chatId
            )
        ).changeThread()
    }

    /**
     * search is a nullable Boolean defaulting to null and forwarded unchanged.
     */
    fun createOrUpdateChat(chatModel: ChatModel, search: Boolean? = null): Single<Any> {
        return Single.create(
            CreateOrUpdateChatSubscriber(
                this,
                chatModel,
                search
            )
        ).changeThread()
    }

    fun editGroupChatInfo(chatId: String, name: String?, avatarUrl: String?): Single<Any> {
        return Single.create(
            EditGroupChatInfoOnSubscribe(
                this,
                chatId,
                name, avatarUrl
            )
        ).changeThread()
    }

    /**
     * updUpdateAt defaults to false, so callers must opt in explicitly to whatever the subscriber
     * does with it.
     */
    fun createOrUpdateChats(chats: List<ChatModel>, updUpdateAt: Boolean = false): Single<Any> {
        return Single.create(
            CreateOrUpdateChatsSubscriber(
                this,
                chats,
                updUpdateAt
            )
        ).changeThread()
    }

    /**
     * Three chat updaters in a row return Maybe<ChatUI>, so each may complete without a chat;
     * callers must handle that case.
     */
    fun updateChatModel(chatModel: Chat): Maybe<ChatUI> {
        return Maybe.create(
            UpdateChatModelOnSubscribe<Any>(
                this,
                chatModel
            )
        ).changeThread()
    }

    fun updateChatStatus(chatStatus: ChatStatus): Maybe<ChatUI> {
        return Maybe.create(
            UpdateChatStatusOnSubscribe<Any>(
                this,
                chatStatus
            )
        ).changeThread()
    }

    fun updateCarStatus(carStatus: CarStatus): Maybe<ChatUI> {
        return Maybe.create(
            UpdateCarStatusOnSubscribe<Any>(
                this,
                carStatus
            )
        ).changeThread()
    }

    fun getPossibleChats(): Single<List<ChatUI>> {
        return Single.create(GetPossibleChatsSubscribe(
            this
        )).changeThread()
    }

    fun updateChatParticipants(chatId: String, participant: List<Participant>): Single<Any> {
        return Single.create(
            UpdateChatParticipantsOnSubscribe<Any>(
                this,
                chatId,
                participant
            )
        ).changeThread()
    }

    fun getValidMessages(chatId: String, localIds: Array<Long>): Single<List<MessageUI>> {
        return Single.create(
            GetValidMessagesSubscriber<Any>(
                this,
                chatId,
                localIds
            )
        ).changeThread()
    }

    fun updateLinkMessageContent(linkMeta: WebLinkPasreHelper.WebLinkMeta, messageId: String): Single<MessageUI> {
        return Single.create(
            UpdateLinkMessageContentSubscribe(
                this,
                linkMeta,
                messageId
            )
        ).changeThread()
    }

    /**
     * listOfTypes is passed before chatId, the reverse of this method's parameter order.
     */
    fun getMediaMessages(chatId: String, listOfTypes: List<MessageType>): Single<MediaMessagePackUI> {
        return Single.create(
            DbHelperMediaMessagesOnSubscribe(
                this,
                listOfTypes,
                chatId
            )
        ).changeThread()
    }

    fun saveOffsetMessage(chatId: String, offsetMessageId: String, offset: Int): Single<Any> {
        return Single.create(
            SaveOffsetMessageSubscriber<Any>(
                this,
                chatId, offsetMessageId, offset
            )
        ).changeThread()
    }

    fun saveDraft(chatId: String, draftJson: String?): Single<Any> {
        return Single.create(
            SaveDraftSubscriber<Any>(
                this,
                chatId, draftJson
            )
        ).changeThread()
    }

    /**
     * A Maybe, so a chat with no stored draft can complete without a String; saveDraft above
     * accepts a null draftJson.
     */
    fun getDraft(chatId: String): Maybe<String> {
        return Maybe.create(
            GetDraftOnSubscribe(
                this,
                chatId
            )
        ).changeThread()
    }

    fun muteChat(chatId: String, mute: Boolean): Single<Any> {
        return Single.create(
            MuteChatSubscriber<Any>(
                this,
                chatId,
                mute
            )
        ).changeThread()
    }

    fun privateChat(chatId: String, private: Boolean) =
        Single.create(PrivateChatSubscriber<Any>(this, chatId, private)).changeThread()

    fun storyChat(chatId: String, story: Boolean): Single<Any> {
        return Single.create(
            StoryChatSubscribe(
                this,
                chatId,
                story
            )
        ).changeThread()
    }

    fun pinChat(chatId: String, pin: Boolean) =
        Single.create(PinChatSubscriber<Any>(this, chatId, pin)).changeThread()

    fun deleteChat(chatId: String): Single<ChatUI> {
        return Single.create(
            DeleteChatSubscriber(
                this,
                chatId
            )
        ).changeThread()
    }

    fun changeWallpaperChat(chatId: String, wallpaper: String): Single<ChatUI> {
        return Single.create(
            ChangeWallpaperChatSubscriber<Any>(
                this,
                chatId,
                wallpaper
            )
        ).changeThread()
    }


    fun deleteUserFromChat(chatId: String, profileId: String): Single<Any> {
        return Single.create(
            DeleteUserFromChatOnSubscribe(
                this,
                chatId,
                profileId
            )
        ).changeThread()
    }

    fun addUserToChat(chatId: String, profileId: String): Single<ParticipantUI> {
        return Single.create(
            AddUserToChatSubscriber<Any>(
                this,
                chatId, profileId
            )
        ).changeThread()
    }

    /**
     * The globalSetting parameter shadows the class property, and the argument, not the property,
     * is what reaches AddUserToChannelSubscriber.
     */
    fun addUserToChannel(
        chatUI: ChatUI,
        profileId: String,
        globalSetting: GlobalSetting
    ): Single<Pair<ParticipantUI, ChatUI>> {

        return Single.create(
            AddUserToChannelSubscriber<Any>(
                this,
                chatUI, profileId, globalSetting
            )
        ).changeThread()
    }

    /**
     * Chats are emitted one at a time and regrouped by buffer(buffer): with buffer 20 and 45
     * chats, downstream gets lists of 20, 20 and 5. RxJava rejects a count of zero or less, and
     * BUFFER keeps every unconsumed chat queued in memory.
     */
    fun getFullActiveChats(buffer: Int): Flowable<List<ChatUI>> {
        return Flowable.create<ChatUI>(
            DbHelperFullActiveChatsOnSubscribe(
                this
            ),
            BackpressureStrategy.BUFFER
        ).buffer(buffer).changeThread()
    }

    /**
     * Same bridge as prepareDbForNewUser: the success and error objects carry the subscriber and
     * settle the Single after the async transaction.
     */
    fun deleteUnusedChats(): Single<Any> {

        return Single.create<Any> { subscriber ->
            realm.executeTransactionAsync(
                DeleteUnusedChatsTransaction,
                DeleteUnusedChatsOnSuccess(subscriber),
                DeleteUnusedChatsOnError(subscriber)
            )
        }.changeThread()
    }

    fun getFullChat(id: String): Maybe<ChatUI> {
        return Maybe.create(
            DbHelperFullChatOnSubscribe(
                this,
                id
            )
        ).changeThread()
    }

    /**
     * The transaction and error objects carry the subscriber while the shared success object does
     * not, and being a Maybe it may complete without a Date.
     */
    fun getLastTimeChatUpdateAt(): Maybe<Date> {
        return Maybe.create<Date> { subscriber ->
            realm.executeTransactionAsync(
                DbHelperLastTimeChatUpdateAtTransaction(subscriber),
                DbHelperLastTimeChatUpdateAtOnSuccess,
                DbHelperLastTimeChatUpdateAtOnError(subscriber)
            )
        }.changeThread()
    }

    /**
     * Overloaded by parameters: a list of ids here, a limit, date and chat-type set in the paged
     * version below.
     */
    fun getFullChats(chatIds: List<String>): Single<List<ChatUI>> {
        return Single.create(DbHelperFullChatsByIdsOnSubscribe(
            this,
            chatIds
        )
        ).changeThread()
    }

    fun getFullChats(
        limit: Int,
        updateAt: Date,
        supportChats: Set<ChatType>?
    ): Single<List<ChatUI>> {
        return Single.create(DbHelperPagedChatsOnSubscribe(
            this,
            limit,
            updateAt, supportChats
        )
        ).changeThread()
    }

    fun getNewEmptyChats(supportChats: Set<ChatType>?): Single<List<ChatUI>> {
        return Single.create(GetNewEmptyChatsSubscribe(
            this,
            supportChats
        )
        ).changeThread()
    }

    fun getOrCreateChatWithGroupUser(userId: String): Single<ChatUI> {
        return Single.create(GetOrCreateChatWithGroupUserSubscribe(
            this,
            userId
        )
        ).changeThread()
    }

    /**
     * All six arguments are forwarded unchanged; the Maybe can complete empty when the subscriber
     * emits no list.
     */
    fun getPartMessageFromChat(
        chatId: String,
        count: Int,
        previous: Boolean,
        startLocalId: Long,
        startTime: Long,
        ignoreGabs: Boolean
    ): Maybe<List<MessageUI>> {
        return Maybe.create(
            GetPartMessageFromChatSubscribe(
                this,
                chatId,
                count,
                previous,
                startLocalId,
                startTime,
                ignoreGabs
            )
        ).changeThread()
    }

    fun getTypeMessagesFromChat(
        chatId: String,
        previous: Boolean,
        startLocalId: Long,
        startTime: Long,
        count: Int,
        typeList: List<MessageType>,
        statMedia: Boolean,
        ignoreEmptyMessage: Boolean
    ): Single<TypeMessagesPack> {
        return Single.create(
            GetTypeMessagesFromChatSubscriber<Any>(
                this,
                chatId,
                previous,
                startLocalId,
                startTime,
                count,
                typeList,
                statMedia,
                ignoreEmptyMessage
            )
        ).changeThread()
    }

    /**
     * Starts the async transaction immediately, with no Rx type, and returns Unit; the transaction
     * and error objects receive the nullable callback, while the shared success object does not.
     */
    fun getFirstMessagesFromChat(
        chatId: String,
        startLocalId: Long?,
        count: Int,
        ignoreEmptyMessage: Boolean,
        callback: Callback<MessagesPack>?
    ) {
        realm.executeTransactionAsync(
            FirstMessagesFromChatTransaction(
                this,
                chatId, startLocalId, count, ignoreEmptyMessage, callback
            ),
            FirstMessagesFromChatSuccess,
            DbHelperFirstMessagesOnError(callback)
        )
    }

    /**
     * The Rx overload: it emits only MessagesPackSuccess, so any other outcome has to arrive as an
     * error or not at all, whereas the callback overload below reports the general MessagesPack
     * type.
     */
    fun findParticularPartMessageInChat(
        chatId: String,
        count: Int,
        localId: Long,
        ignoreEmptyMessage: Boolean
    ): Single<MessagesPack.MessagesPackSuccess> {
        return Single.create(
            FindParticularPartMessageOnSubscribe(
                this,
                chatId, count, localId, ignoreEmptyMessage
            )
        ).changeThread()
    }

    /**
     * Runs as soon as it is called, on the calling thread's realm, so it has the same thread
     * requirement as every other direct realm call here.
     */
    fun findParticularPartMessageInChat(
        chatId: String,
        count: Int,
        localId: Long,
        ignoreEmptyMessage: Boolean,
        callback: Callback<MessagesPack>?
    ) {

        realm.executeTransactionAsync(
            FindParticularPartMessageInChatTransaction(
                this,
                chatId, count, localId, ignoreEmptyMessage, callback
            ),
            FindParticularPartMessageInChatSuccess,
            FindParticularPartMessageInChatError(callback)
        )
    }

    fun getParticularMessagesFromChat(chatId: String, ids: List<Long>): Maybe<List<MessageUI>> {
        // ids are passed before chatId, the reverse of this method's parameter order.
        return Maybe.create(GetParticularMessagesFromChatSubscribe(
            this,
            ids,
            chatId
        )
        ).changeThread()
    }

    //region Tasks

    fun saveNewTask(baseTask: BaseTask): Single<Any> {
        // A Single<Any>: success carries no meaningful value, only that the task was stored.
        return Single.create(SaveNewTaskSubscriber<Any>(
            this,
            baseTask
        )
        ).changeThread()
    }

    /**
     * deleteTask and deleteTasks emit a Boolean instead of a plain acknowledgement, so callers can
     * branch on the result.
     */
    fun deleteTask(taskId: String): Single<Boolean> {
        return Single.create(
            DeleteTaskOnSubscribe(
                this,
                taskId
            )
        ).changeThread()
    }

    fun deleteTasks(taskIds: List<String>): Single<Boolean> {
        return Single.create(
            DeleteTasksOnSubscribe(
                this,
                taskIds
            )
        ).changeThread()
    }

    /**
     * Only the transaction receives the subscriber and no success or error object is passed, so
     * emitting tasks and completing the Flowable rest entirely with GetTasksTransaction; BUFFER
     * keeps every task until the consumer takes it.
     */
    fun getTasks(): Flowable<BaseTask> {
        return Flowable.create<BaseTask>(
            { subscriber ->
                realm.executeTransactionAsync(GetTasksTransaction(subscriber))
            },
            BackpressureStrategy.BUFFER
        ).changeThread()
    }

    //endregion
}
