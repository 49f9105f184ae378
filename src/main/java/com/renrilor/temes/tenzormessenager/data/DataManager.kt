/*
 * Puts the app's network, database, device-media, music-player and background-service access
 * behind one object that the rest of the code can depend on. Nearly every method forwards its
 * arguments unchanged to one of the six injected helpers and returns that helper's RxJava type as
 * is, so threading, caching and error handling come from the helper. A few methods reshape the
 * reply on the way: they unwrap list holders, map server models to UI models, or drop inactive
 * chats. The class keeps no mutable state of its own, so any required call order comes from the
 * helpers. Live updates reach callers as RxJava processors taken from serviceManager and
 * musicManager.
 */
package com.renrilor.temes.tenzormessenager.data

import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper
import com.renrilor.temes.tenzormessenager.data.local.localresource.LocalResourceHelper
import com.renrilor.temes.tenzormessenager.data.remote.MusicManager
import com.renrilor.temes.tenzormessenager.data.remote.ServiceManager
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpMediaHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.ProgressRequestBody
import com.renrilor.temes.tenzormessenager.data.remote.http.models.BoxList
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatSettings
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ConsultantTheme
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Consultation
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Country
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateChat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateConsultation
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateDialog
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateUser
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageListModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageViews
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ParticipantSettings
import com.renrilor.temes.tenzormessenager.data.remote.http.models.PhoneNumber
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Sms
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UpdateStatusCar
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UpdateUser
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadFile
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UserCredentials
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UserId
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.UserEvent
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI
import com.renrilor.temes.tenzormessenager.data.ui.models.DraftUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaMessagePackUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import com.renrilor.temes.tenzormessenager.data.ui.models.PhotoUI
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.musicpalyer.MusicModel
import com.renrilor.temes.tenzormessenager.utils.Quadruple

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor

import java.util.Date

/**
 * Each method picks one collaborator. httpHelper and httpMediaHelper make direct server calls,
 * dbHelper reads local storage, localResourceHelper reads device media, musicManager controls
 * playback, and serviceManager handles flows that combine several sources. None of the constructor
 * arguments are reassigned after construction.
 */
