/*
 * Turns app-level arguments into the headers, query maps, bodies and multipart fields that
 * TenzorService methods take, and returns that service's RxJava Single, Completable or Observable
 * unchanged. Most methods pass their argument straight through. The rest build string maps with
 * anonymous HashMap subclasses, covering an Accept-Language header, offset and limit paging, an
 * is_active flag and server-side filters, or wrap profile text as text/plain request bodies. Enum
 * filters are turned into text with the injected Gson, stripped of quotes and joined with commas.
 * The class keeps no mutable state of its own, and each call builds new maps, so no call order is
 * needed between methods.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.BoxItem
import com.renrilor.temes.tenzormessenager.data.remote.http.models.BoxList
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Chat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatListModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatSettings
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ConsultantTheme
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Consultations
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Country
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateChat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateConsultation
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateDialog
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateUser
import com.renrilor.temes.tenzormessenager.data.remote.http.models.DeleteMessages
import com.renrilor.temes.tenzormessenager.data.remote.http.models.DeleteOrAddParticipant
import com.renrilor.temes.tenzormessenager.data.remote.http.models.DependentUser
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageIds
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageListModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageViews
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ParticipantListModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ParticipantSettings
import com.renrilor.temes.tenzormessenager.data.remote.http.models.PhoneNumber
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.PushToken
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ReInitSocket
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Sms
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UpdateStatusCar
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UpdateUser
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UserChatListModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UserCredentials
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UserId
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.Date
import java.util.TimeZone

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Stores its three constructor dependencies and nothing else; every method below delegates to
 * tenzorService, and Gson is used only to turn enum or Date values into query strings.
 */
