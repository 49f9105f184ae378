/*
 * Builds the HTTP stack as Dagger singletons: an OkHttpClient whose interceptor attaches a bearer
 * token, decompresses gzip bodies and retries once after a 401, a Retrofit instance on top of that
 * client, and an HttpHelper wrapping the generated TenzorService. Tokens live in GlobalSetting,
 * and updateAccessToken fetches new ones with a refresh-token or password grant and saves them
 * there, so the retry reads the fresh token. A failed grant with a status below 500 clears the
 * token and posts LogoutEvent on RxEventBus. Refreshes run one at a time on a lock shared by every
 * instance of the module.
 */
package com.renrilor.temes.tenzormessenager.injection.module

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.TenzorService
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.LogoutEvent
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.GzipSource
import okio.Okio
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class HttpModule(private val mBaseUrl: String) {

    @Provides
    @Singleton
    internal fun provideOkhttpClient(rxEventBus: RxEventBus, globalSetting: GlobalSetting): OkHttpClient {

        // Only the connect timeout is set here; read and write timeouts keep OkHttp's defaults.
        val builder = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)

        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)

        // Registered as an application interceptor, so it sees each call once and may call
        // chain.proceed a second time for the 401 retry.
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response? {
                val originalRequest = chain.request()
                var response: Response? = null
                // Set on every branch below; a 401 here, whether sent by the server or forced when
                // only credentials are stored, triggers the refresh-and-retry step at the end.
                val responseCode: Int?

                if (originalRequest.headers()?.get(GOOGLE_BEARER) == null) {
                    // Reached only when the request lacks the GOOGLE_BEARER header; with a stored
                    // access token the request gets auth and client headers.
                    if (globalSetting.accessToken != null) {
                        val foreignRequestBuilder = originalRequest.newBuilder()
                        // Because the interceptor sets Accept-Encoding itself, OkHttp does not
                        // decompress transparently, which is why isZipped and handleGzipResponse
                        // run after each proceed.
                        foreignRequestBuilder.addHeader("Accept-Encoding", "gzip, deflate")
                        if (originalRequest.header("Accept-Language") == null) {
                            // A caller-supplied Accept-Language is kept; only a missing one
                            // defaults to ru.
                            foreignRequestBuilder.addHeader("Accept-Language", "ru")
                        }
                        foreignRequestBuilder.addHeader("X-CLIENT-VERSION", "2.5.2")
                        // The token is read from GlobalSetting at call time, so a token saved by
                        // updateAccessToken is used by the next request.
                        foreignRequestBuilder.addHeader("Authorization", "Bearer " + globalSetting.accessToken)
                                .method(originalRequest.method(), originalRequest.body())

                        response = chain.proceed(foreignRequestBuilder.build())
                        if(isZipped(response)) {
                            response = handleGzipResponse(response)
                        }

                        responseCode = response?.code()
                    } else {

                        if (globalSetting.userName != null && globalSetting.password != null) {
                            // Credentials are stored but no token yet: force a token request below
                            responseCode = 401
                        } else {
                            // With no token and no credentials, the request goes out as is,
                            // without an Authorization header.
                            val foreignRequestBuilder = originalRequest.newBuilder()
                            foreignRequestBuilder.method(originalRequest.method(), originalRequest.body())
                            val request = foreignRequestBuilder.build()

                            response = chain.proceed(request)

                            if(isZipped(response)) {
                                response = handleGzipResponse(response)
                            }

                            responseCode = response?.code()
                        }
                    }

                } else {
                    // The GOOGLE_BEARER header marks requests that are sent unchanged, with no
                    // bearer token and no gzip header added.
                    val foreignRequestBuilder = originalRequest.newBuilder()
                    foreignRequestBuilder.method(originalRequest.method(), originalRequest.body())
                    val request = foreignRequestBuilder.build()

                    response = chain.proceed(request)

                    if(isZipped(response)) {
                        response = handleGzipResponse(response)
                    }

                    responseCode = response?.code()
                }

                // Example: an expired token gets a 401 from the server, or the forced 401 applies.
                // Either way the old response is closed, a new token is fetched synchronously on
                // this thread, and the original request is sent once more. The retried response is
                // returned even if it is again 401, so there is no loop.
                if (responseCode == 401) {
                    // response is null on the forced-401 path, hence the safe call; closing it
                    // releases the connection before the second proceed.
                    response?.close()
                    updateAccessToken(globalSetting, rxEventBus)

                    val foreignRequestBuilder = originalRequest.newBuilder()
                    // Unlike the first attempt, the retry adds only the gzip and Authorization
                    // headers, not Accept-Language or X-CLIENT-VERSION.
                    foreignRequestBuilder.addHeader("Accept-Encoding", "gzip, deflate")
                    // Create new HTTP request with new token
                    foreignRequestBuilder.addHeader("Authorization", "Bearer ${globalSetting.accessToken}").method(originalRequest.method(), originalRequest.body())
                    val request = foreignRequestBuilder.build()

                    response = chain.proceed(request)
                    if(isZipped(response)) {
                        response = handleGzipResponse(response)
                    }
                }
                return response
            }
        })

        return builder.build()
    }

    /**
     * Swaps the body for a stream that gunzips the network body lazily as it is read; the length
     * is -1 because the decompressed size is unknown.
     */
    private fun handleGzipResponse(networkResponse: Response): Response {
        if (!isZipped(networkResponse)) {
            return networkResponse
        }
        val contentType = networkResponse.header("Content-Type")
        val gzipSource = GzipSource(networkResponse.body()!!.source())

        return networkResponse.newBuilder()
                .body(RealResponseBody(contentType, -1L, Okio.buffer(gzipSource)))
                .build()
    }


    /**
     * Blocks: the token request executes synchronously on the calling thread, which here is the
     * OkHttp thread running the interceptor.
     */
    @Throws(IOException::class)
    fun updateAccessToken(globalSetting: GlobalSetting, rxEventBus: RxEventBus) {
        // The companion lock makes concurrent 401s refresh one after another, so two threads never
        // send the same refresh token at once.
        synchronized(refreshTokenLock) {
            val currentRefreshToken = globalSetting.refreshToken
            // The refresh-token grant is preferred; the password grant is used only when no
            // refresh token is stored, and with neither nothing is changed.
            if (currentRefreshToken != null) {
                val postBody = FormBody.Builder()
                        .add("grant_type", "refresh_token")
                        .add("refresh_token", currentRefreshToken)
                        .add("client_id", CLIENT_ID)
                        .add("client_secret", CLIENT_SECRET)
                        .build()

                // mBaseUrl + URL_PREFIX is plain concatenation, so the base URL needs a trailing
                // slash, which Retrofit's baseUrl also requires.
                val request = Request.Builder()
                        .url(mBaseUrl + URL_PREFIX)
                        .post(postBody)
                        .build()

                // A plain client without the interceptor, so the token request itself gets no
                // bearer header and no 401 retry.
                val client = OkHttpClient()
                val responseAsync = client.newCall(request).execute()
                if (responseAsync.isSuccessful()) {

                    // getString and getLong throw JSONException if a field is missing, and that
                    // exception propagates out of the interceptor.
                    val jsonObject = JSONObject(responseAsync.body()?.string())
                    val accessToken = jsonObject.getString("access_token")
                    val refreshToken = jsonObject.getString("refresh_token")
                    val expiresIn = jsonObject.getLong("expires_in")

                    // expires_in is in seconds; for example, 3600 gives now + 3,600,000 ms.
                    val tokenExpirationTime = System.currentTimeMillis() + expiresIn * 1000

                    globalSetting.saveExpirationTime(tokenExpirationTime)
                    globalSetting.saveAccessToken(accessToken)
                    globalSetting.saveRefreshToken(refreshToken)

                } else {
                    responseAsync.close()
                    // A 4xx (such as 400 for a revoked refresh token) clears the token and logs
                    // the user out; a 5xx keeps the stored tokens so a later request can try
                    // again.
                    if (responseAsync.code() < 500) {
                        globalSetting.clearHttpToken()
                        rxEventBus.post(LogoutEvent())
                    }
                }
            } else if (globalSetting.userName != null && globalSetting.password != null) {
                // Same request and result handling as the refresh branch, sending username and
                // password instead of the refresh token.
                val postBody = FormBody.Builder()
                        .add("grant_type", "password")
                        .add("username", globalSetting.userName)
                        .add("password", globalSetting.password)
                        .add("client_id", CLIENT_ID)
                        .add("client_secret", CLIENT_SECRET)
                        .build()

                val request = Request.Builder()
                        .url(mBaseUrl + URL_PREFIX)
                        .post(postBody)
                        .build()

                val client = OkHttpClient()
                val responseAsync = client.newCall(request).execute()
                if (responseAsync.isSuccessful()) {
                    val jsonObject = JSONObject(responseAsync.body()?.string())
                    val accessToken = jsonObject.getString("access_token")
                    val refreshToken = jsonObject.getString("refresh_token")
                    val expiresIn = jsonObject.getLong("expires_in")

                    val tokenExpirationTime = System.currentTimeMillis() + expiresIn * 1000

                    globalSetting.saveExpirationTime(tokenExpirationTime)
                    globalSetting.saveAccessToken(accessToken)
                    globalSetting.saveRefreshToken(refreshToken)

                } else {
                    responseAsync.close()
                    if (responseAsync.code() < 500) {
                        globalSetting.clearHttpToken()
                        rxEventBus.post(LogoutEvent())
                    }
                }
            }
        }
    }


    /**
     * Check if response is zipped, isZipped will be true if so
     */
    private fun isZipped(response: Response): Boolean {
        // A missing header is null, and the nullable equals returns false for it, so a response
        // with no encoding counts as not zipped.
        return response.header("Content-Encoding").equals("gzip", ignoreCase = true)
    }

    @Provides
    @Singleton
    internal fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {

        // With the intercepted client, every TenzorService call gets auth, gzip handling and the
        // 401 retry; the Rx adapter lets service methods return RxJava 2 types.
        val retrofitBuilder = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(mBaseUrl)
                .client(okHttpClient)

        return retrofitBuilder.build()
    }

    @Provides
    @Singleton
    internal fun provideHttpHelper(retrofit: Retrofit, gson: Gson, globalSetting: GlobalSetting): HttpHelper {
        // HttpHelper receives the Retrofit-generated TenzorService implementation together with
        // Gson and GlobalSetting.
        return HttpHelper(retrofit.create(TenzorService::class.java), gson, globalSetting)
    }

    companion object {
        /**
         * Kept in the companion, so there is one lock per process, shared by every HttpModule
         * instance.
         */
        private val refreshTokenLock = Any()

        const val URL_PREFIX = "v1/auth/token/"
        const val CLIENT_ID = "YOUR_CLIENT_ID"
        const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"
        const val GOOGLE_BEARER = "ForGD"
    }
}
