/*
 * A flatMap step that lets an Rx chain continue with an UploadedFile fixed at construction,
 * whatever the previous step emitted.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Ignores its input and emits the captured uploaded file.
 */
internal class JustUploadedFileSingleFunction(private val uploadFile: UploadedFile) : Function<Any, SingleSource<out UploadedFile>> {
    override fun apply(it: Any): SingleSource<out UploadedFile> {
        // Each call emits the same captured instance.
        return Single.just(uploadFile)
    }
}
