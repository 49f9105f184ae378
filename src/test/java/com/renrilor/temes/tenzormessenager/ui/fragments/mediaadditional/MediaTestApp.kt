package com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.renrilor.temes.tenzormessenager.App
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renrilor.temes.tenzormessenager.ui.activities.main.TestBackend
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlin.concurrent.thread

/** The app with its io and main schedulers run in place, so each step's work is done when it returns. */
class MediaTestApp : App() {
    override fun onCreate() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        super.onCreate()
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

/** Shows the fragment full screen in an activity, as a host puts it into its container. */
fun <F : Fragment> host(fragment: F): F {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    idle()
    return fragment
}

/** An account on another device, over the back-end stand-in's REST API and media host (as the app calls them). */
class Remote(val id: String, private val token: String) {
    private val http = OkHttpClient()
    private val backend get() = TestBackend.backend

    companion object {
        private fun json(s: String) = RequestBody.create(MediaType.parse("application/json"), s)

        private fun call(http: OkHttpClient, token: String?, url: String, body: RequestBody? = null): JsonObject {
            val request = Request.Builder().url(url).apply { token?.let { header("Authorization", "Bearer $it") } }
            body?.let { request.post(it) }
            return http.newCall(request.build()).execute().use { JsonParser().parse(it.body()!!.string().ifEmpty { "{}" }).asJsonObject }
        }

        /** A phone signed in with the code the stand-in sent it. */
        fun signIn(phone: String): Remote {
            val http = OkHttpClient()
            val url = TestBackend.backend.restUrl()
            call(http, null, url + "v2/system/sms/", json("""{"phone":"$phone"}"""))
            val device = call(http, null, url + "v2/user/device/",
                json("""{"phone":"$phone","sms":"${TestBackend.backend.lastCode(phone)}","installation_id":"p$phone"}"""))
            val form = FormBody.Builder().add("client_id", "YOUR_CLIENT_ID").add("client_secret", "YOUR_CLIENT_SECRET").add("grant_type", "password")
                .add("username", device["username"].asString).add("password", device["password"].asString).build()
            return Remote(device["profile"].asJsonObject["id"].asString, call(http, null, url + "v1/auth/token/", form)["access_token"].asString)
        }
    }

    fun call(path: String, body: RequestBody? = null) = call(http, token, backend.restUrl() + path, body)

    /** The dialog with a profile (made if new); returns its id. */
    fun dialogWith(profileId: String): String = call("v2/chat/get_or_create_dialog/", json("""{"profile_id":"$profileId"}"""))["chat"].asJsonObject["id"].asString

    /** A file uploaded to the media host in one request, as the app's uploadFile sends it; returns the uploaded file. */
    fun upload(bytes: ByteArray, fileType: String): JsonObject {
        val uploadToken = call("v1/user/upload/token/")["token"].asString
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file_type", fileType)
            .addFormDataPart("file", "file", RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).build()
        return call(http, uploadToken, backend.mediaUrl() + "/files/", body)
    }

    /** Posts a message of a media type whose file is on the media host (at [url], by default where the host serves it). */
    fun sendMedia(chatId: String, type: String, name: String, file: JsonObject, url: String = file["url"].asString, thumbnail: String? = null,
                  width: Int = 0, height: Int = 0) {
        val media = JsonObject().apply {
            addProperty("id", file["_id"].asString); addProperty("url", url); addProperty("name", name)
            addProperty("size", file["size"].asLong); addProperty("width", width); addProperty("height", height)
            thumbnail?.let { addProperty("thumbnail", it) }
        }
        val message = JsonObject().apply {
            addProperty("chat_id", chatId); addProperty("random_id", UUID.randomUUID().toString()); addProperty("message_type", type)
            addProperty("content", JsonObject().apply { add("content", media) }.toString())
        }
        call("v2/chat/send_message/", json(message.toString()))
    }

    /** The chat's messages as this account gets them from the server. */
    fun messages(chatId: String): List<JsonObject> =
        call("v2/message/$chatId/list/")["results"].asJsonObject["message_list"].asJsonArray.map { it.asJsonObject }
}

/** A picture file as a camera or editor writes it. */
fun png(width: Int, height: Int): ByteArray =
    ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

/**
 * The device's link to a host (a relay on a local port): it passes everything through, or stalls the replies once
 * a set number of bytes has come back, until it is cut (its connections dropped); it keeps the requests it carried.
 */
class Link(private val target: URI) {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val lock = Object()
    private var allowance = Long.MAX_VALUE
    val requests = CopyOnWriteArrayList<String>()
    private val sockets = CopyOnWriteArrayList<Socket>()
    val open = AtomicInteger()

    init {
        thread(isDaemon = true) {
            while (true) {
                val client = runCatching { server.accept() }.getOrNull() ?: break
                val host = Socket(target.host, target.port)
                sockets += listOf(client, host)
                open.addAndGet(2)
                pump(client, host, false)
                pump(host, client, true)
            }
        }
    }

    /** The address of [url] through this link. */
    fun url(url: String): String = url.replace("${target.host}:${target.port}", "127.0.0.1:${server.localPort}")

    /** Replies stall after [bytes] more bytes. */
    fun stallAfter(bytes: Long) = synchronized(lock) { allowance = bytes }

    /** Drops every connection open now; later ones pass freely. */
    fun cut() {
        sockets.forEach { runCatching { it.close() } }
        synchronized(lock) { allowance = Long.MAX_VALUE; lock.notifyAll() }
    }

    fun close() { cut(); server.close() }

    private fun take(want: Int): Int = synchronized(lock) {
        while (allowance == 0L) lock.wait()
        minOf(want.toLong(), allowance).toInt().also { if (allowance != Long.MAX_VALUE) allowance -= it }
    }

    private fun pump(from: Socket, to: Socket, reply: Boolean) = thread(isDaemon = true) {
        val buffer = ByteArray(8192)
        runCatching {
            while (true) {
                val n = from.getInputStream().read(buffer)
                if (n < 0) break
                if (!reply) requests += String(buffer, 0, n, Charsets.ISO_8859_1)
                var done = 0
                while (done < n) {
                    val k = if (reply) take(n - done) else n - done
                    to.getOutputStream().write(buffer, done, k)
                    done += k
                }
            }
        }
        runCatching { from.close() }; runCatching { to.close() }
        sockets -= from
        open.decrementAndGet()
    }
}
