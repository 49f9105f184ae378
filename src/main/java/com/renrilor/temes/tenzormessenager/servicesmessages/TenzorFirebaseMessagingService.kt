/*
 * Handles incoming push messages when RabbitService reports no live connection, and keeps the push
 * token registered. Each push is parsed from its data map and then handed to the main thread.
 * There, new messages go to chatsAndMessagesService, and their ids are queued per chat in
 * receivedMessages or receivedFCMMessages. The two confirm methods drain those queues in batches,
 * with at most one batch per queue at a time, guarded by the disposables. After each chat's reply
 * they schedule themselves again, so ids queued in the meantime go out next. Every call in this
 * class that reads or changes the queue maps runs on the main thread.
 */
package com.renrilor.temes.tenzormessenager.servicesmessages

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.NotificationCenter
import com.renrilor.temes.tenzormessenager.data.SoundHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageStatus
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService
import com.renrilor.temes.tenzormessenager.servicesmessages.models.MessageFCM
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class TenzorFirebaseMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var httpHelper: HttpHelper

    @Inject
    lateinit var app: Application

    @Inject
    lateinit var dbHelper: DbHelper

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var globalSetting: GlobalSetting

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var soundHelper: SoundHelper

    @Inject
    lateinit var chatsAndMessagesService: ChatsAndMessagesService

    /**
     * Holds the running batch for receivedMessages. While it is set and not disposed,
     * confirmReceiveMessages returns without starting another batch.
     */
    private var confirmReceiveMessagesDisposable: Disposable? = null
    private var confirmFCMReceiveMessagesDisposable: Disposable? = null

    /**
     * Maps a chat id to the local ids of received messages still awaiting confirmation. Each list
     * holds at most 20 ids, because onMessageReceived stops adding at that size.
     */
    internal val receivedMessages = HashMap<String, ArrayList<Long>>()
    /**
     * Holds STATUS_SEND messages per chat, also capped at 20. Whole messages are kept so that a
     * failed batch can show its last one in a notification.
     */
    internal val receivedFCMMessages = HashMap<String, ArrayList<MessageFCM>>()

    override fun onCreate() {
        super.onCreate()
        // Injection happens here, before any handler reads a field. The !! throws if the
        // application component has not been built.
        App.applicationComponent!!.inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // A missing key reads as an empty string, so the emptiness checks choose the branch, and
        // "message" wins over "new_message".
        val messageRaw = data["message"] ?: ""
        val fcmMessageRaw = data["new_message"] ?: ""
        if (messageRaw.isNotEmpty()) {
            // While the RabbitService connection is up, the push is ignored.
            if (RabbitService.connected) return
            try {
                val messageType = object : com.google.gson.reflect.TypeToken<ReceiveMessage>() {}.type
                // A malformed payload throws from fromJson and is swallowed by the empty catch.
                // The posted block runs later, so it is outside that try.
                val message = gson.fromJson<ReceiveMessage>(messageRaw, messageType)
                // Posting to the main looper keeps every access to receivedMessages on one thread.
                Handler(Looper.getMainLooper()).post {
                    chatsAndMessagesService.onNewMessage(message)
                    val chatId = message.chatId
                    val messages = receivedMessages[chatId]
                    if (messages == null) {
                        receivedMessages[chatId] = object : ArrayList<Long>() {
                            init {
                                add(message.localId)
                            }
                        }
                    } else {
                        // Once a chat has 20 pending ids, later ids are not queued for
                        // confirmation.
                        if (messages.size < 20) {
                            messages.add(message.localId)
                        }
                    }
                    // Starts a batch now, or does nothing if one is running. In that case the
                    // running batch's delayed re-call picks the new id up.
                    confirmReceiveMessages()
                }
            } catch (t: Exception) {
            }
        } else if (fcmMessageRaw.isNotEmpty()) {
            if (RabbitService.connected) return
            try {
                val messageType = object : com.google.gson.reflect.TypeToken<MessageFCM>() {}.type
                val message = gson.fromJson<MessageFCM>(fcmMessageRaw, messageType)
                Handler(Looper.getMainLooper()).post {
                    // A message whose author is the current profile is treated as read. For
                    // example, STATUS_SEND from profileId becomes STATUS_READ and only updates
                    // the last-read id.
                    val fixedMessage = if (message.messageStatus != Message.STATUS_READ && message.authorId == globalSetting.profileId) {
                        message.copy(messageStatus = Message.STATUS_READ)
                    } else {
                        message
                    }
                    // STATUS_SEND is queued for confirmation, and STATUS_READ moves the read
                    // marker. Any other status is ignored.
                    if (fixedMessage.messageStatus == Message.STATUS_SEND) {
                        val chatId = fixedMessage.chatId
                        val messages = receivedFCMMessages[chatId]
                        if (messages == null) {
                            receivedFCMMessages[chatId] = object : ArrayList<MessageFCM>() {
                                init {
                                    add(fixedMessage)
                                }
                            }

                        } else {
                            // Same cap of 20 as the other queue.
                            if (messages.size < 20) {
                                messages.add(fixedMessage)
                            }
                        }
                        confirmFCMReceiveMessages()
                    } else if (fixedMessage.messageStatus == Message.STATUS_READ) {
                        updateLastReadLocalId(fixedMessage.chatId, fixedMessage.messageLocalId)
                    }
                }
            } catch (t: Exception) {
                Log.d("mym", "Exception: $t")
            }
        }
    }

    /**
     * Writes the read marker on the io scheduler. Then, on the main thread, it refreshes the
     * new-message notification with the chat the database returns, passing false.
     */
    private fun updateLastReadLocalId(chatId: String, localId: Long) {
        dbHelper.updateLastReadId(chatId, localId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { chat ->
                            NotificationCenter.showNewMessageNotification(this, chat, false)
                        },
                        { error ->
                            Log.e("CCC", "sendRegistrationToServer error " + error.message)
                        }
                )
    }

    /**
     * Sends one confirmation per chat for a snapshot of the queued ids. It starts only when
     * something is queued and no earlier batch is still running.
     */
    internal fun confirmReceiveMessages() {
        if (!receivedMessages.isEmpty() && (confirmReceiveMessagesDisposable == null || confirmReceiveMessagesDisposable!!.isDisposed)) {
            val statuses = ArrayList<MessageStatus>()
            val sentIds = HashMap<String, List<Long>>()
            // Each list is copied, so ids added while the batch runs are not part of the sent set.
            // sentIds records exactly what went out for each chat.
            receivedMessages.forEach { (t, u) ->
                val ids = ArrayList(u)
                sentIds[t] = ids
                statuses.add(MessageStatus(t, ids))
            }
            confirmReceiveMessagesDisposable = Flowable.fromIterable(statuses)
                    .flatMap { message ->
                        dataManager.confirmReceiveMessages(message)
                                .onErrorResumeNext(Single.just(Any()))
                                .map { message }.toFlowable()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            {
                                // Example: chat a sent [1, 2] and 3 arrived meanwhile, so the
                                // queue is [1, 2, 3]. removeAll leaves [3], and the key stays
                                // until a later batch clears it.
                                val pending = receivedMessages[it.id]
                                pending?.removeAll(sentIds[it.id] ?: emptyList<Long>())
                                if (pending != null && pending.isEmpty()) {
                                    receivedMessages.remove(it.id)
                                }
                                val handler = Handler(Looper.getMainLooper())
                                // Each chat's reply schedules a re-call 100 ms later. It starts
                                // the next batch for whatever is still queued once this one has
                                // finished, and it stops the loop when both conditions fail.
                                handler.postDelayed({
                                    confirmReceiveMessages()
                                }, 100)
                            },
                            { error ->
                                Log.e("CCC", "sendRegistrationToServer error " + error.message)
                            }
                    )
        }
    }

    /**
     * Uses the same batching as confirmReceiveMessages. The difference is that the reply carries
     * message models that are passed on, and a failed request raises a notification instead.
     */
    internal fun confirmFCMReceiveMessages() {
        if (!receivedFCMMessages.isEmpty() && (confirmFCMReceiveMessagesDisposable == null || confirmFCMReceiveMessagesDisposable!!.isDisposed)) {
            val statuses = ArrayList<Pair<String, ArrayList<MessageFCM>>>()
            val sentMessages = HashMap<String, List<MessageFCM>>()
            receivedFCMMessages.forEach { (t, u) ->
                val batch = ArrayList(u)
                sentMessages[t] = batch
                statuses.add(Pair(t, batch))
            }
            confirmFCMReceiveMessagesDisposable = Flowable.fromIterable(statuses)
                    .flatMap { message ->
                        val messageLocalIds = message.second.map { it.messageLocalId }
                        val messageStatus = MessageStatus(message.first, messageLocalIds)
                        dataManager.confirmReceiveFCMMessages(messageStatus)
                                .map {
                                    // The reply is mapped to message models, and each one is
                                    // handed to chatsAndMessagesService on the main thread. This
                                    // is the same destination the "message" push path uses.
                                    val messages = RabbitMapper.mapMessageListModels(it)
                                    Handler(Looper.getMainLooper()).post {
                                        messages.forEach { message ->
                                            chatsAndMessagesService.onNewMessage(message)
                                        }
                                    }
                                    Any()
                                }
                                .onErrorResumeNext { error: Throwable ->
                                    showNotification(message.second.last())
                                    Single.just(Any())
                                }
                                .map { messageStatus }.toFlowable()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            {
                                // The status was built with the chat key as its first argument, so
                                // this removes that chat's sent messages.
                                val pending = receivedFCMMessages[it.id]
                                // Messages added to the chat after the snapshot remain and go out
                                // in the next batch.
                                pending?.removeAll(sentMessages[it.id] ?: emptyList<MessageFCM>())
                                if (pending != null && pending.isEmpty()) {
                                    receivedFCMMessages.remove(it.id)
                                }
                                val handler = Handler(Looper.getMainLooper())
                                // Re-runs the batch check after 100 ms, as in
                                // confirmReceiveMessages.
                                handler.postDelayed({
                                    confirmFCMReceiveMessages()
                                }, 100)
                            },
                            { error ->
                                Log.e("CCC", "sendRegistrationToServer error " + error.message)
                            }
                    )
        }
    }

    /**
     * Reads the chat on io and applies the filters against it on the main thread. If the lookup
     * fails, only the global notification switch is checked, so a chat missing from the database
     * still gets a notification.
     */
    internal fun showNotification(messageFCM: MessageFCM) {
        dbHelper.getFullChat(messageFCM.chatId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { chat ->
                            if (globalSetting.enableNotification && chat.active && chat.activeParticipant && !chat.mute && chat.newMessageCount >= 0 && chat.id != NotificationCenter.currentOpenChat) {
                                showFCMNotification(messageFCM)
                            }
                        },
                        {
                            if (globalSetting.enableNotification) {
                                showFCMNotification(messageFCM)
                            }
                        }
                )
    }

    private fun showFCMNotification(fcm: MessageFCM) {
        try {
            // The sound and the notification share one try, so an exception from the sound step
            // also skips the notification.
            val sound = globalSetting.defaultReceiveSound
            soundHelper.listenToNotification(sound)
            NotificationCenter.showFailedFCMMessageNotification(this, fcm)
        } catch (t: Exception) {
        }
    }

    override fun onNewToken(token: String) {
        // The push token is sent only while an access token is stored.
        if (globalSetting.accessToken != null) {
            sendRegistrationToServer()
        }
    }

    private fun sendRegistrationToServer() {
        // Runs on io; the result is ignored and a failure is only logged.
        dataManager.updatePushTokenWithSaveTask()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        { error ->
                            Log.e("CCC", "sendRegistrationToServerFirebase error " + error.message)
                        }
                )
    }
}
