/*
 * Has Glide fetch ImageProgress models over OkHttp while it reports download progress.
 * ProgressGlideModule registers the Factory, which hands one client to each loader. The loader
 * keys each request by a GlideUrl of the model's url and gives Glide a ProgressFetcher. The
 * fetcher's blocking call wraps the response body in a ProgressStream. As Glide reads that stream,
 * it counts the bytes and posts updates to the listener on the main looper.
 */
package com.renrilor.temes.tenzormessenager.glide.progressloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Priority
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.module.GlideModule
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.FilterInputStream
import java.io.InputStream

/**
 * Loads an [ImageProgress] from its url and tells its listener, on the main thread, how much has
 * arrived, each time a further granualityPercentage() per cent has come and at the end. It keys
 * the data as a plain load of the same url does, so both share Glide's disk cache.
 */
class ProgressModuleLoader(private val client: OkHttpClient) : ModelLoader<ImageProgress, InputStream> {

    /**
     * granualityPercentage is the smallest gain in per cent between two onProgress calls.
     * expectedLength is the Content-Length, which is -1 when the server sends none.
     */
    interface UIonProgressListener {
        fun onProgress(bytesRead: Long, expectedLength: Long)
        fun granualityPercentage(): Float
    }

    override fun handles(model: ImageProgress) = true

    override fun buildLoadData(model: ImageProgress, width: Int, height: Int, options: Options) =
        ModelLoader.LoadData(GlideUrl(model.url), ProgressFetcher(client, model))

    /**
     * The default client is created once per Factory and shared by every loader that factory
     * builds.
     */
    class Factory(private val client: OkHttpClient = OkHttpClient()) : ModelLoaderFactory<ImageProgress, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory) = ProgressModuleLoader(client)
        override fun teardown() {}
    }

    private class ProgressFetcher(private val client: OkHttpClient, private val model: ImageProgress) : DataFetcher<InputStream> {
        @Volatile private var call: Call? = null
        private var response: Response? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            try {
                // call is stored before execute blocks, so cancel on another thread can abort the
                // request through the Volatile field.
                val result = client.newCall(Request.Builder().url(model.url).build()).also { call = it }.execute()
                response = result
                val body = result.body()
                // A non-success status or a missing body reaches onLoadFailed as an HttpException
                // with the status code, through the catch below.
                if (!result.isSuccessful || body == null) throw HttpException(result.message(), result.code())
                callback.onDataReady(ProgressStream(body.byteStream(), body.contentLength(), model))
            } catch (e: Exception) {
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() { response?.close() }
        override fun cancel() { call?.cancel() }
        override fun getDataClass() = InputStream::class.java
        override fun getDataSource() = DataSource.REMOTE
    }

    private class ProgressStream(stream: InputStream, private val total: Long, private val model: ImageProgress) : FilterInputStream(stream) {
        private val handler = Handler(Looper.getMainLooper())
        private var read = 0L
        private var reported = 0f

        override fun read(): Int = super.read().also { report(if (it == -1) -1 else 1) }

        override fun read(b: ByteArray, off: Int, len: Int): Int = super.read(b, off, len).also { report(it) }

        /**
         * Example with total 1000 and granularity 10: after reads of 60 and 50 bytes the percent
         * is 11, so 110 is posted and the next post needs 21. End of stream always posts. When
         * total is 0 or -1 the percent stays 0, so with a positive granularity only the end posts.
         */
        private fun report(count: Int) {
            val listener = model.listener ?: return
            if (count > 0) read += count
            val percent = if (total > 0) read * 100f / total else 0f
            if (count == -1 || percent - reported >= listener.granualityPercentage()) {
                reported = percent
                // read is copied here because it keeps growing before the posted lambda runs. The
                // listener is looked up again on the main thread.
                val bytes = read
                handler.post { model.listener?.onProgress(bytes, total) }
            }
        }
    }
}

/** Declared in the manifest (meta-data valued "GlideModule"): has Glide load [ImageProgress] models. */
@Suppress("DEPRECATION")
class ProgressGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.prepend(ImageProgress::class.java, InputStream::class.java, ProgressModuleLoader.Factory())
    }
}
