/*
 * Models a chat message for display and turns its raw JSON `content` into a typed payload once,
 * when the object is built. The constructor fields hold the raw data. `parseContent` reads
 * `content`, `type`, `forwardMessage`, `localPath` and `createTime`, and stores a `MessageContent`
 * wrapper in `message`. The nested data classes are the payload shapes that wrapper can hold. Any
 * parse failure sets `type` to UNSUPPORTED and leaves an empty payload, so a malformed message
 * never makes construction throw.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Chat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Route
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.util.Date

/**
 * Data-class equality, hashCode, toString and copy only cover the primary-constructor fields, so
 * `myMessage` and `message` are left out of them. Calling copy() runs the constructor again, which
 * re-parses `content` under the current `type`.
 */
data class MessageUI(
    val id: String,
    val localId: Long = -1L,
    var chatId: String?,
    var content: String,
    var author: UserUI,
    var status: Int = 0,
    var createTime: Date,
    var editTime: Date?,
    var type: MessageType,
    var localPath: String?,
    var codeError: Int,
    var delete: Boolean,
    var version: Int,
    val replyMessage: MessageUI?,
    val forwardMessage: MessageUI?
) : Serializable {

    /**
     * Nothing in this class sets this flag. Because it sits outside the constructor, copy() resets
     * it to false.
     */
    var myMessage = false

    /**
     * This is evaluated once, during construction, after every constructor property is assigned.
     * Later changes to the var fields `content` or `type` do not re-parse it. The result is typed
     * Any, so callers must cast it to the `MessageContent` variant that matches `type`.
     */
    val message: Any = parseContent()

    /**
     * The result is always a `MessageContent`. Its payload type is picked by `forwardMessage`
     * first and then by `type`. A missing required key, a wrong value type, a bad number or a
     * failed `require` all end in the catch block below.
     */
    private fun parseContent(): Any {
        return try {
            val mainJson = JSONObject(content)
            // Settings are optional for every message type. When the object is present, a missing
            // "sound" or "frame" reads as 0 through optInt.
            val settingJson = mainJson.optJSONObject("settings")
            var settingObj: MessageSettings? = null
            settingJson?.let {
                val sound = settingJson.optInt("sound")
                val frame = settingJson.optInt("frame")
                settingObj = MessageSettings(
                    sound, frame
                )
            }
            // A forwarded message keeps only its settings from `content`, and the payload comes
            // from `forwardMessage`. A SYSTEM message with a forward fails the `require`. It is
            // then caught and becomes UNSUPPORTED with no settings.
            if (forwardMessage != null) {
                require(type != MessageType.SYSTEM) { "Message with type $type can't have forward message" }
                MessageContent(EmptyContent, settingObj)
            } else {
                when (type) {
                    MessageType.SYSTEM -> {
                        // Both "event" and "version" are mandatory. The version value is thrown
                        // away, but if the key is missing, getInt throws and the whole message
                        // becomes UNSUPPORTED.
                        val eventType = mainJson.getInt("event")
                        mainJson.getInt("version") // scheme version
                        val contentSysObj = mainJson.getJSONObject("content")
                        var chat: Chat? = null
                        // "chat", "profile" and "status" are each optional, and a missing one
                        // leaves that field of `SystemEvent` null. Inside each object that is
                        // present, keys read with getString or getInt are mandatory and fail the
                        // whole parse if absent.
                        val chatJson = contentSysObj.optJSONObject("chat")
                        if (chatJson != null) {
                            val chatId = chatJson.getString("id")
                            val chatName = chatJson.getString("name")
                            // Only id and name come from the JSON. Timestamps, CHANNEL type and
                            // the rest are fixed values.
                            chat = Chat(
                                id = chatId,
                                name = chatName,
                                createdAt = Date(),
                                updatedAt = Date(),
                                chatType = ChatType.CHANNEL,
                                lastMessageAt = null, lastConsultationAt = null, active = true,
                                avatar = null, messageCount = 0, driverId = null, isPrivate = false,
                                isStory = false, creatorId = null, deleteForEveryone = 0, remindPeriod = null
                            )
                        }
                        var profile: User? = null
                        val profileJson = contentSysObj.optJSONObject("profile")
                        if (profileJson != null) {
                            val profileId = profileJson.getString("id")
                            // A missing avatar or nickname becomes an empty string through
                            // optString rather than null.
                            val profileAvatar = profileJson.optString("avatar")
                            val profileNickname = profileJson.optString("nickname")
                            // Only id, avatar and nickname come from the JSON. An empty phone
                            // and ADMIN are fixed values.
                            profile = User(
                                id = profileId,
                                phone = "",
                                avatar = profileAvatar,
                                name = profileNickname,
                                lastSeen = null, consultantTypeId = null, lastConsultationAt = null,
                                profileType = ProfileType.ADMIN
                            )
                        }
                        var carStatus: CarStatus? = null
                        val carStatusJson = contentSysObj.optJSONObject("status")
                        if (carStatusJson != null) {
                            // Inside "status", "chat_id", "code" and "name" are mandatory, while a
                            // missing "color" gives an empty string.
                            val chatId = carStatusJson.getString("chat_id")
                            val signalCode = carStatusJson.getInt("code")
                            val statusName = carStatusJson.getString("name")
                            val statusColor = carStatusJson.optString("color")
                            // The status date is not read from the JSON. It takes this message's
                            // `createTime`, so the status appears to date from when the message
                            // was created.
                            carStatus = CarStatus(
                                chatId = chatId,
                                statusCode = signalCode,
                                name = statusName,
                                checked = null,
                                imgUrl = null,
                                color = statusColor,
                                date = this@MessageUI.createTime
                            )
                        }
                        // `event` holds the raw integer from the JSON. It is not checked against
                        // the SYSTEM_* constants, so an unknown event number still parses.
                        val systemEvent = SystemEvent(
                            event = eventType,
                            chat = chat,
                            profile = profile,
                            carStatus = carStatus
                        )
                        MessageContent(systemEvent, settingObj)
                    }
                    else -> {
                        when (type) {
                            MessageType.JSON -> {
                                // For JSON messages, "content" must be an array of word objects,
                                // each with a mandatory "text". An empty array gives an empty
                                // list.
                                val jsonArray = mainJson.getJSONArray("content")
                                val wordList = arrayListOf<ImageWord>()
                                for (i in 0 until jsonArray.length()) {
                                    val wordObj = jsonArray.getJSONObject(i)
                                    val text = wordObj.getString("text")
                                    // A missing "img_id" defaults to -1, which becomes a null
                                    // image id. An explicit "img_id": -1 is treated the same way.
                                    val imgId = wordObj.optInt("img_id", -1)
                                    if (imgId == -1) {
                                        wordList.add(ImageWord(text, null))
                                    } else {
                                        wordList.add(ImageWord(text, imgId))
                                    }
                                }
                                MessageContent(wordList, settingObj)
                            }
                            MessageType.LINK -> {
                                val contentObj = mainJson.getJSONObject("content")
                                val url = contentObj.getString("url")
                                // The "meta" object is mandatory, but all four of its fields are
                                // optional and become empty strings when missing. The nested
                                // "content" word array follows the same rules as for JSON
                                // messages.
                                val metaObj = contentObj.getJSONObject("meta")
                                val metaName = metaObj.optString("name")
                                val metaTitle = metaObj.optString("title")
                                val metaDescription = metaObj.optString("description")
                                val metaImageUrl = metaObj.optString("image_url")
                                val jsonArray = contentObj.getJSONArray("content")
                                val wordList = arrayListOf<ImageWord>()
                                for (i in 0 until jsonArray.length()) {
                                    val wordObj = jsonArray.getJSONObject(i)
                                    val text = wordObj.getString("text")
                                    val imgId = wordObj.optInt("img_id", -1)
                                    if (imgId == -1) {
                                        wordList.add(ImageWord(text, null))
                                    } else {
                                        wordList.add(ImageWord(text, imgId))
                                    }
                                }
                                val metadata = Metadata(
                                    metaTitle,
                                    metaDescription,
                                    metaName,
                                    metaImageUrl
                                )

                                val unite = Link(
                                    url = url,
                                    content = wordList,
                                    meta = metadata
                                )
                                MessageContent(unite, settingObj)
                            }
                            MessageType.ROUTE -> {
                                val routeArray = arrayListOf<RouteMessage>()
                                // Each route entry needs "first", "last" and an "all" waypoint
                                // array, and each of those needs numeric "lat" and "lon". One bad
                                // entry fails the whole message, not just that route.
                                val routeJsonArray = mainJson.getJSONArray("content")
                                for (j in 0 until routeJsonArray.length()) {
                                    val routeJson = routeJsonArray.getJSONObject(j)
                                    val startCord = routeJson.getJSONObject("first")
                                    val startRoute = Route(
                                        latitude = startCord.getDouble("lat"),
                                        longitude = startCord.getDouble("lon")
                                    )

                                    val endCord = routeJson.getJSONObject("last")
                                    val endRoute = Route(
                                        latitude = endCord.getDouble("lat"),
                                        longitude = endCord.getDouble("lon")
                                    )

                                    val markerArray = arrayListOf<Route>()
                                    val allMarkersJson = routeJson.getJSONArray("all")
                                    for (k in 0 until allMarkersJson.length()) {
                                        val makerJson = allMarkersJson.getJSONObject(k)
                                        val marker = Route(
                                            latitude = makerJson.getDouble("lat"),
                                            longitude = makerJson.getDouble("lon")
                                        )
                                        markerArray.add(marker)
                                    }
                                    // The polyline is optional and stays null when the key is
                                    // absent.
                                    val polyline = routeJson.optString("polyline", null)
                                    val routeMessage = RouteMessage(
                                        startCoordinate = startRoute,
                                        endCoordinate = endRoute,
                                        waypoints = markerArray,
                                        polyline = polyline
                                    )
                                    routeArray.add(routeMessage)
                                }
                                MessageContent(routeArray, settingObj)
                            }
                            MessageType.GPS -> {
                                val contentObj = mainJson.getJSONObject("content")
                                // Both branches below overwrite these zero starting values, so 0.0
                                // is never used as a real coordinate.
                                var latitude = 0.0
                                var longitude = 0.0
                                // When "name" is present, it takes priority over the numeric
                                // fields and is read as "lat, lon". For example, "55.75, 37.61"
                                // splits into 55.75 and 37.61. If the text has no comma, first()
                                // and last() are the same part, so latitude equals longitude. Text
                                // that is not a number throws and the message becomes UNSUPPORTED.
                                val name = contentObj.optString("name", null)
                                if (name != null) {
                                    val lalolArray = name.split(",")
                                    latitude = lalolArray.first().trim().toDouble()
                                    longitude = lalolArray.last().trim().toDouble()
                                } else {
                                    // Without "name", both "latitude" and "longitude" are
                                    // mandatory numbers.
                                    latitude = contentObj.getDouble("latitude")
                                    longitude = contentObj.getDouble("longitude")
                                }
                                val geoMessage = GeoMessage(
                                    latitude = latitude,
                                    longitude = longitude
                                )
                                MessageContent(geoMessage, settingObj)
                            }
                            MessageType.IMAGE, MessageType.VOICE, MessageType.DOCUMENT, MessageType.VIDEO -> {
                                // The media kinds share one reader. "id", "url", "name" and "size"
                                // are mandatory. "thumbnail" may be null, a missing width or
                                // height defaults to 0, and a missing "duration" defaults to 0
                                // through optLong.
                                val contentObj = mainJson.getJSONObject("content")
                                val id = contentObj.getString("id")
                                val url = contentObj.getString("url")
                                val name = contentObj.getString("name")
                                val previewImageUrl = contentObj.optString("thumbnail", null)
                                val width = contentObj.optInt("width", 0)
                                val height = contentObj.optInt("height", 0)
                                val size = contentObj.getLong("size")
                                val duration = contentObj.optLong("duration")

                                // A size of -1 is accepted only when `localPath` is set. For
                                // example, size -1 with a null `localPath` fails here, and the
                                // message becomes UNSUPPORTED.
                                require(size != -1L || localPath != null) { "Error: wrong file size" }

                                when (type) {
                                    MessageType.IMAGE -> {
                                        val image = BaseMedia.Image(
                                            id = id,
                                            url = url,
                                            name = name,
                                            thumbUrl = previewImageUrl,
                                            width = width,
                                            height = height,
                                            size = size
                                        )
                                        MessageContent(image, settingObj)
                                    }

                                    MessageType.VOICE -> {
                                        val audio = BaseMedia.Audio(
                                            id = id,
                                            url = url,
                                            name = name,
                                            thumbUrl = previewImageUrl,
                                            width = width,
                                            height = height,
                                            size = size,
                                            duration = duration
                                        )
                                        MessageContent(audio, settingObj)
                                    }

                                    MessageType.VIDEO -> {
                                        val audio = BaseMedia.Video(
                                            id = id,
                                            url = url,
                                            name = name,
                                            thumbUrl = previewImageUrl,
                                            width = width,
                                            height = height,
                                            size = size,
                                            duration = duration
                                        )
                                        MessageContent(audio, settingObj)
                                    }

                                    MessageType.DOCUMENT -> {
                                        // Documents keep only the identity, URL, name, thumbnail
                                        // and size. The width, height and duration that were read
                                        // above are dropped.
                                        val file = BaseMedia.File(
                                            id = id,
                                            url = url,
                                            name = name,
                                            thumbUrl = previewImageUrl,
                                            size = size
                                        )
                                        MessageContent(file, settingObj)
                                    }

                                    else -> throw JSONException("message type $type is not supported")
                                }
                            }
                            else -> throw JSONException("message type $type is not supported")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception lands here, including failed `require` calls and number-format errors.
            // The message is re-typed UNSUPPORTED and its settings are dropped even if they
            // parsed. Types without a branch above, UNSUPPORTED among them, throw and end here
            // too. For that reason copy() keeps them UNSUPPORTED.
            type = MessageType.UNSUPPORTED
            MessageContent(EmptyContent, null)
        }
    }

    /**
     * The content type depends on MessageType. SYSTEM gives SystemEvent, JSON gives a list of
     * ImageWord, LINK gives Link, ROUTE gives a list of RouteMessage, GPS gives GeoMessage, and
     * media types give a BaseMedia subtype. Forwards and failures give an empty placeholder.
     */
    data class MessageContent<T>(
        val content: T,
        val settings: MessageSettings?
    ) : Serializable

    /**
     * Holds two integers read with optInt, so each is 0 when its key is absent.
     */
    data class MessageSettings(
        val sound: Int,
        val frame: Int
    ) : Serializable

    /**
     * This is the shared payload for forwarded and unparseable messages. It is private, so outside
     * code only reaches it through `MessageContent.content`.
     */
    private object EmptyContent : Serializable {
        /**
         * Java deserialization would otherwise make a second instance. Returning the singleton
         * keeps identity comparisons with `EmptyContent` valid after a serialize round trip.
         */
        private fun readResolve(): Any = EmptyContent
    }

    /**
     * Any of `chat`, `profile` and `carStatus` may be null, depending on which objects the JSON
     * contained. `profile` is a var, so it can be replaced after parsing.
     */
    data class SystemEvent(
        val event: Int,
        val chat: Chat?,
        var profile: User?,
        val carStatus: CarStatus?
    ) : Serializable

    /**
     * Coordinates come either from the parsed "name" text or from the numeric fields, as described
     * in the GPS branch.
     */
    data class GeoMessage(
        val latitude: Double,
        val longitude: Double
    ) : Serializable

    /**
     * `waypoints` holds the "all" array in JSON order. The start and end points are stored
     * separately from it.
     */
    data class RouteMessage(
        val startCoordinate: Route,
        val waypoints: ArrayList<Route>,
        val endCoordinate: Route,
        val polyline: String?
    ) : Serializable

    /**
     * The parser in this class does not read any of these constants. The event stored in
     * `SystemEvent` is the raw integer from the JSON.
     */
    companion object {
        const val ERROR_TRANSFER = 1
        const val ERROR_SEND = 2

        const val SYSTEM_CREATE_CHAT = 1
        const val SYSTEM_ADD_PARTICIPANT = 2
        const val SYSTEM_DELETE_PARTICIPANT = 3
        const val SYSTEM_EXIT_PARTICIPANT = 4
        const val SYSTEM_EDIT_CHAT_NAME = 5
        const val SYSTEM_EDIT_CHAT_AVATAR = 6
        const val SYSTEM_EDIT_CHAT_STORY = 7
        const val SYSTEM_EDIT_CHAT_PRIVATE = 8
        const val SYSTEM_CHANGE_STATUS = 10
        const val SYSTEM_REMIND_CHANGE_STATUS = 11
        const val SYSTEM_REMIND_MESSAGE = 12
    }
}
