/*
 * Checks a remote endpoint for the newest apk version, caches that answer in shared preferences
 * and downloads the apk into an Updates folder, resuming a partly written file. update() reads the
 * cached "last_version" entry, or calls checkUpdate() when that entry cannot be turned into a
 * value. It then compares the versionCode with 67 and either returns a no-download result, reuses
 * a file already on disk, or downloads one. downloadFile() asks for bytes starting at the current
 * file length, streams them through writeResponseBodyToDisk() and records the version as
 * "last_download". The folder helpers create directories on demand and return null when one cannot
 * be made.
 */
package com.renrilor.temes.tenzormessenager.data.apkupdater

import android.app.Application
import android.content.Context.MODE_PRIVATE
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpMediaHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ApkUpdate
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.HttpException

class ApkUpdater {
    /**
     * These fields are filled by the injection in init, so they are ready before any method runs.
     */
    @Inject
    lateinit var httpHelper: HttpHelper
    @Inject
    lateinit var httpMediaHelper: HttpMediaHelper
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var app: Application
    /**
     * Names the one preferences file that holds both the "last_version" and "last_download" JSON
     * entries.
     */
    private val PREFERENCE_KEY = "com.renrilor.messenger.apk_updater"

    companion object {
        //4kB
        private val DEFAULT_BUFFER_SIZE = 1024 * 4
    }

    init {
        // applicationComponent must already be set when an ApkUpdater is constructed, or the !!
        // throws.
        App.applicationComponent!!.inject(this)
    }

    /**
     * Fetches the latest apk version and stores it as "last_version"
     */
    fun checkUpdate(): Single<ApkUpdate> {
        // Each version received is serialized back to JSON and stored as "last_version", then
        // passed downstream unchanged; apply() writes in the background.
        return httpHelper.getApkVersion()
                .map({
                    val type = object : TypeToken<ApkUpdate>() {}.getType()
                    val gsonString = gson.toJson(it, type)
                    val sharedPreferencesEditor = app.getSharedPreferences(PREFERENCE_KEY, MODE_PRIVATE).edit()
                    sharedPreferencesEditor.putString("last_version", gsonString)
                    sharedPreferencesEditor.apply()
                    it
                })
    }

    fun update(): Single<UpdateInfo> {
        val sharedPreference = app.getSharedPreferences(PREFERENCE_KEY, MODE_PRIVATE)
        val stringVersion = sharedPreference.getString("last_version", null)

        val dataType = object : TypeToken<ApkUpdate>() {}.getType()
        // Gson returns null for a missing entry and RxJava's Single.just rejects null, so a first
        // run with no cache also falls through to checkUpdate().
        return (try {
            Single.just(gson.fromJson<ApkUpdate>(stringVersion, dataType))
        } catch (ex: Exception) {
            checkUpdate()
        })
                .flatMap({
                    if (it.versionCode > 67) {
                        //now we need to check, whether this file is already downloaded
                        try {
                            val stringLastDownload = sharedPreference.getString("last_download", null)
                            val lastDownload = gson.fromJson<ApkUpdate>(stringLastDownload, dataType)
                            // A cached download counts only when it is for the same versionCode as
                            // the offered update, for example 70 and 70; an absent entry yields
                            // null and throws into the catch below.
                            if (lastDownload.versionCode > 67 && lastDownload.versionCode == it.versionCode) {
                                //there is alreadyDownloaded, let's try to find file
                                val updateFolder = createParentUpdateFolderHierarchy()
                                // Built the same way as in downloadFile, so versionCode 70 maps to
                                // "<Updates folder>/70.apk".
                                val absolutePath = "${updateFolder}${File.separator}${lastDownload.versionCode}.apk"
                                val file = File(absolutePath)
                                if (file.exists()) {
                                    //file exists, we can install it
                                    Single.just(UpdateInfo(absolutePath, false))
                                } else {
                                    //well, let's download it...
                                    downloadFile(it)
                                }
                            } else {
                                downloadFile(it)
                            }
                        } catch (ex: Exception) {
                            // Any failure while reading the cache, such as a missing or unparsable
                            // "last_download", simply leads to a fresh download.
                            downloadFile(it)
                        }
                    } else {
                        //there is already update
                        Single.just(UpdateInfo(null, true))
                    }
                })
    }

