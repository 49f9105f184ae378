/*
 * Replays work queued in the local database and then sends messages still marked unsent. Each
 * stored task's JSON content is parsed by its type and sent through the matching remote call, and
 * the task row is deleted only once that call succeeds. Tasks run one after another. Only after
 * all of them finish are up to 1000 unsent messages loaded, mapped and sent to chats in order,
 * with send errors skipped. The returned Single emits the last send result, or a new placeholder
 * object when nothing was sent.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import android.content.Context

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper
import com.renrilor.temes.tenzormessenager.data.local.tasks.BaseTask
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatSettings
import com.renrilor.temes.tenzormessenager.data.remote.http.models.DeleteMessages
import com.renrilor.temes.tenzormessenager.data.remote.http.models.PushToken
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ParticipantSettings
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Holds the stores and transports that tasks and messages are replayed through; no mutable state
 * is kept between calls.
 */
class TasksService(
        val context: Context,
        val gson: Gson,
        val chatsAndMessagesService: ChatsAndMessagesService,
        val httpHelper: HttpHelper,
        val dbHelper: DbHelper,
        val globalSetting: GlobalSetting,
        val rabbitRequestService: RabbitRequestService
) {

    /**
     * Errors from reading tasks or loading unsent messages are not caught and fail the returned
     * Single, while errors from single requests are swallowed. The subscribeOn(Schedulers.io())
     * further down still moves the subscription of the whole chain, task reading included, onto
     * the io scheduler.
     */
    fun tryToDoneTasks(): Single<Any> = dbHelper.getTasks()
            .collectInto(arrayListOf<BaseTask>()) { list: ArrayList<BaseTask>, task: BaseTask -> list.add(task) }
            .toFlowable()
            .switchMap {
                // Each per-task Flowable is only assembled here and stays cold, so no request is
                // sent until concat subscribes to it.
                val list = arrayListOf<Flowable<out Any?>>()
                it.forEach {
                    // A task is removed from the database only after its request succeeded
                    val deleteTask = dbHelper.deleteTask(it.id).cast(Any::class.java).toFlowable()

                    // An unknown task type throws here and is caught below, so only this task is
                    // dropped and later tasks and message sending still run.
                    val event = try { when (it.type) {
                        // The content holds a full Message whose status is reported over the
                        // Rabbit request service.
                        BaseTask.TYPE_SENT_STATUS_MESSAGE -> {

                            // A parse failure in content also throws and is caught below, dropping
                            // only this task.
                            val message = gson.fromJson<Message>(it.content, object : TypeToken<Message>() {}.type)

                            // This onErrorResumeNext covers both the request and the row deletion,
                            // so a failure in either ends this task's flow empty and leaves the
                            // row for a later call. The same pattern holds in every branch below.
                            rabbitRequestService.sendMessageStatusChat(message)
                                    .toFlowable()
                                    .switchMap { deleteTask }
                                    .onErrorResumeNext(Flowable.empty())
                        }
                        BaseTask.TYPE_UPDATE_PUSH_TOKEN -> {
                            val pushToken = gson.fromJson<PushToken>(it.content, object : TypeToken<PushToken>() {}.type)

                            httpHelper
                                    .updatePushToken(pushToken)
                                    .toFlowable()
                                    .switchMap { deleteTask }
                                    .onErrorResumeNext(Flowable.empty())
                        }
                        BaseTask.TYPE_DELETE_MESSAGES -> {
                            val deleteMessages = gson.fromJson<DeleteMessages>(it.content, object : TypeToken<DeleteMessages>() {}.type)

                            // The boolean passed here matches handleError = false in the settings
                            // branches, so failures reach the onErrorResumeNext below.
                            chatsAndMessagesService.deleteMessagesRemote(deleteMessages, false)
                                    .toFlowable()
                                    .switchMap { deleteTask }
                                    .onErrorResumeNext(Flowable.empty())
                        }
                        BaseTask.TYPE_SETTINGS_CHAT -> {
                            val chat = gson.fromJson<ChatSettings>(it.content, object : TypeToken<ChatSettings>() {}.type)

                            // A null chatId throws before the request is built and is caught below,
                            // dropping only this task.
                            chatsAndMessagesService.changeChatSettingsRemote(chatId = chat.chatId!!, chatSettings = chat, handleError = false)
                                    .toFlowable()
                                    .switchMap { deleteTask }
                                    .onErrorResumeNext(Flowable.empty())
                        }
                        BaseTask.TYPE_SETTINGS_OWN_PARTICIPANT -> {
                            val settings = gson.fromJson<ParticipantSettings>(it.content, object : TypeToken<ParticipantSettings>() {}.type)
                            // As with chat settings, a missing chatId throws here and the catch
                            // deletes the task without sending anything.
                            chatsAndMessagesService.changeParticipantSettingsRemote(chatId = settings.chatId!!, participantSettings = settings, handleError = false)
                                    .toFlowable()
                                    .switchMap { deleteTask }
                                    .onErrorResumeNext(Flowable.empty())
                        }
                        else -> throw IllegalArgumentException("Wrong task type: ${it.type}")
                    } } catch (e: Exception) {
                        // A task that cannot be read or built can never succeed, so it is removed
                        deleteTask.onErrorResumeNext(Flowable.empty())
                    }

                    list += event
                }

                // Concat subscribes to each task only after the previous one completes, so
                // requests run in stored order and never in parallel. With three tasks where the
                // second request fails, the first and third rows are deleted and the second stays.
                Flowable
                        .concat(list)
            }
            .toList()
            .flatMap { dbHelper.getUnsentMessages(1000) }
            .map {
                arrayListOf<Message>().apply {
                    it.forEach {
                        // Turns each stored unsent row into the Message form that
                        // sendMessageToChat expects.
                        this += RabbitMapper.mapFullMessage(it)
                    }
                }
            }

            .toFlowable()
            .subscribeOn(Schedulers.io())
            .flatMap {
                val list = arrayListOf<Flowable<out Any>>()
                it.forEach {
                    // A failed send is replaced by an empty Flowable, so the next message is still
                    // tried.
                    list += rabbitRequestService.sendMessageToChat(it).toFlowable().onErrorResumeNext(Flowable.empty())
                }

                // last(Any()) emits only the final send result; with no unsent messages, or when
                // every send failed, it emits a new Any() instead.
                Flowable.concat(list)
            }
            .last(Any())

}
