/*
 * Records the boolean on the task as alreadyUpload and continues with the same task object, now
 * wrapped in a Single.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class SetAlreadyUploadFunction(private val task: UploadService.Task) :
        Function<Boolean, SingleSource<out UploadService.Task>> {
    override fun apply(it: Boolean): SingleSource<out UploadService.Task> {
        task.alreadyUpload = it
        return Single.just(task)
    }
}
