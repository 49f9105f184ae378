package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.NoSuchElementException

internal class TypeMessagesLoader(val service: ChatsAndMessagesService,
                                  val startLocalId: Long,
                                  val statMedia: Boolean,
                                  val chatId: String,
                                  val typeList: List<MessageType>,
                                  val previous: Boolean,
                                  val startTime: Long,
                                  val count: Int) : Function<TypeMessagesPack, SingleSource<out TypeMessagesPack.MessagesPackSuccess>> {
    /**
     * A valid pack passes through unchanged; an error pack may trigger one server fetch.
     */
    override fun apply(it: TypeMessagesPack): SingleSource<out TypeMessagesPack.MessagesPackSuccess> {
        return when (it) { // Если пачка валидна, просто возвращаем ее
            is TypeMessagesPack.MessagesPackSuccess -> Single.just(it)
            // если не валидная то пробуем подгрузить дополнительные сообщения 50 шт
            is TypeMessagesPack.MessagesPackError -> {
                // Throwing inside apply turns into an onError of the resulting Single.
                if (it.criticalError) {
                    // если сообщения что-то пошло не так - возвращаем ошибку
                    throw NoSuchElementException("Local Id $startLocalId is not reachable")
                }

                // Fetches 50 messages from offset 0 around the pack's startLocalId, in the pack's
                // direction. The limit given to TypeMessagesBoxToDb must stay equal to this count
                // for the last-page check.
                if (statMedia || it.messages.isEmpty()) {
                    // Если это стат медиа, или лист пустой, лоадим еще
                    service.httpHelper.getMessages(chatId, 0, 50, it.startLocalId,
                            it.previous, typeList, false)
                            .subscribeOn(Schedulers.io())
                            // Сохраняем в бд
                            .flatMap(TypeMessagesBoxToDb(this, it, 50))
                            // Повторно запрашиваем сообщения
                            .flatMap(TypeMessagesSuccessLoader(this))
                } else {
                    // Если это не стат медиа и лист не пустой, отдаем имеющиеся сообщения
                    Single.just(TypeMessagesPack.MessagesPackSuccess(0L, 0L, it.messages))
                }
            }
        }
    }
}
