package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.local.db.models.TaskDb
import com.renrilor.temes.tenzormessenager.data.local.db.utils.RealmModelMapper
import com.renrilor.temes.tenzormessenager.data.local.tasks.BaseTask
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.realm.Realm
import java.util.Date
import javax.inject.Inject

/**
 * Every method works on the Realm it is given and never opens a transaction, so the caller must
 * wrap calls in a write transaction and can batch several into one.
 */
class DbTransactions @Inject constructor(
    private val messageDbService: MessageDbService,
    private val messageMediaDbService: MessageMediaDbService,
    private val chatDbService: ChatDbService,
    private val authorizationDbService: AuthDbService,
    private val userDbService: UserDbService,
    private val taskDbService: TaskDbService,
    private val networkFileDbService: NetworkFileDbService
) {
    data class ReceiveMessageModel(
        val id: String?, val localId: Long, val authorId: String?,
        val content: String?, val chatId: String, val delete: Boolean,
        val createTime: Date?, val editTime: Date?, val status: Int,
        val messageType: MessageType?, val author: User?,
        val version: Int?, val reply: ReceiveMessageModel?,
        val forward: ReceiveMessageModel?
    ) {
        companion object {
            const val ERROR_CHAT = 1
            const val ERROR_AUTHOR = 2
        }
    }

    /**
     * Задачи
     * */
    fun addTask(realm: Realm, baseTask: BaseTask) {
        realm.copyToRealm(RealmModelMapper.mapTask(baseTask))
    }

    /**
     * Returns false when no task has this id, so the caller can tell a miss from a deletion.
     */
    fun deleteTask(realm: Realm, taskId: String): Boolean {
        val task = realm.where(TaskDb::class.java)
            .equalTo("id", taskId).findFirst()
        return if (task != null) {
            task.deleteFromRealm()
            true
        } else false
    }

    fun deleteTasks(realm: Realm, taskIds: List<String>): Boolean {
        // Returns true even when no id matches and nothing is deleted.
        realm.where(TaskDb::class.java)
            .oneOf("id", taskIds.toTypedArray())
            .findAll().deleteAllFromRealm()
        return true
    }

    /**
     * Сообщения
     * */

    // Replaces the profile name in "added/removed" system events with the locally stored one
    fun prepareSystemMessage(realm: Realm, messageUI: MessageUI?) {
        if (messageUI?.type == MessageType.SYSTEM) {
            (messageUI.message as MessageUI.MessageContent<MessageUI.SystemEvent>).content.run {
                when (event) {
                    // Only events 2 and 3 are rewritten; other system events keep the server's
                    // profile.
                    2,
                    3 -> {
                        profile?.let {
                            val name = searchUserById(realm, it.id)?.name
                            // The server's name stays when the user isn't stored locally or has no
                            // name.
                            name?.let {
                                profile = this.profile?.copy(name = name)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Модель для и мест и отсутствия аудио, картинки или др
     * */
    data class MediaAddition(
        val chatId: String, val types: List<MessageType>,
        val startLocalId: Long, val endLocalId: Long,
        val count: Long, val empty: Boolean
    )

}
