/*
 * Ignores its input and emits the captured UploadedFile once. A flatMap can use it to turn the end
 * of an earlier step into the already-known upload result.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile

import io.reactivex.Flowable
import io.reactivex.functions.Function

import org.reactivestreams.Publisher

class JustUploadedFileFunction(private val uploadFile: UploadedFile) :
    Function<Any, Publisher<out UploadedFile>> {

    override fun apply(it: Any): Publisher<out UploadedFile> = Flowable.just(uploadFile)
}
