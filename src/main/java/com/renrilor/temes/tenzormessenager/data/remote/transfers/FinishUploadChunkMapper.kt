/*
 * After a file upload finishes, attaches the uploaded file to its media message and passes the
 * same uploaded file downstream. When the socket is offline, it also sends that message over HTTP.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.ServiceManager
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper

import io.reactivex.Flowable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.reactivestreams.Publisher

class FinishUploadChunkMapper(private val service: UploadService, private val task: UploadService.Task) :
    Function<UploadedFile, Publisher<out UploadedFile>> {

    override fun apply(uploadedFile: UploadedFile): Publisher<out UploadedFile> {
        // task.id names the message to update. Whatever updateMediaMessage emits is used only for
        // the offline resend. The trailing map always replaces it with the original uploadedFile.
        return service.chatsAndMessagesService.updateMediaMessage(task.id, uploadedFile)
            .flatMap { messageUI ->
                if (!ServiceManager.SOCKET_ONLINE && messageUI.chatId != null) {
                    val message = RabbitMapper.mapFullMessage(messageUI)

                    // This send is fire-and-forget on the io scheduler. Its completion and errors
                    // are ignored, so a failed send never fails or delays the upload stream.
                    service.httpHelper
                        .sendMessage(message)
                        .subscribeOn(Schedulers.io())
                        .subscribe(Action { }, Consumer {  })
                }

                Flowable.just(messageUI)
            }.map { uploadedFile }
    }
}
