/*
 * Reads images, videos and phone contacts from the device's content providers and streams them as
 * RxJava Flowables of lists. Each method wraps one cursor loop in Flowable.create with a BUFFER
 * backpressure strategy, so rows queue until downstream requests them, and then groups the items
 * into lists with buffer. The query runs again for each new subscriber, and calls share no state
 * apart from the Context. Cancellation is checked between rows in the media methods, so disposing
 * stops reading early.
 */
package com.renrilor.temes.tenzormessenager.data.local.localresource

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import com.renrilor.temes.tenzormessenager.data.local.localresource.models.ContactModel
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaUI
import com.renrilor.temes.tenzormessenager.data.ui.models.PhotoUI
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import java.io.File

/**
 * The Context is used only to reach its contentResolver for queries.
 */
class LocalResourceHelper(private val context: Context) {

    // Emits images first, then videos, each newest first
    fun getMedia(bufferSize: Int): Flowable<List<MediaUI>> =
        Flowable.create<MediaUI>({ emitter ->
            try {
                // A null projection returns all columns, and a null selection returns every image.
                // Sorting by DATE_ADDED descending puts the newest first.
                val cursor = context.contentResolver
                    .query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        "${MediaStore.Images.Media.DATE_ADDED} DESC"
                    )
                // The cursor may be null, and then no images are emitted and the method goes on to
                // the videos. The use call closes the cursor when the block ends.
                cursor?.use {
                    // moveToFirst returns false on an empty result, so nothing is emitted for that
                    // table.
                    if (it.moveToFirst()) {
                        // getColumnIndexOrThrow throws if a column is missing, and the catch below
                        // turns that into onError.
                        val columnIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        val columnIndexDate = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)

                        do {
                            // The check before each row stops the loop once the subscriber has
                            // cancelled, rather than pushing rows nobody will read.
                            if (!emitter.isCancelled) {
                                val url = Uri.fromFile(File(it.getString(columnIndex))).toString()
                                val date = it.getLong(columnIndexDate)

                                // Images pass false and 0 where the video loop passes true and the
                                // row's duration.
                                emitter.onNext(MediaUI(url, false, 0, false, date))
                            } else break
                        } while (it.moveToNext())
                        it.close()
                    }
                }
                // The video query is skipped entirely if cancellation happened while reading
                // images.
                if (!emitter.isCancelled) {
                    val cursor2 = context.contentResolver
                        .query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            null,
                            null,
                            null,
                            "${MediaStore.Video.Media.DATE_ADDED} DESC"
                        )
                    cursor2?.use {
                        if (it.moveToFirst()) {
                            val columnIndex = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                            val columnIndexDuration =
                                it.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                            val columnIndexDate =
                                it.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)
                            it.getString(columnIndexDuration)

                            do {
                                if (!emitter.isCancelled) {
                                    val url = Uri.fromFile(File(it.getString(columnIndex))).toString()
                                    val date = it.getLong(columnIndexDate)

                                    // Duration is read as a long from the DURATION column of each
                                    // row.
                                    emitter.onNext(
                                        MediaUI(url, true, it.getLong(columnIndexDuration), false, date))
                                } else break
                            } while (it.moveToNext())
                            it.close()
                        }
                    }
                }
                // Completion also flushes the last partial list. For example, 25 items with
                // bufferSize 10 arrive as lists of 10, 10 and 5.
                emitter.onComplete()
            } catch (e: Throwable) {
                // Any throwable from the queries or column lookups ends the stream with an error.
                emitter.onError(e)
            }
        }, BackpressureStrategy.BUFFER).buffer(bufferSize)


    /**
     * Runs the same newest-first image query as getMedia, but emits only the file URI and a false
     * flag, with no date.
     */
    fun getPhotos(bufferSize: Int): Flowable<List<PhotoUI>> =
        Flowable.create<PhotoUI>({ emitter ->
            try {
                val cursor = context.contentResolver
                    .query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        "${MediaStore.Images.Media.DATE_ADDED} DESC"
                    )
                cursor?.use {
                    if (it.moveToFirst()) {
                        val columnIndex =
                            it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        do {
                            if (!emitter.isCancelled) {
                                val url = Uri
                                    .fromFile(File(it.getString(columnIndex)))
                                    .toString()
                                emitter.onNext(PhotoUI(url, false))
                            } else break
                        } while (it.moveToNext())
                        it.close()
                    }
                }
                // Completion flushes any remaining items as a final shorter list.
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }, BackpressureStrategy.BUFFER).buffer(bufferSize)


    /**
     * Each row of the phone table is one number, so a contact with two numbers yields two models.
     * With a null sort order, rows come in the provider's default order.
     */
    fun getContacts(buffer: Int): Flowable<List<ContactModel>> =
        Flowable.create<ContactModel>({ emitter ->
            val cursor = context.contentResolver
                .query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    null,
                    null,
                    null
                )
            cursor?.use {
                if (it.moveToFirst()) {
                    do {
                        val contactName = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                        val contactPhoneNumber = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        // Rows missing a name or a number are skipped, because ContactModel takes
                        // only non-null strings.
                        if (contactName != null && contactPhoneNumber != null)
                            emitter?.onNext(ContactModel(contactName, contactPhoneNumber))
                    } while (it.moveToNext())
                    it.close()
                }
            }
            // Completion after the loop releases the last partial buffer of contacts.
            emitter?.onComplete()
        }, BackpressureStrategy.BUFFER).buffer(buffer)

}
