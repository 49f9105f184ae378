/*
 * Loads an image URL through Glide with an ImageProgress model. It checks that the progress
 * listener runs on the main looper, ends at the full length and reports a bounded number of steps.
 * It then checks that a cache-only load of the bare URL finds the same data without a second
 * request. load runs Glide's blocking submit().get() on a worker thread and keeps idling the main
 * looper, so callbacks Glide posts to the main thread can run while the test thread waits.
 */
package com.renrilor.temes.tenzormessenager.glide.progressloader

import android.os.Looper
import com.bumptech.glide.Glide
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProgressModuleLoaderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @After
    fun tearDown() {
        // Glide.tearDown resets the Glide singleton, so the next test starts with fresh caches.
        Glide.tearDown()
        server.shutdown()
    }

    private fun <T> load(block: () -> T): T {
        val executor = Executors.newSingleThreadExecutor()
        val future = executor.submit(Callable(block))
        executor.shutdown()
        // Idles the main looper in 10 ms steps until the worker has finished.
        while (!future.isDone) shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
        // A final idle runs anything posted to the main thread as the load ended, before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle()
        return future.get()
    }

    @Test
    fun downloadReportsProgressOnMainThreadAndFillsTheUrlsCache() {
        // The only enqueued response; requestCount below shows that it is fetched once.
        server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(100_000) { 7 })))
        val url = server.url("/media/photo.jpg").toString()
        val progress = ArrayList<Pair<Long, Long>>()
        val model = ImageProgress(url, "anchor", object : ProgressModuleLoader.UIonProgressListener {
            override fun onProgress(bytesRead: Long, expectedLength: Long) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper())
                progress.add(bytesRead to expectedLength)
            }
            // A 25% granularity, which is why the number of reports is checked against the range 2
            // to 6 rather than one report per read.
            override fun granualityPercentage() = 25f
        })

        val file = load { Glide.with(app).downloadOnly().load(model).submit().get(10, TimeUnit.SECONDS) }
        assertEquals(100_000L, file.length())
        // The last report must cover the full length, 100,000 of 100,000 bytes.
        assertEquals(100_000L to 100_000L, progress.last())
        assertTrue(progress.size in 2..6)
        // A plain load of the same url (ImageTypeView's cache-only load) finds the downloaded data.
        val cached = load { Glide.with(app).downloadOnly().load(url).onlyRetrieveFromCache(true).submit().get(10, TimeUnit.SECONDS) }
        assertEquals(100_000L, cached.length())
        assertEquals(1, server.requestCount)
    }
}
