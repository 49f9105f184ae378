/*
 * Discards its argument and emits the task it was built with, so a preparation step can resume the
 * stream with that same task.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import io.reactivex.Flowable
import io.reactivex.functions.Function

import org.reactivestreams.Publisher

class PrepareUploadFileJustFunction(private val task: UploadService.Task) :
    Function<Any, Publisher<out UploadService.Task>> {
    override fun apply(it: Any): Publisher<out UploadService.Task> = Flowable.just(task)
}
