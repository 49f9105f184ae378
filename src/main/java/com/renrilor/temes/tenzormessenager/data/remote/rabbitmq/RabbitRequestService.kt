/*
 * Serializes chat messages, status updates, update requests, presence and chat-user events to JSON
 * with Gson, hands them to a RabbitService for publishing, and asks that service to bind presence
 * routing keys. Every publish or bind first reads the shared RabbitService.connected flag. The
 * Single-returning methods do nothing until subscribed, then fail with ConnectException when
 * disconnected or with whatever the service threw; the two event senders return nothing and drop
 * failures. Each instance registers itself as the service's listener when constructed.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq

import android.content.Context
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ChatUserEvent
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.UpdatedMessagesPack
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.UserEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import java.net.ConnectException

class RabbitRequestService(
    private val context: Context,
    private val service: RabbitService,
    private val gson: Gson,
    private val globalSetting: GlobalSetting
) : RabbitService.OnRabbitListener {

    companion object {
        /**
         * Each template has one %s slot filled with RABBIT_VERSION, so this key becomes
         * "chat.2.0.0.send_message".
         */
        const val ROUTING_KEY_CHAT = "chat.%s.send_message"
        const val ROUTING_KEY_STATUS = "chat.%s.set_message_status"
        const val ROUTING_UPDATED_MESSAGES = "#.%s.get_updated_messages"
        const val EXCHANGE_MESSAGE_SERVER = "service.chat"
        const val EXCHANGE_UPDATED_MESSAGES = "chat"
        const val EXCHANGE_USER_EVENT = "service.presence"
        const val RABBIT_VERSION = "2.0.0"

        // A chat id of the form "idA:idB" maps to the other participant's profile exchange
        fun getExchange(chatId: String, myId: String): String {
            // Example: chatId "7:9" with myId "9" gives "profile.7", and with myId "7" gives
            // "profile.9". Only the first two parts of the split are read.
            return if (chatId.contains(":")) {
                val list = chatId.split(":")
                if (list[0] == myId) "profile.${list[1]}"
                else "profile.${list[0]}"
            } else {
                // A chat id without a colon gives the user's own profile exchange when it equals
                // myId, otherwise a "chat." exchange, such as "chat.42".
                if (chatId == myId) "profile.$chatId"
                else "chat.$chatId"
            }
        }
    }

    init {
        // Registers for connection callbacks as soon as the object is built.
        service.subscribeOnRabbitListeners(this)
    }

    fun sendMessageToChat(message: Message): Single<Any> {
        // Serialization and the connection check run at subscribe time, not when this method is
        // called.
        return Single.create {
            val type = object : TypeToken<Message>() {}.type
            val data = gson.toJson(message, type)
            if (RabbitService.connected) {
                try {
                    service.sendMessage(EXCHANGE_MESSAGE_SERVER, String.format(ROUTING_KEY_CHAT, RABBIT_VERSION), data)
                    // Success carries only a placeholder object, meaning sendMessage returned
                    // without throwing.
                    it.onSuccess(Any())
                } catch (ex: Exception) {
                    // tryOnError keeps an error raised after disposal away from RxJava's global
                    // error handler.
                    it.tryOnError(ex)
                }
            } else {
                it.tryOnError(ConnectException("Rabbit is disconnected"))
            }
        }
    }

    /**
     * Same flow as sendMessageToChat; only the routing key differs.
     */
    fun sendMessageStatusChat(message: Message): Single<Any> {
        return Single.create {
            val type = object : TypeToken<Message>() {}.type
            val data = gson.toJson(message, type)
            if (RabbitService.connected) {
                try {
                    service.sendMessage(EXCHANGE_MESSAGE_SERVER, String.format(ROUTING_KEY_STATUS, RABBIT_VERSION), data)
                    it.onSuccess(Any())
                } catch (ex: Exception) {
                    it.tryOnError(ex)
                }
            } else {
                it.tryOnError(ConnectException("Rabbit is disconnected"))
            }
        }
    }

    fun sendUserEvent(event: UserEvent) {
        if (RabbitService.connected) {
            // Uses the same key shape that bindToPresenceExchange binds for a profile id.
            val routingKey = "service.presence.${event.id}"
            val type = object : TypeToken<UserEvent>() {}.type
            val data = gson.toJson(event, type)
            try {
                service.sendEvent(EXCHANGE_USER_EVENT, routingKey, "system.user.event", data, 2000)
            } catch (ex: Exception) {
            }
        }
    }

    fun sendChatUserEvent(userEvent: ChatUserEvent, chatId: String) {
        if (RabbitService.connected) {
            // Throws if profileId is unset, but only while connected, because the check above runs
            // first.
            val profileId = globalSetting.profileId!!
            val routingKey = getExchange(chatId, profileId)
            val type = object : TypeToken<ChatUserEvent>() {}.type
            val data = gson.toJson(userEvent, type)
            try {
                // The value from getExchange sits where sendUserEvent passes EXCHANGE_USER_EVENT,
                // with "device.all" in the routing-key position.
                service.sendEvent(routingKey, "device.all", "system.chat_user.event", data, 2000)
            } catch (ex: Exception) {
            }
        }
    }

    fun bindToPresenceExchange(profileId: String): Single<Any> {
        return Single.create {
            if (RabbitService.connected) {
                try {
                    val routingKey = "service.presence.$profileId"
                    service.bindQueue(EXCHANGE_USER_EVENT, routingKey)
                    it.onSuccess(Any())
                } catch (ex: Exception) {
                    it.tryOnError(ex)
                }
            } else {
                it.tryOnError(ConnectException("Rabbit is disconnected"))
            }
        }
    }

    /**
     * Binds the ids in list order within one subscription. An empty list succeeds at once without
     * binding anything.
     */
    fun bindToPresenceExchange(profileIds: List<String>): Single<Any> {
        return Single.create { emmiter ->
            try {
                for (profileId in profileIds) {
                    // The flag is checked again before each bind. A drop partway through ends with
                    // ConnectException, and bindings already made stay in place.
                    if (RabbitService.connected) {
                        if (emmiter.isDisposed) {
                            // Breaking out still reaches onSuccess, which RxJava ignores on a
                            // disposed emitter.
                            break
                        }
                        val routingKey = "service.presence.$profileId"
                        service.bindQueue(EXCHANGE_USER_EVENT, routingKey)
                    } else {
                        emmiter.tryOnError(ConnectException("Rabbit is disconnected"))
                        return@create
                    }
                }
                emmiter.onSuccess(Any())
            } catch (ex: Exception) {
                // One failed bind skips all remaining ids.
                emmiter.tryOnError(ex)
            }
        }
    }

    fun getUpdatedMessages(updPack: UpdatedMessagesPack): Single<Any> {
        return Single.create {
            val type = object : TypeToken<UpdatedMessagesPack>() {}.type
            val data = gson.toJson(updPack, type)
            if (RabbitService.connected) {
                try {
                    // The Single reports only that the request was published. No updated messages
                    // come back through it.
                    service.sendMessage(EXCHANGE_UPDATED_MESSAGES, String.format(ROUTING_UPDATED_MESSAGES, RABBIT_VERSION), data)
                    it.onSuccess(Any())
                } catch (ex: Exception) {
                    it.tryOnError(ex)
                }
            } else {
                it.tryOnError(ConnectException("Rabbit is disconnected"))
            }
        }
    }

    /**
     * These callbacks take no action, so callers rely on RabbitService.connected for connection
     * state.
     */
    override fun onOpen() {

    }

    override fun onClosed() {

    }

    override fun onAuthException(login: String?, password: String?) {

    }
}
