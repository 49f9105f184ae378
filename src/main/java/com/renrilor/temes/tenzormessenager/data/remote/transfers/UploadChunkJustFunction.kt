/*
 * A flatMap step that lets an Rx chain go on with one Task object after a step whose result is not
 * needed.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService.Task

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Discards the upstream value and re-emits the captured task.
 */
internal class UploadChunkJustFunction(private val uplMedia: Task) : Function<Any, SingleSource<out Task>> {
    override fun apply(it: Any): SingleSource<out Task> {
        return Single.just(uplMedia)
    }
}
