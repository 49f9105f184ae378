/*
 * Decodes RabbitMQ messages into model objects with Gson, choosing the model by the AMQP type
 * property, and hands them to listeners on the Android main thread. Constructing the class
 * registers it with the RabbitService. Each onMessage call parses on the caller's thread, then
 * posts delivery through a main-looper Handler. Callbacks therefore reach whichever listeners are
 * set when the post runs. Chat user events are dropped when too old, judged by a server-adjusted
 * clock built from GlobalSetting. Parse or validation failures and unknown types are logged, and
 * the message is discarded.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Chat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatStatus
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ChatUserEvent
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ErrorMessage
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessagesDelete
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ToastMessage
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.UpdateChatDriver
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.UserEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rabbitmq.client.AMQP

class RabbitReceiveService(
    private val service: RabbitService,
    private var globalSetting: GlobalSetting,
    private val gson: Gson
) : RabbitService.OnRabbitMsgListener {

    /**
     * Values matched exactly against the AMQP type property of each incoming message; a type not
     * listed here falls through to the unsupported-type log.
     */
    companion object {
        const val TYPE_MESSAGES = "chat.messages"
        const val TYPE_MESSAGE = "chat.message"
        const val TYPE_MESSAGE_STATUS = "chat.message.status"
        const val TYPE_CHAT_STATUS = "chat.update"
        const val TYPE_CHAT_MODEL = "chat.model_update"
        const val TYPE_CHAT_USER_EVENT = "system.chat_user.event"
        const val TYPE_CHAT_MESSAGE_DELETE = "chat.message.delete"
        const val TYPE_MESSAGE_ERROR = "chat.messages.send.error"

        const val TYPE_USER_EVENT = "system.user.event"
        const val TYPE_TOAST_MESSAGE = "toast_message"
        const val TYPE_CHAT_DRIVER = "chat.driver_update"
        const val TYPE_CHAT_CAR_STATUS = "chat.car_status"
    }

    /**
     * Receives chat-related events; every method is called on the main thread via mainHandler.
     */
    interface OnNewMessage {
        fun onNewMessage(message: ReceiveMessage)
        fun onUpdatedChatStatus(chatStatus: ChatStatus)
        fun onUpdatedChat(chat: Chat)
        fun onDeleteMessages(message: MessagesDelete)
        fun onNewChatUserEvent(event: ChatUserEvent)
        fun onNewErrorMessage(errorMessage: ErrorMessage)
        fun onUpdateChatDriver(chatDriver: UpdateChatDriver)
        fun onUpdatedCarStatus(carStatus: CarStatus)
    }

    interface OnUserOnline {
        fun onUserEvent(
            event: UserEvent
        )
    }

    /**
     * Both listeners are read inside the posted lambdas, not at parse time. A listener set before
     * the post runs still receives the event, and a null listener silently drops it.
     */
    var onNewMessage: OnNewMessage? = null
    var onUserOnline: OnUserOnline? = null
    /**
     * Handler on the main looper, so that the UI-facing callbacks and the Toast run on the main
     * thread whatever thread delivers the broker message.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // Registration happens during construction, so messages can arrive before onNewMessage or
        // onUserOnline are assigned; such events are dropped.
        service.subscribeOnRabbitMsgListeners(this)
    }

    /**
     * Parses the payload synchronously and only posts the listener call. An exception thrown later
     * inside a posted lambda is not covered by this try block.
     */
    override fun onMessage(properties: AMQP.BasicProperties?, text: String) {
        // Null properties give a null type, which matches no branch and is logged as unsupported.
        val type = properties?.type
        try {
            when (type) {
                TYPE_MESSAGE -> {
                    val message = gson.fromJson(text, ReceiveMessage::class.java)
                    // A full chat message must carry content. The exception is caught below, so an
                    // empty message is logged and never delivered.
                    if (message.content == null) throw NullPointerException("Message $message has no content")
                    mainHandler.post {
                        onNewMessage?.onNewMessage(message)
                    }
                }

                TYPE_MESSAGES -> {
                    val messages: List<ReceiveMessage>? =
                        gson.fromJson(text, object : TypeToken<List<ReceiveMessage>>() {}.type)
                    if (messages == null) throw NullPointerException("Messages $messages has no content")
                    mainHandler.post {
                        messages.forEach {
                            onNewMessage?.onNewMessage(it)
                        }
                    }
                }
                TYPE_MESSAGE_STATUS -> {
                    val message = gson.fromJson(text, ReceiveMessage::class.java)
                    // Status updates share the ReceiveMessage model and the onNewMessage callback;
                    // they are told apart by having no content, so a status carrying content is
                    // rejected.
                    if (message.content != null) throw IllegalArgumentException("Message status $message has content")
                    mainHandler.post {
                        onNewMessage?.onNewMessage(message)
                    }
                }

                TYPE_CHAT_STATUS -> {
                    val chatStatus = gson.fromJson(text, ChatStatus::class.java)
                    mainHandler.post {
                        onNewMessage?.onUpdatedChatStatus(chatStatus)
                    }
                }
                TYPE_CHAT_MODEL -> {
                    val chat = gson.fromJson(text, Chat::class.java)
                    mainHandler.post {
                        onNewMessage?.onUpdatedChat(chat)
                    }
                }
                TYPE_CHAT_MESSAGE_DELETE -> {
                    val messagesDelete = gson.fromJson(text, MessagesDelete::class.java)
                    mainHandler.post {
                        onNewMessage?.onDeleteMessages(messagesDelete)
                    }
                }
                TYPE_CHAT_USER_EVENT -> {
                    // Events published more than 1500 ms ago (by server-adjusted time) are ignored
                    val serverTime = globalSetting.serverTime
                    val synchronizeTime = globalSetting.synchronizeTime
                    // A non-positive serverTime or synchronizeTime means no sync has happened, so
                    // the device clock is used. Otherwise server "now" is serverTime plus the time
                    // elapsed since synchronizeTime. Example: serverTime 10000, synchronizeTime
                    // 4000 and device time 5000 give 11000. A publish time of 9600 is 1400 old and
                    // is delivered; 9400 is 1600 old and is dropped.
                    val currentTime = if (serverTime <= 0L || synchronizeTime <= 0L) {
                        System.currentTimeMillis()
                    } else {
                        serverTime + (System.currentTimeMillis() - synchronizeTime)
                    }
                    val publishTime = properties?.timestamp?.time
                    // An event without a broker timestamp cannot be aged, so it is always
                    // delivered.
                    if (publishTime == null || currentTime - publishTime <= 1500) {
                        val chatUserEvent = gson.fromJson(text, ChatUserEvent::class.java)
                        mainHandler.post {
                            onNewMessage?.onNewChatUserEvent(chatUserEvent)
                            // Each fresh chat user event also counts as the user being online,
                            // stamped with the broker timestamp.
                            onUserOnline?.onUserEvent(
                                UserEvent(
                                    chatUserEvent.userId,
                                    properties?.timestamp,
                                    UserEvent.EVENT_ONLINE
                                )
                            )
                        }
                    }
                }
                TYPE_MESSAGE_ERROR -> {
                    val errorMessage = gson.fromJson(text, ErrorMessage::class.java)
                    mainHandler.post {
                        onNewMessage?.onNewErrorMessage(errorMessage)
                    }
                }
                TYPE_USER_EVENT -> {
                    val userStatus =
                        gson.fromJson(text, UserEvent::class.java).copy(date = properties?.timestamp)
                    mainHandler.post {
                        onUserOnline?.onUserEvent(userStatus)
                    }
                }
                TYPE_TOAST_MESSAGE -> {
                    val toastMessage = gson.fromJson(text, ToastMessage::class.java)
                    mainHandler.post {
                        // A toast with null text shows nothing. The application context is used so
                        // the toast does not depend on any activity.
                        toastMessage.text?.let {
                            Toast.makeText(service.context.applicationContext, it, Toast.LENGTH_LONG ).show()
                        }
                    }
                }
                TYPE_CHAT_DRIVER -> {
                    val updateChatDriver = gson.fromJson(text, UpdateChatDriver::class.java)
                    mainHandler.post {
                        onNewMessage?.onUpdateChatDriver(updateChatDriver)
                    }
                }
                TYPE_CHAT_CAR_STATUS -> {
                    val carStatus = gson.fromJson(text, CarStatus::class.java)
                    mainHandler.post {
                        onNewMessage?.onUpdatedCarStatus(carStatus)
                    }
                }
                else -> Log.e("CCC", " Type $type is unsuported")
            }
        } catch (e: Exception) {
            // Gson syntax errors and the validation exceptions above end here, so a bad payload is
            // logged and skipped instead of failing the consumer.
            Log.e("CCC", "Error: bad content: ${e.message}")
        }
    }

}
