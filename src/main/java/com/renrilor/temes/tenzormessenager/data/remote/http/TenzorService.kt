/*
 * Declares the app's HTTP API as a Retrofit interface: each method maps to one endpoint through
 * its verb annotation, its relative path, and any path segments, query map, body or multipart
 * parts. Retrofit builds the implementation at runtime and resolves each path against the client's
 * base URL. Calls return RxJava types that send the request only when subscribed. A Single
 * delivers the converted body, a Completable reports only success or failure, and an Observable
 * emits the body once and completes. The interface keeps no state and imposes no call order of its
 * own.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ApkUpdate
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
import com.renrilor.temes.tenzormessenager.data.remote.http.models.DeleteErrorIds
import com.renrilor.temes.tenzormessenager.data.remote.http.models.DeleteMessages
import com.renrilor.temes.tenzormessenager.data.remote.http.models.DeleteOrAddParticipant
import com.renrilor.temes.tenzormessenager.data.remote.http.models.DependentUser
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageIds
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageListModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageViews
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ParticipantListModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ParticipantSettings
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Permissions
import com.renrilor.temes.tenzormessenager.data.remote.http.models.PhoneNumber
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.PushToken
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ReInitSocket
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Settings
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Sms
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UpdateStatusCar
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UserChatListModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UserCredentials
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UserId
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface TenzorService {
    /**
     * Each options entry becomes one query parameter, and Retrofit URL-encodes keys and values
     * itself, so callers pass them unencoded.
     */
    @GET("v2/system/country/list/")
    fun getCountries(@HeaderMap headers: Map<String, String>,
                     @QueryMap options: Map<String, String>): Single<BoxList<Country>>

    /**
     * Unlike getCountries, this takes only headers and returns one Country rather than a BoxList.
     */
    @GET("v2/system/country/auto/")
    fun getCountry(@HeaderMap headers: Map<String, String>): Single<Country>

    /**
     * Posts the Sms body without any header map and returns the UserCredentials that the server
     * answers with.
     */
    @POST("v2/user/device/")
    fun createUser(@Body user: Sms): Single<UserCredentials>

    /**
     * As with every Completable here, any 2xx response completes and discards the body, while a
     * non-2xx status arrives as an HttpException error.
     */
    @POST("v3/auth/send_call/")
    fun requestCall(@HeaderMap headers: Map<String, String>,
                    @Body phone: PhoneNumber): Completable

    /**
     * Takes the same headers and PhoneNumber body as requestCall, but posts them to the v2 sms
     * path instead of the v3 auth path.
     */
    @POST("v2/system/sms/")
    fun requestSms(@HeaderMap headers: Map<String, String>,
                   @Body phone: PhoneNumber): Completable

    /**
     * Each RequestBody is sent as a named multipart form part; a null one is left out. The path
     * carries no id because it targets the profile-own endpoint.
     */
    @Multipart
    @PATCH("v1/user/profile-own/")
    fun updateOwnProfile(@Part("phone") phone: RequestBody?,
                         @Part("nickname") name: RequestBody?,
                         @Part("avatar") avatar: RequestBody?,
                         @Part("thought") thought: RequestBody?): Single<User>

    /**
     * Works like updateOwnProfile, but targets the profile in the id path segment and sends no
     * thought part; Retrofit URL-encodes id into that segment.
     */
    @Multipart
    @PATCH("v2/user/profile/{id}/")
    fun updateProfile(@Part("phone") phone: RequestBody?,
                      @Part("nickname") name: RequestBody?,
                      @Part("avatar") avatar: RequestBody?,
                      @Path("id") id: String): Single<User>

    @DELETE("v2/user/profile/{id}/")
    fun deleteProfile(@Path("id") id: String): Completable

    /**
     * The phone number goes out as a single query parameter and the answer is a BoxList, so a
     * lookup can yield zero or several profiles.
     */
    @GET("v1/user/profile/")
    fun getProfileByPhoneNumber(@Query("phone") phone: String): Single<BoxList<User>>

    /**
     * Reads the same profile-own path that updateOwnProfile patches.
     */
    @GET("v1/user/profile-own/")
    fun getMyProfile(): Single<User>

    @GET("v2/user/profile/{id}/")
    fun getProfile(@Path("id") id: String): Single<User>

    /**
     * Because of the leading slash, Retrofit resolves this path against the host root and drops
     * any path segments of the base URL, unlike the relative paths elsewhere.
     */
    @GET("/v2/user/profile/filter/")
    fun getProfileFilterForCreateUser(): Single<BoxList<ProfileType>>

    /**
     * Returns the same ProfileType list as getProfileFilterForCreateUser, but scoped to one chat
     * through the chat_id segment.
     */
    @GET("v2/participant/{chat_id}/profile/filter/")
    fun getProfileFilterForChat(@Path("chat_id") id: String): Single<BoxList<ProfileType>>

    @POST("v2/user/profile/")
    fun createProfile(@Body profile: CreateUser): Single<User>

    @GET("v1/system/android-version/get_current/")
    fun getApkVersion(): Single<ApkUpdate>

    /**
     * Posts a DependentUser to the v1 profile path, whereas createProfile posts a CreateUser to
     * the v2 path; both return a User.
     */
    @POST("v1/user/profile/")
    fun addProfile(@Body profile: DependentUser): Single<User>

    /**
     * This path has no trailing slash, unlike most here, so the request URL is sent without one.
     */
    @GET("v1/chat/channel")
    fun getAllChannels(@QueryMap options: Map<String, String>): Single<BoxList<Chat>>

    /**
     * The Observable emits the whole List<User> once and then completes; it does not emit one item
     * per user.
     */
    @GET("v1/user/profile/search/")
    fun searchUser(@QueryMap options: Map<String, String>): Observable<List<User>>

    /**
     * The reply is converted but left untyped as Any, so callers can use only the success or
     * failure of the call.
     */
    @POST("v1/push/device/")
    fun updatePushToken(@Body token: PushToken): Single<Any>

    /**
     * Sends ChatSettings as a PATCH to the chat's own path; deleteChat and getChat use that same
     * path with DELETE and GET.
     */
    @PATCH("v2/chat/{id}/")
    fun changeGroupChatSettings(@Path("id") id: String,
                                @Body settings: ChatSettings): Single<Any>

    @DELETE("v2/chat/{id}/")
    fun deleteChat(@Path("id") id: String): Completable

    /**
     * Removes the caller through own_delete, while deleteUserFromChat removes the profile named in
     * its path.
     */
    @DELETE("v2/participant/{chat_id}/own_delete/")
    fun leaveChat(@Path("chat_id") chatId: String): Completable

    /**
     * This overload takes only a chat id and patches own_update. The next one adds a profile_id
     * and patches pcp_update for that participant. Kotlin picks between them by argument count.
     */
    @PATCH("v2/participant/{id}/own_update/")
    fun changeParticipantSettings(@Path("id") chatId: String,
                                  @Body settings: ParticipantSettings): Single<Any>

    @PATCH("v2/participant/{chat_id}/{profile_id}/pcp_update/")
    fun changeParticipantSettings(@Path("chat_id") chatId: String,
                                  @Path("profile_id") participantId: String,
                                  @Body settings: ParticipantSettings): Single<Any>

    /**
     * Adds users through the DeleteOrAddParticipant body, whereas deleteUserFromChat uses DELETE
     * with a single profile id in the path.
     */
    @POST("v2/participant/{id}/")
    fun addUserToChat(@Path("id") chatId: String,
                      @Body users: DeleteOrAddParticipant): Completable

    @DELETE("v2/participant/{chat_id}/{profile_id}/")
    fun deleteUserFromChat(@Path("chat_id") chatId: String,
                           @Path("profile_id") participantId: String): Completable

    /**
     * Deletion goes through POST with a DeleteMessages body, and the server answers with a
     * DeleteErrorIds body rather than an empty completion.
     */
    @POST("v2/message/{id}/delete_by_ids/")
    fun deleteMessages(@Path("id") chatId: String,
                       @Body messages: DeleteMessages): Single<DeleteErrorIds>

    /**
     * Both receipt calls post a MessageStatus. This one returns a MessageListModel, while
     * confirmReceiveMessages gets only an untyped body.
     */
    @POST("v2/chat/received_messages_by_ids/")
    fun confirmReceiveFCMMessages(@Body messages: MessageStatus): Single<MessageListModel>

    @POST("v2/chat/received_message/")
    fun confirmReceiveMessages(@Body messages: MessageStatus): Single<Any>

    /**
     * Any filters are passed through options as query parameters, and the reply wraps a
     * ChatListModel in a BoxItem.
     */
    @GET("v2/participants/list/")
    fun getMyChats(@QueryMap options: Map<String, String>): Single<BoxItem<ChatListModel>>

    @GET("v2/message/{id}/list/")
    fun getMessages(@Path("id") chatId: String,
                    @QueryMap options: Map<String, String>): Single<BoxItem<MessageListModel>>

    /**
     * Reads the profile list under the chat's participant path, which is a different endpoint from
     * the participant/{chat_id}/list path used by getChatParticipants.
     */
    @GET("v2/participant/{chat_id}/profile/list/")
    fun getPossibleUserForChat(@Path("chat_id") chatId: String,
                               @QueryMap options: Map<String, String>): Single<BoxList<User>>

    @GET("v2/participant/{chat_id}/list/")
    fun getChatParticipants(@Path("chat_id") chatId: String,
                            @QueryMap options: Map<String, String>): Single<BoxItem<ParticipantListModel>>

    /**
     * The statuses come wrapped as a BoxItem holding a List, not as the BoxList used by the other
     * list calls.
     */
    @GET("v2/system/status/list/")
    fun getStatusForCar(): Single<BoxItem<List<CarStatus>>>

    /**
     * The version string fills the path segment, and the Observable emits the Settings once before
     * completing.
     */
    @GET("v1/system/init/{version}/")
    fun getSetting(@Path("version") version: String): Observable<Settings>

    @GET("v2/chat/{id}/")
    fun getChat(@Path("id") chatId: String): Single<ChatModel>

    @GET("v2/chat/message_available_delete_time/")
    fun getPermissions(): Single<Permissions>

    /**
     * Retrofit converts the Long message id to text for the local_id segment, and options add
     * query parameters.
     */
    @GET("v2/message/{chat_id}/{local_id}/participants_message_status/")
    fun getMessageViews(@Path("chat_id") chatId: String,
                        @Path("local_id") messageId: Long,
                        @QueryMap options: Map<String, String>): Single<BoxList<MessageViews>>

    /**
     * Returns the resulting CarStatus, which is the same type that getStatusForCar lists.
     */
    @POST("v2/system/status/set/")
    fun updateCarStatus(@Body status: UpdateStatusCar): Single<CarStatus>

    @POST("v1/system/sms/")
    fun inviteUserBySMS(@Body user: UserId): Single<UserId>

    /**
     * Sends no body, so the chat id in the path is the only input; bindToChat and readConsultation
     * work the same way but return Completable.
     */
    @POST("v2/chat/{chat_id}/join/")
    fun joinChat(@Path("chat_id") chatId: String): Single<ChatModel>

    /**
     * Returns a bare List with no BoxList wrapper.
     */
    @GET("v2/chat/chat_type_list/")
    fun getAvailableCreateChatTypes(): Single<List<ChatType>>

    @POST("v2/chat/")
    fun createChat(@Body type: CreateChat): Single<ChatModel>

    /**
     * Returns a ChatModel like createChat, but takes a CreateDialog body and posts to its own
     * path.
     */
    @POST("v2/chat/get_or_create_dialog/")
    fun getOrCreateDialog(@Body type: CreateDialog): Single<ChatModel>

    @POST("v2/chat/{id}/bind/")
    fun bindToChat(@Path("id") chatId: String): Completable

    /**
     * The Message body type comes from the rabbitmq models package, not the http models.
     */
    @POST("v2/chat/send_message/")
    fun sendMessage(@Body message: Message): Completable

    /**
     * Fetches selected messages by posting a MessageIds body, so the ids travel in the body rather
     * than in the URL.
     */
    @POST("v2/message/{id}/get_by_ids/")
    fun getParticularMessages(@Path("id") chatId: String,
                              @Body ids: MessageIds): Single<MessageListModel>

    /**
     * Returns a UserChatListModel directly, without a BoxList or BoxItem wrapper.
     */
    @GET("v2/user/{profile_id}/chat/list/")
    fun getUserChats(@Path("profile_id") userId: String, @QueryMap options: Map<String, String>): Single<UserChatListModel>

    @GET("v2/chat/list/")
    fun searchChat(@QueryMap options: Map<String, String>): Single<BoxList<Chat>>

    @GET("v2/user/profile/list/")
    fun getProfileList(@QueryMap options: Map<String, String>): Single<BoxList<User>>

    @POST("v2/system/init/socket/")
    fun reInitSocket(@Body person: ReInitSocket): Completable

    @GET("v2/user/consultant-types/list/")
    fun getConsultantThemes(@QueryMap options: Map<String, String>): Single<BoxList<ConsultantTheme>>

    /**
     * Returns a ChatModel, as createChat and joinChat do.
     */
    @POST("v2/chat/create_consultation/")
    fun createConsultation(@Body consultation: CreateConsultation): Single<ChatModel>

    @GET("v2/participants/consultant_list/")
    fun getUserConsultations(@QueryMap options: Map<String, String>): Single<BoxItem<Consultations>>

    @POST("v2/chat/{id}/read_consultation/")
    fun readConsultation(@Path("id") chatId: String): Completable
}
