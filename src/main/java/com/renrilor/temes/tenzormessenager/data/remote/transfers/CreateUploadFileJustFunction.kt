/*
 * Ignores whatever value it receives and emits the captured task once, so a flatMap can swap any
 * upstream signal for that task.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import io.reactivex.Flowable
import io.reactivex.functions.Function

import org.reactivestreams.Publisher

class CreateUploadFileJustFunction(private val task: UploadService.Task) :
    Function<Any, Publisher<out UploadService.Task>> {
    override fun apply(it: Any): Publisher<out UploadService.Task> = Flowable.just(task)
}