    private fun downloadFile(apkUpdate: ApkUpdate): Single<UpdateInfo> {
        val parentFolderPath = createParentUpdateFolderHierarchy()
        val absolutePath = "${parentFolderPath}${File.separator}${apkUpdate.versionCode}.apk"
        // File.length() is 0 for a missing file, so the download starts at byte 0; with 1,048,576
        // bytes present, the request and the write both start at offset 1,048,576.
        val skip = File(absolutePath).length()
        return httpMediaHelper.downloadFile(skip, apkUpdate.url)
                .subscribeOn(Schedulers.io())
                .flatMap({ body ->
                    Single.create<UpdateInfo> {
                        // Null means createParentUpdateFolderHierarchy could not make a directory.
                        if (parentFolderPath != null) {
                            if (writeResponseBodyToDisk(body, absolutePath, skip, it)) {
                                it.onSuccess(UpdateInfo(absolutePath, false))
                            } else if (!it.isDisposed) {
                                it.onError(Throwable("File $absolutePath is not created"))
                            }
                        } else {
                            it.onError(Throwable("Folder for updates is not created"))
                        }
                    }
                })
                .map({
                    // "last_download" is written only after the whole body has reached disk, so a
                    // partial file is never recorded as finished.
                    if (it.absolutePath != null) {
                        val sharedPreference = app.getSharedPreferences(PREFERENCE_KEY, MODE_PRIVATE)
                        val type = object : TypeToken<ApkUpdate>() {}.getType()
                        val gsonString = gson.toJson(apkUpdate, type)
                        val sharedPreferencesEditor = sharedPreference.edit()
                        sharedPreferencesEditor.putString("last_download", gsonString)
                        sharedPreferencesEditor.apply()
                    }
                    it
                })
                .onErrorResumeNext({
                    // HTTP 416 means the server has no bytes past the requested offset, so the
                    // existing file is treated as complete and returned without touching
                    // "last_download".
                    if (it is HttpException && it.code() == 416) {
                        //416 Requested Range Not Satisfiable
                        Single.just(UpdateInfo(absolutePath, false))
                    } else {
                        Single.error(it)
                    }
                })
    }

    fun createParentUpdateFolderHierarchy(): String? {
        val parentFolderPath = TransferUtils().getParentFolder()
        if (!File(parentFolderPath).exists()) {
            when {
                // mkdir creates only one level, so this succeeds only when the folder above the
                // parent path already exists.
                File(parentFolderPath).mkdir() -> return createUpdatesFolder(parentFolderPath)
                else -> return null
            }
        } else {
            return createUpdatesFolder(parentFolderPath)
        }
    }

    fun createUpdatesFolder(parentFolderPath: String): String? {
        val updatesFolderPath = "$parentFolderPath${File.separator}Updates"
        if (!File(updatesFolderPath).exists()) {
            when {
                // Returns null when the Updates directory cannot be made; callers then report that
                // no folder exists.
                File(updatesFolderPath).mkdir() -> return updatesFolderPath
                else -> return null
            }
        } else {
            return updatesFolderPath
        }
    }

    internal fun writeResponseBodyToDisk(body: ResponseBody, absolutePath: String, skip: Long,
                                         cancelable: SingleEmitter<ApkUpdater.UpdateInfo>): Boolean {
        try {
            val futureStudioIconFile = File(absolutePath)

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            var raf: RandomAccessFile? = null

            try {
                val fileReader = ByteArray(DEFAULT_BUFFER_SIZE)

                inputStream = body.byteStream()
                // With offset 0, FileOutputStream creates or truncates the file; otherwise
                // RandomAccessFile opens it in "rw" mode and seeks to the end of the existing
                // bytes. Exactly one of outputStream or raf is non-null, which is why both writes
                // below use safe calls.
                if (skip == 0L) {
                    outputStream = FileOutputStream(futureStudioIconFile)
                } else {
                    raf = RandomAccessFile(futureStudioIconFile, "rw")
                    raf.seek(skip)
                }

                while (true) {
                    // Disposal is checked before every read, so cancelling stops the copy within
                    // one buffer and returns false.
                    if (cancelable.isDisposed)
                        return false
                    val read = inputStream!!.read(fileReader)
                    if (read == -1) {
                        break
                    }

                    outputStream?.write(fileReader, 0, read)
                    raf?.write(fileReader, 0, read)
                }

                outputStream?.flush()
                return true
            } catch (e: IOException) {
                return false
            } finally {
                // Runs on every exit, including the early return on disposal, so file handles are
                // released.
                inputStream?.close()
                outputStream?.close()
                raf?.close()
            }
        } catch (e: IOException) {
            return false
        }
    }

    /**
     * alreadyUpdate true comes with a null path, meaning nothing to install; otherwise
     * absolutePath points to the downloaded apk.
     */
    data class UpdateInfo(val absolutePath: String?,
                          val alreadyUpdate: Boolean)
}