class DataManager(private val httpHelper: HttpHelper,
                  private val httpMediaHelper: HttpMediaHelper,
                  private val dbHelper: DbHelper,
                  private val localResourceHelper: LocalResourceHelper,
                  private val musicManager: MusicManager,
                  private val serviceManager: ServiceManager) {

    companion object {
        const val MAX_COUNT_MY_CHATS = 50
    }

    /**
     * This and the next three calls are fire-and-forget passthroughs to serviceManager, and their
     * return types are whatever serviceManager declares.
     */
    fun updateDataFromServer() = serviceManager.updateDataFromServer()

    fun runRabbit() = serviceManager.runRabbit()

    fun stopRabbit() = serviceManager.stopRabbit()

    fun collapseApp() = serviceManager.collapseApp()

    /**
     * Delegates to serviceManager, which turns the given language code into a CountryUI emitted
     * once.
     */
    fun initRequest(languageCode: String): Single<CountryUI> = serviceManager.initRequest(languageCode)

    /**
     * Paging is done on the server through limit and offset. Leaving supportChats at its null
     * default passes null to httpHelper.searchChat, so the filter is applied only if that method
     * treats null that way. The reply's list is rewrapped so that each server chat becomes a
     * ComplexSearchUI with only chatRemote set.
     */
    fun searchRemoteChat(queryString: String?, supportChats: Set<ChatType>? = null, limit: Int, offset: Int): Single<List<ComplexSearchUI>> {
        return httpHelper.searchChat(queryString, supportChats, limit, offset).map { list ->
            object : ArrayList<ComplexSearchUI>() {
                // The anonymous ArrayList subclass fills itself in its init block. It keeps the
                // server order and adds one entry per element, so a reply of 3 chats yields a list
                // of 3 ComplexSearchUI items. An empty reply yields an empty list.
                init {
                    list.list.forEach {
                        add(ComplexSearchUI(chatRemote = it))
                    }
                }
            }
        }
    }

    fun getAvailableCreateChatTypes(): Single<List<ChatType>> = httpHelper.getAvailableCreateChatTypes()

    /**
     * Unlike most list calls here, this returns the BoxList wrapper unchanged, so callers unwrap
     * it themselves.
     */
    fun getConsultantThemes(limit: Int, offset: Int): Single<BoxList<ConsultantTheme>> = httpHelper.getConsultantThemes(limit, offset)

    /**
     * The signature takes offset before limit, and the call to httpHelper passes them in that same
     * order. Only the results field of the reply is kept, and UIModelMapper.mapConsultations
     * converts it.
     */
    fun getUserConsultations(userId: String, offset: Int, limit: Int): Single<List<Consultation>> =
            httpHelper.getUserConsultations(
                    userId,
                    offset,
                    limit).map { UIModelMapper.mapConsultations(it.results) }

    fun getProfileFilterForChat(chatId: String): Single<BoxList<ProfileType>> = httpHelper.getProfileFilterForChat(chatId)

    /**
     * Returns the paged BoxList of MessageViews for one message, found by chatId plus its localId.
     * The skip and limit values go straight to the server.
     */
    fun getMessageViews(chatId: String, localId: Long, skip: Int, limit: Int): Single<BoxList<MessageViews>> = httpHelper.getMessageViews(chatId, localId, skip, limit)

    fun getProfileFilterForCreateUser(): Single<BoxList<ProfileType>> = httpHelper.getProfileFilterForCreateUser()

    /**
     * The flatMap with Single.just does what a map would: it unwraps the holder's list and emits
     * it as the result.
     */
    fun getCountries(skip: Int, count: Int, languageCode: String): Single<List<Country>> =
            httpHelper.getCountries(skip, count, languageCode).flatMap { countyHolder -> Single.just(countyHolder.list) }

    /**
     * The server reply goes through two steps. First, RabbitMapper converts the chat-user list
     * models into ChatModel objects. Second, the result is filtered.
     */
    fun getUserChats(profileId: String, limit: Int, offset: Int): Single<List<ChatModel>> =
            httpHelper.getUserChats(profileId, limit, offset).
                    map { chatUserListModels -> RabbitMapper.mapChatUserListModels(chatUserListModels) }.
                    map { list ->
                        object : ArrayList<ChatModel>() {
                            init {
                                list.forEach {
                                    // Only chats whose chat.active flag is true are kept. Because
                                    // limit and offset are applied on the server before this
                                    // filter, a page can hold fewer than limit items. For example,
                                    // with limit 20 and 4 inactive chats in the page, 16 are
                                    // returned. A short page therefore doesn't mean the end has
                                    // been reached.
                                    if (it.chat.active)
                                        add(it)
                                }
                            }
                        }
                    }

    fun changeParticipantSettings(chatId: String, profileId: String, participantSettings: ParticipantSettings): Single<Any> =
            httpHelper.changeParticipantSettings(chatId, profileId, participantSettings)

    /**
     * The upload goes through httpMediaHelper.uploadAvatar. The callbacks, which may be null, are
     * handed to ProgressRequestBody for upload progress reporting.
     */
    fun uploadFile(profileId: String, localUrl: String, callbacks: ProgressRequestBody.UploadCallbacks?): Single<UploadFile> = httpMediaHelper.uploadAvatar(profileId, localUrl, callbacks)

    /**
     * Both this and requestCall return a Completable, so success carries no value and failure
     * arrives as an error signal.
     */
    fun requestSMS(phone: PhoneNumber, language: String?): Completable = httpHelper.requestSMS(phone, language)

    fun requestCall(phone: PhoneNumber, language: String?): Completable = httpHelper.requestCall(phone, language)

    /**
     * The ArrayList is pre-sized to the reply's element count, and each User is mapped through
     * UIModelMapper.mapUser in server order. A null profileType or searchByPhone is passed to the
     * server unchanged.
     */
    fun getProfileList(profileType: ProfileType?, searchByPhone: String?, limit: Int, offset: Int): Single<List<UserUI>> =
            httpHelper.getProfileList(profileType, searchByPhone, limit, offset).map { list ->
                object : ArrayList<UserUI>(list.list.size) {
                    init {
                        list.list.forEach {
                            add(UIModelMapper.mapUser(it))
                        }
                    }
                }
            }

    /**
     * This works like getProfileList but is scoped to one chat, and it takes a list of profile
     * types instead of a single one. The same pre-sized mapping to UserUI is applied.
     */
    fun getPossibleProfileListForChat(chatId: String, profileTypeList: ArrayList<ProfileType>?, searchByPhone: String?, limit: Int, offset: Int): Single<List<UserUI>> =
            httpHelper.getPossibleProfileListForChat(chatId, profileTypeList, searchByPhone, limit, offset).map { list ->
                object : ArrayList<UserUI>(list.list.size) {
                    init {
                        list.list.forEach {
                            add(UIModelMapper.mapUser(it))
                        }
                    }
                }
            }

    fun createProfile(createUser: CreateUser): Single<User> = httpHelper.createProfile(createUser)

    fun deleteProfile(id: String): Completable = httpHelper.deleteProfile(id)

    fun getAllChannels(): Single<List<ChatUI>> = httpHelper.getAllChannels(0, 50).map { ArrayList<ChatUI>() }

    fun inviteUserBySMS(userId: UserId): Single<UserId> = httpHelper.inviteUserBySMS(userId)

    fun getProfileByPhoneNumber(phone: String): Single<BoxList<User>> = httpHelper.getProfileByPhoneNumber(phone)

    /**
     * This and getChatParticipant read from the local database through dbHelper. They never
     * contact the server. To refresh from the server, use getAndUpdateChatParticipants.
     */
    fun getChatParticipants(chatId: String): Single<List<ParticipantUI>> = dbHelper.getChatParticipants(chatId)

    fun getChatParticipant(chatId: String): Single<List<ParticipantUI>> = dbHelper.getChatParticipant(chatId)

    fun prepareDbForNewUser(): Single<Any> = dbHelper.prepareDbForNewUser()

    /**
     * The limit, updateAt and supportChats values go unchanged to dbHelper.getFullChats, which
     * builds the list of chats from local storage.
     */
    fun getFullChats(limit: Int, updateAt: Date, supportChats: Set<ChatType>?): Single<List<ChatUI>> =
            dbHelper.getFullChats(limit, updateAt, supportChats)

    fun getNewEmptyChats(supportChats: Set<ChatType>?): Single<List<ChatUI>> =
            dbHelper.getNewEmptyChats(supportChats)

    /**
     * Returns a Maybe, so a user missing from the local database completes without a value instead
     * of emitting an error.
     */
    fun searchUserById(userId: String): Maybe<UserUI> = dbHelper.searchUserById(userId)

    /**
     * This and getPhotos stream device media from localResourceHelper as a Flowable of lists. The
     * buffer argument is passed straight through to set the chunking.
     */
    fun getMedia(buffer: Int): Flowable<List<MediaUI>> = localResourceHelper.getMedia(buffer)

    fun getPossibleChats(): Single<List<ChatUI>> = dbHelper.getPossibleChats()

    fun saveOffsetMessage(chatId: String, offsetMessageId: String, offset: Int): Single<Any> = dbHelper.saveOffsetMessage(chatId, offsetMessageId, offset)

    fun getPhotos(bufferSize: Int): Flowable<List<PhotoUI>> = localResourceHelper.getPhotos(bufferSize)

    /**
     * Returns a Maybe built from the local database. A chat that isn't stored yields no value;
     * getSearchChat or updateFullChatModel go through serviceManager instead.
     */
    fun getFullChatFromDB(id: String): Maybe<ChatUI> = dbHelper.getFullChat(id)

    fun updateLINKMessage(link: String, messageId: String?): Single<WebLinkPasreHelper.WebLinkMeta> = serviceManager.updateLINKMessage(link, messageId)

    fun getOrCreateDialog(createDialog: CreateDialog): Flowable<ChatUI> = serviceManager.getOrCreateDialog(createDialog)

    fun searchLocalEntities(text: String, supportChats: Set<ChatType>? = null): Single<List<ComplexSearchUI>> =
            serviceManager.searchLocalEntities(text, supportChats)

    /**
     * Each element of localIds is a Quadruple whose first field is a Long, and the whole list is
     * forwarded unchanged. The return type is inferred from serviceManager.getUpdatedMessages.
     */
    fun getUpdatedMessages(chatId: String, localIds: List<Quadruple<Long, Int, Int?, Pair<String, Long>?>>) = serviceManager.getUpdatedMessages(chatId, localIds)

    fun createUser(sms: Sms): Single<UserCredentials> = serviceManager.createUser(sms)

    fun updateOwnProfile(user: UpdateUser, avatarUrl: String?): Single<User> = serviceManager.updateOwnProfile(user, avatarUrl)

    /**
     * Unlike updateOwnProfile, this targets any userId and calls httpHelper directly, bypassing
     * serviceManager.
     */
    fun updateProfile(userId: String, user: UpdateUser, avatarUrl: String?): Single<User> = httpHelper.updateProfile(userId, user, avatarUrl)

    /**
     * Keeps only the results list of the reply, dropping the rest of the wrapper.
     */
    fun getStatusesForCar(): Single<List<CarStatus>> = httpHelper.getStatusesForCar().map { it.results }

    fun updateCarStatus(status: UpdateStatusCar): Single<CarStatus> = httpHelper.updateCarStatus(status)

    fun bindToChat(chatId: String): Completable = httpHelper.bindToChat(chatId)

    fun readConsultation(chatId: String): Completable = httpHelper.readConsultation(chatId)

    fun getMyProfile(): Single<User> = serviceManager.getMyProfile()

    fun sendChatUserEvent(event: Int, chatId: String) = serviceManager.sendChatUserEvent(event, chatId)

    /**
     * The message payload is generic, and its meaning depends on type. replyMessage has no
     * default, so callers must pass it even when it is null. forwardMessage and compress default
     * to null, and localMediaUrl is always passed explicitly.
     */
    fun <T> sendMessage(chaiId: String, msg: T, type: MessageType, replyMessage: MessageUI?, forwardMessage: MessageUI? = null, localMediaUrl: String?, compress: Boolean? = null): Single<MessageUI> =
            serviceManager.sendMessage(chaiId, msg, type, replyMessage, forwardMessage, localMediaUrl, compress)

    fun resendMessage(messageUI: MessageUI): Single<MessageUI> = serviceManager.resendMessage(messageUI)

    fun deleteChat(id: String): Single<Any> = serviceManager.deleteChat(id)

    /**
     * The deleteEverywhere flag is passed through unchanged, and the affected messages come back
     * as MessageUI.
     */
    fun deleteMessages(messageIds: List<String>, deleteEverywhere: Boolean): Single<List<MessageUI>> = serviceManager.deleteMessages(messageIds, deleteEverywhere)

    fun getOrCreateChatWithGroupUser(user: UserUI, userName: String): Single<ChatUI> = serviceManager.getOrCreateChatWithGroupUser(user, userName)

    fun getMediaMessages(chatId: String, listOfTypes: List<MessageType>): Single<MediaMessagePackUI> = dbHelper.getMediaMessages(chatId, listOfTypes)

    fun saveDraft(chatId: String, draftJson: String?): Single<Any> = serviceManager.saveDraft(chatId, draftJson)

    /**
     * Returns a Maybe, so a chat with no saved draft completes empty.
     */
    fun getDraft(chatId: String): Maybe<DraftUI> = serviceManager.getDraft(chatId)

    fun editGroupChatInfo(chatId: String, url: String?, chatName: String?, creatorId: String?, enablePrivateMode: Boolean?): Single<ChatUI> =
            serviceManager.editGroupChatInfo(chatId, url, chatName, creatorId, enablePrivateMode)

    fun deleteParticipant(chatId: String, profileId: String): Single<Any> = serviceManager.deleteParticipant(chatId, profileId)

    fun addParticipant(chatId: String, profileId: String): Completable = serviceManager.addParticipant(chatId, profileId)

    fun updateFullChatModel(chatId: String): Single<ChatUI> = serviceManager.updateFullChatModel(chatId)

    fun getSearchChat(chatId: String): Single<ChatUI> = serviceManager.getSearchChat(chatId)

    fun changeChatSettings(chatId: String, chatSettings: ChatSettings): Single<Any> = serviceManager.changeChatSettings(chatId, chatSettings)

    fun muteAndNotifyChat(chatId: String, mute: Boolean): Single<Any> = serviceManager.muteAndNotifyChat(chatId, mute)

    fun privateAndNotifyChat(chatId: String, isPrivate: Boolean): Single<Any> = serviceManager.privateAndNotifyChat(chatId, isPrivate)

    fun storyAndNotifyChat(chatId: String, story: Boolean): Single<Any> = serviceManager.storyAndNotifyChat(chatId, story)

    fun pinChat(id: String, pin: Boolean): Single<Any> = serviceManager.pinChat(id, pin)

    /**
     * This and the next two getAndUpdate calls go through serviceManager rather than dbHelper. Use
     * them when fresh data is wanted; the plain dbHelper readers return only what is already
     * stored.
     */
    fun getAndUpdateChatParticipants(chatId: String): Single<List<ParticipantUI>> = serviceManager.getAndUpdateChatParticipants(chatId)

    fun getAndUpdateChatInfo(chatId: String): Single<ChatUI> = serviceManager.getAndUpdateChatInfo(chatId)

    fun getAndUpdateUserProfile(profileId: String): Single<UserUI> = serviceManager.getAndUpdateUserProfile(profileId)

    fun updatePushTokenWithSaveTask(): Single<Any> = serviceManager.updatePushTokenWithSaveTask()

    fun updatePushToken(): Single<Any> = serviceManager.updatePushToken()

    /**
     * Fetches only the listed local ids, and the messages arrive as a Flowable of lists.
     */
    fun getParticularMessages(chatId: String, missingIds: List<Long>): Flowable<List<MessageUI>> = serviceManager.getParticularMessages(chatId, missingIds)

    /**
     * The previous flag chooses the direction from the anchor given by startLocalId and startTime.
     * count bounds the batch. The Maybe can complete without a list.
     */
    fun getNewMessages(chatId: String, count: Int, startLocalId: Long, startTime: Long, previous: Boolean): Maybe<List<MessageUI>> =
            serviceManager.getNewMessages(chatId, count, startLocalId, startTime, previous)

    /**
     * notifyChat defaults to false, so callers opt in explicitly.
     */
    fun getMessages(chatId: String, localIds: Array<Long>, notifyChat: Boolean = false): Single<List<MessageUI>> = serviceManager.getMessages(chatId, localIds, notifyChat)

    /**
     * Results come back through the optional DbHelper.Callback of MessagesPackSuccess instead of
     * an Rx type. The return value is whatever serviceManager returns.
     */
    fun getFirstMessageFromChat(chatId: String, startLocalId: Long?, count: Int, callback: DbHelper.Callback<MessagesPack.MessagesPackSuccess>?) =
            serviceManager.getFirstMessageFromChat(chatId, startLocalId, count, callback)

    fun findParticularPartMessageInChat(chatId: String, count: Int, localId: Long, callback: DbHelper.Callback<MessagesPack.MessagesPackSuccess>?) =
            serviceManager.findParticularPartMessageInChat(chatId, count, localId, callback)

    /**
     * typeList is mutable and handed on as is, so later changes by the caller can affect the
     * query.
     */
    fun getTypeMessagesFromChat(chatId: String, previous: Boolean, startLocalId: Long, startTime: Long, count: Int,
                                typeList: MutableList<MessageType>, statMedia: Boolean): Single<TypeMessagesPack.MessagesPackSuccess> =
            serviceManager.getTypeMessagesFromChat(chatId, previous, startLocalId, startTime, count, typeList, statMedia)

    fun updateProfilesInDb(): Single<Any> = serviceManager.updateProfilesInDb()

    fun logout() = serviceManager.logout()

    fun setAndSaveLanguage(language: String?, setPhoneLanguage : Boolean) = serviceManager.setAndSaveLanguage(language,setPhoneLanguage)

    fun getProfilesFromContactList(): Single<ArrayList<UserUI>> = serviceManager.getProfilesFromContactList()

    /**
     * Unlike the rest of the class, this returns a plain Long synchronously, with no Rx wrapper.
     */
    fun getServerTime(): Long = serviceManager.getServerTime()

    fun setStatusRead(messageUI: MessageUI) = serviceManager.setStatusRead(messageUI)

    /**
     * Both confirmations go straight to httpHelper. This variant only signals completion with Any,
     * while the FCM variant emits a MessageListModel.
     */
    fun confirmReceiveMessages(messageStatus: MessageStatus): Single<Any> = httpHelper.confirmReceiveMessages(messageStatus)
    fun confirmReceiveFCMMessages(messageStatus: MessageStatus): Single<MessageListModel> = httpHelper.confirmReceiveFCMMessages(messageStatus)

    /**
     * Returns a Flowable, so the created chat may be emitted more than once. createConsultation
     * below emits a single ChatUI.
     */
    fun createChat(createChat: CreateChat): Flowable<ChatUI> = serviceManager.createChat(createChat)
    fun createConsultation(createConsultation: CreateConsultation): Single<ChatUI> = serviceManager.createConsultation(createConsultation)

    fun joinChat(chatId: String): Single<ChatUI> = serviceManager.joinChat(chatId)
    fun leaveChat(chatId: String): Completable = serviceManager.leaveChat(chatId)

    /**
     * PublishProcessor delivers only items emitted after subscription, so messages that arrived
     * before a caller subscribed are not replayed.
     */
    fun subscribeOnNewMessage(): PublishProcessor<List<MessageUI>> = serviceManager.subscribeOnNewMessages()

    fun subscribeOnNewFullChat(): PublishProcessor<ChatUI> = serviceManager.subscribeOnNewFullChat()

    /**
     * BehaviorProcessor replays its latest value to each new subscriber, so a late subscriber
     * immediately gets the current connection status Int.
     */
    fun subscribeOnConnectionStatus(): BehaviorProcessor<Int> = serviceManager.subscribeOnConnectionStatus()
    fun subscribeOnUserEvent(): PublishProcessor<UserEvent> = serviceManager.subscribeOnUserEvent()

    /**
     * startPos goes with the list to musicManager.updateMusic, naming where in the given music
     * list playback starts.
     */
    fun updateMusic(musics: ArrayList<MusicModel>, startPos: Int){
        musicManager.updateMusic(musics, startPos)
    }

    fun pauseMusic(){
        musicManager.pause()
    }

    fun resumeMusic(){
        musicManager.resume()
    }

    /**
     * The progress Int goes unchanged to musicManager.rewind.
     */
    fun rewindMusic(progress: Int){
        musicManager.rewind(progress)
    }

    /**
     * This is also a BehaviorProcessor, so a new subscriber immediately gets the latest
     * MusicStatus.
     */
    fun subscribeMusicStatus(): BehaviorProcessor<MusicManager.MusicStatus>{
        return musicManager.subscribeMusicStatus()
    }

    /**
     * Returns whatever musicManager.getProgressSong returns, synchronously.
     */
    fun getSongProgress() = musicManager.getProgressSong()

}