class HttpHelper(private val tenzorService: TenzorService,
                 private val gson: Gson,
                 private val globalSetting: GlobalSetting) {

    /**
     * Forwards backendVersion unchanged; the caller chooses which backend version's settings to
     * ask for.
     */
    fun getSetting(backendVersion: String) = tenzorService.getSetting(backendVersion)

    fun getPermissions() = tenzorService.getPermissions()

    fun getApkVersion() = tenzorService.getApkVersion()
    /**
     * Sends the language as a header map and paging as a separate query map, renaming skip to
     * offset and count to limit. For example, skip=20 and count=10 gives offset=20 and limit=10.
     */
    fun getCountries(skip: Int, count: Int, languageCode: String): Single<BoxList<Country>> =
        tenzorService.getCountries(object : HashMap<String, String>() {
            // The init block fills the anonymous HashMap subclass while it is built, so the
            // service receives an ordinary, already populated Map.
            init {
                put("Accept-Language", languageCode)
            }
        }, object : HashMap<String, String>() {
            init {
                put("offset", skip.toString())
                put("limit", count.toString())
            }
        })

    /**
     * Sends only the Accept-Language header, with no query parameters, so the country returned
     * depends on what the server infers from the request.
     */
    fun getCountry(languageCode: String): Single<Country> =
        tenzorService.getCountry(object : HashMap<String, String>() {
            init {
                put("Accept-Language", languageCode)
            }
        })

    /**
     * With a null language the header map is still passed, but empty, so the request goes out
     * without an Accept-Language header rather than with an empty one.
     */
    fun requestSMS(phone: PhoneNumber, language: String?): Completable =
        tenzorService.requestSms(object : HashMap<String, String>() {
            init {
                if (language != null) {
                    put(
                        "Accept-Language",
                        language
                    )
                }
            }
        }, phone)

    /**
     * Builds the same optional Accept-Language header as requestSMS and sends the phone number as
     * the second argument.
     */
    fun requestCall(phone: PhoneNumber, language: String?): Completable =
        tenzorService.requestCall(object : HashMap<String, String>() {
            init {
                if (language != null) {
                    put(
                        "Accept-Language",
                        language
                    )
                }
            }
        }, phone)

    fun inviteUserBySMS(userId: UserId): Single<UserId> = tenzorService.inviteUserBySMS(userId)

    fun reInitSocket(reInitSocket: ReInitSocket) = tenzorService.reInitSocket(reInitSocket)

    fun getProfileByPhoneNumber(phone: String): Single<BoxList<User>> =
        tenzorService.getProfileByPhoneNumber(phone)

    /**
     * Sends the Sms object to the service and gets UserCredentials back in the Single.
     */
    fun createUser(sms: Sms): Single<UserCredentials> {
        return tenzorService.createUser(sms)
    }

    fun addProfile(dependentUser: DependentUser): Single<User> =
        tenzorService.addProfile(dependentUser)


    /**
     * Each non-null field becomes a text/plain RequestBody and each null field is passed as null,
     * so only the set values are handed to the service. The positional order phone, name, url,
     * thought must match the service method's parameters. The url argument is taken separately
     * from the UpdateUser object.
     */
    fun updateOwnProfile(user: UpdateUser, url: String?): Single<User> = tenzorService.updateOwnProfile(
        if (user.phone != null) RequestBody.create(MediaType.parse("text/plain"), user.phone) else null,
        if (user.name != null) RequestBody.create(MediaType.parse("text/plain"), user.name) else null,
        if (url != null) RequestBody.create(MediaType.parse("text/plain"), url) else null,
        if (user.thought != null) RequestBody.create(MediaType.parse("text/plain"), user.thought) else null
    )


    /**
     * Works like updateOwnProfile but has no thought field and passes the target userId last.
     * Argument order again has to line up with the service signature.
     */
    fun updateProfile(userId: String, user: UpdateUser, url: String?): Single<User> =
        tenzorService.updateProfile(
            if (user.phone != null) RequestBody.create(MediaType.parse("text/plain"), user.phone) else null,
            if (user.name != null) RequestBody.create(MediaType.parse("text/plain"), user.name) else null,
            if (url != null) RequestBody.create(MediaType.parse("text/plain"), url) else null,
            userId)


    fun confirmReceiveMessages(messageStatus: MessageStatus) =
        tenzorService.confirmReceiveMessages(messageStatus)

    fun confirmReceiveFCMMessages(messageStatus: MessageStatus) =
        tenzorService.confirmReceiveFCMMessages(messageStatus)

    fun createChat(createChat: CreateChat): Single<ChatModel> =
        tenzorService.createChat(createChat)

    fun joinChat(chatId: String): Single<ChatModel> = tenzorService.joinChat(chatId)

    fun leaveChat(chatId: String): Completable = tenzorService.leaveChat(chatId)

    fun sendMessage(message: Message): Completable = tenzorService.sendMessage(message)


    fun deleteChat(chatId: String): Completable = tenzorService.deleteChat(chatId)

    /**
     * Passes profileId as a plain argument, while addUserToChat below wraps the same id in a
     * DeleteOrAddParticipant body.
     */
    fun deleteUserFromChat(chatId: String, profileId: String) =
        tenzorService.deleteUserFromChat(chatId, profileId)

    fun addUserToChat(chatId: String, profileId: String) =
        tenzorService.addUserToChat(chatId, DeleteOrAddParticipant(profileId = profileId))

    fun changeGroupChatSettings(chatId: String, chatSettings: ChatSettings): Single<Any> =
        tenzorService.changeGroupChatSettings(chatId, chatSettings)

    /**
     * This overload has no profileId, so it names no particular participant; the three-argument
     * version below passes one.
     */
    fun changeParticipantSettings(
        chatId: String,
        participantSettings: ParticipantSettings
    ): Single<Any> =
        tenzorService.changeParticipantSettings(chatId, participantSettings)

    /**
     * Adds profileId so the settings are sent for that participant in the chat.
     */
    fun changeParticipantSettings(
        chatId: String,
        profileId: String,
        participantSettings: ParticipantSettings
    ): Single<Any> =
        tenzorService.changeParticipantSettings(chatId, profileId, participantSettings)

    fun getChat(id: String): Single<ChatModel> = tenzorService.getChat(id)

    //Chat
    fun getOrCreateDialog(createDialog: CreateDialog): Single<ChatModel> =
        tenzorService.getOrCreateDialog(createDialog)

    /**
     * Always sends offset, limit and is_active=true. A non-null queryString is added as
     * name__icontains, and a non-null supportChats set is added as chat_type; a null leaves that
     * filter out entirely.
     */
    fun searchChat(
        queryString: String?,
        supportChats: Set<ChatType>?,
        limit: Int,
        offset: Int
    ): Single<BoxList<Chat>> =
        tenzorService.searchChat(object : HashMap<String, String>() {
            init {
                if (queryString != null) {
                    put("name__icontains", queryString)
                }
                put("offset", offset.toString())
                put("limit", limit.toString())
                put("is_active", true.toString())
                // Each ChatType goes through Gson with a comma after it, then every quote is
                // removed. Two types that Gson writes as "A" and "B" give A,B, with the final
                // comma kept. An empty set gives an empty chat_type value rather than leaving the
                // key out.
                if (supportChats != null) {
                    var result = ""
                    for (chatType: ChatType in supportChats) {
                        result +=
                            gson.toJson(chatType, ChatType::class.java)
                                .toString() + ","
                    }
                    put("chat_type", result.replace("\"", ""))
                }
            }
        })

    fun getAvailableCreateChatTypes(): Single<List<ChatType>> =
        tenzorService.getAvailableCreateChatTypes()

    fun searchUser1(phone: String): Observable<List<User>> =
        tenzorService.searchUser(object : HashMap<String, String>() {
            init {
                put("phone", phone)
            }
        })

    /**
     * Sends the phone string under the exact key phone, with no paging parameters, and returns an
     * Observable rather than a Single.
     */
    fun searchUser(phone: String): Observable<List<User>> =
        tenzorService.searchUser(object : HashMap<String, String>() {
            init {
                put("phone", phone)
            }
        })



    fun getProfile(profileId: String): Single<User> = tenzorService.getProfile(profileId)

    fun createProfile(createUser: CreateUser): Single<User> {
        return tenzorService.createProfile(createUser)
    }

    fun deleteProfile(id: String): Completable {
        return tenzorService.deleteProfile(id)
    }

    fun getStatusesForCar(): Single<BoxItem<List<CarStatus>>> =
        tenzorService.getStatusForCar()

    fun getProfileFilterForCreateUser(): Single<BoxList<ProfileType>> =
        tenzorService.getProfileFilterForCreateUser()

    fun updateCarStatus(status: UpdateStatusCar): Single<CarStatus> =
        tenzorService.updateCarStatus(status)

    fun bindToChat(chatId: String): Completable{
        return tenzorService.bindToChat(chatId)
    }

    fun readConsultation(chatId: String): Completable {
        return tenzorService.readConsultation(chatId)
    }

    fun getMyProfile(): Single<User> =
        tenzorService.getMyProfile()

    /**
     * Always sends offset, limit and is_active=true. searchByPhone becomes a phone__contains
     * substring filter. A single profileType is written by Gson with its quotes stripped, so no
     * comma joining is needed, and null arguments leave their filters out.
     */
    fun getProfileList(
        profileType: ProfileType?,
        searchByPhone: String?,
        limit: Int,
        offset: Int
    ): Single<BoxList<User>> =
        tenzorService.getProfileList(object : HashMap<String, String>() {
            init {
                put("offset", offset.toString())
                put("limit", limit.toString())
                put("is_active", true.toString())
                if (searchByPhone != null) {
                    put("phone__contains", searchByPhone)
                }
                if (profileType != null) {
                    val result = gson.toJson(profileType)
                    put("profile_type", result.replace("\"", ""))
                }
            }
        })

    /**
     * profileId goes in as its own argument, separate from the query map; paging and
     * is_active=true go in the map.
     */
    fun getUserChats(
        profileId: String,
        limit: Int,
        offset: Int
    ): Single<UserChatListModel> =
        tenzorService.getUserChats(profileId, object : HashMap<String, String>() {
            init {
                put("offset", offset.toString())
                put("limit", limit.toString())
                put("is_active", true.toString())
            }
        })

    /**
     * Parameters come in limit-then-offset order, the reverse of getUserConsultations, so
     * positional callers must watch the order.
     */
    fun getConsultantThemes(
        limit: Int,
        offset: Int
    ): Single<BoxList<ConsultantTheme>> =
        tenzorService.getConsultantThemes(object : HashMap<String, String>() {
            init {
                put("offset", offset.toString())
                put("limit", limit.toString())
                put("is_active", true.toString())
            }
        })

    fun createConsultation(createConsultation: CreateConsultation): Single<ChatModel> =
        tenzorService.createConsultation(createConsultation)

    /**
     * The userId argument is sent under the key driver_id. Parameters are offset then limit, the
     * reverse of getConsultantThemes.
     */
    fun getUserConsultations(
        userId: String, offset: Int,
        limit: Int
    ): Single<BoxItem<Consultations>> =
        tenzorService.getUserConsultations(object : HashMap<String, String>() {
            init {
                put("driver_id", userId)
                put("offset", offset.toString())
                put("limit", limit.toString())
                put("is_active", true.toString())
            }
        })

    /**
     * Builds the same paging, is_active and phone__contains keys as getProfileList, but
     * profile_type can hold several types. They are joined like searchChat's chat types, with a
     * trailing comma left in place.
     */
    fun getPossibleProfileListForChat(
        chatId: String,
        profileTypeList: ArrayList<ProfileType>?,
        searchByPhone: String?,
        limit: Int,
        offset: Int
    ): Single<BoxList<User>> =
        tenzorService.getPossibleUserForChat(
            chatId, object : HashMap<String, String>() {
                init {
                    put("offset", offset.toString())
                    put("limit", limit.toString())
                    put("is_active", true.toString())
                    if (searchByPhone != null) {
                        put("phone__contains", searchByPhone)
                    }
                    if (profileTypeList != null) {
                        var result = ""
                        for (type: ProfileType in profileTypeList) {
                            result +=
                                gson.toJson(type, ProfileType::class.java)
                                    .toString() + ","
                        }
                        put("profile_type", result.replace("\"", ""))
                    }
                }
            })

    /**
     * Local-id cursor paging. With previous=false it asks for messages whose chat_local_id is
     * greater than startLocalId, in ascending order. With previous=true it asks for ids below
     * startLocalId in descending order. For example, startLocalId=100, previous=true and limit=20
     * asks for ids under 100, newest first, and skip is still sent as offset.
     */
    fun getMessages(
        chatId: String,
        skip: Int,
        limit: Int,
        startLocalId: Long,
        previous: Boolean,
        messagesTypes: List<MessageType>? = null,
        delete : Boolean? = null
    ): Single<BoxItem<MessageListModel>> =
        tenzorService.getMessages(chatId, object : HashMap<String, String>() {
            init {
                put("offset", skip.toString())
                put("limit", limit.toString())
                if (!previous)
                    put("chat_local_id_gt", startLocalId.toString())
                else
                    put("chat_local_id_lt", startLocalId.toString())
                if (!previous)
                    put("ordering", "chat_local_id")
                else
                    put("ordering", "-chat_local_id")
                // A non-null type list is joined the same way as chat types, with a trailing comma
                // left in place, while null leaves the message_type filter out.
                if (messagesTypes != null) {
                    var result = ""
                    for (type: MessageType in messagesTypes) {
                        result += gson.toJson(type, MessageType::class.java).toString() + ","
                    }
                    put("message_type", result.replace("\"", ""))
                }
                // A null delete leaves is_delete out; true or false is sent as the text true or
                // false.
                if(delete != null){
                    put("is_delete", delete.toString() )
                }
            }
        })

    /**
     * chatId and localId go to the service as separate arguments, and only limit and offset go in
     * the query map.
     */
    fun getMessageViews(
        chatId: String,
        localId: Long,
        skip: Int,
        limit: Int
    ): Single<BoxList<MessageViews>> =
        tenzorService.getMessageViews(chatId, localId, object : HashMap<String, String>() {
            init {
                put("limit", limit.toString())
                put("offset", skip.toString())
            }
        })

    /**
     * The chat id is read from the DeleteMessages body and also passed on its own, so the body's
     * chatId sets both values.
     */
    fun deleteMessages(deleteMessages: DeleteMessages) =
        tenzorService.deleteMessages(deleteMessages.chatId, deleteMessages)

    /**
     * chat_type is always the same fixed list of six types. Quotes are stripped from each type
     * before its comma is added, and dropLast(1) then removes the final comma, so six types give
     * five commas.
     */
    fun getMyChats(
        skip: Int, limit: Int,
        updateAt: Date?
    ): Single<BoxItem<ChatListModel>> =
        tenzorService.getMyChats(object : HashMap<String, String>() {
            init {
                put("offset", skip.toString())
                put("limit", limit.toString())
                var result = ""
                for (type: ChatType in arrayOf(ChatType.NEWS,ChatType.MYSELF, ChatType.CHANNEL, ChatType.GROUP, ChatType.DIALOG, ChatType.CONSULTATION)
                ) {
                    result += gson.toJson(type, ChatType::class.java).toString()
                        .replace("\"", "") + ","
                }
                put("chat_type", result.dropLast(1))
                // The two filters are exclusive: a non-null updateAt sends chat_updated_at and
                // leaves is_active out, while null sends is_active=true instead.
                if (updateAt != null) {
                    // Shifts the instant back by the default zone's offset at that instant before
                    // Gson formats it. For example, in UTC+3 the offset is 10,800,000 ms, so a
                    // local 12:00 is sent as 09:00. The offset includes daylight saving when it
                    // applies.
                    val date = Date(updateAt.time - TimeZone.getDefault().getOffset(updateAt.time))
                    // Gson writes the shifted Date in whatever date format it is set up with, and
                    // the surrounding JSON quotes are removed so only the bare text goes into the
                    // query.
                    put("chat_updated_at", gson.toJson(date, Date::class.java).replace("\"", ""))
                } else put("is_active", true.toString())
            }
        })

    /**
     * Sends only limit and offset, with no is_active filter, unlike most other list queries here.
     */
    fun getAllChannels(skip: Int, limit: Int): Single<BoxList<Chat>> =
        tenzorService.getAllChannels(object : HashMap<String, String>() {
            init {
                put("limit", limit.toString())
                put("offset", skip.toString())
            }
        })

    /**
     * chatId goes to the service as its own argument, and paging plus is_active=true go in the
     * query map.
     */
    fun getChatParticipants(
        chatId: String,
        skip: Int, limit: Int
    ): Single<BoxItem<ParticipantListModel>> =
        tenzorService.getChatParticipants(chatId, object : HashMap<String, String>() {
            init {
                put("offset", skip.toString())
                put("limit", limit.toString())
                put("is_active", true.toString())
            }
        })

    fun getProfileFilterForChat(chatId: String): Single<BoxList<ProfileType>> =
        tenzorService.getProfileFilterForChat(chatId)

    /**
     * Returns MessageListModel directly, not wrapped in BoxItem as getMessages does, and sends the
     * wanted ids as a MessageIds body.
     */
    fun getParticularMessages(chatId: String, ids: MessageIds): Single<MessageListModel> =
        tenzorService.getParticularMessages(chatId, ids)

    /**
     * Sends the PushToken body unchanged, and the Single's response has no specific type.
     */
    fun updatePushToken(id: PushToken): Single<Any> = tenzorService.updatePushToken(id)
}
