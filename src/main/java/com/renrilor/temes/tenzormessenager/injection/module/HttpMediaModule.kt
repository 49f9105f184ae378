/*
 * Builds the HttpMediaHelper that wraps a Retrofit TenzorMediaService, using the injected Gson and
 * an OkHttp client with 25-second timeouts. An interceptor adds the stored upload token as a
 * Bearer header to every media call. On a 401 it refreshes tokens: when no access token is stored
 * it first asks HttpModule for one, then fetches a new upload token from baseUrl plus URL_PREFIX
 * and retries the original request once. The Retrofit base URL comes from GlobalSetting, while the
 * refresh URL comes from the constructor's baseUrl.
 */
package com.renrilor.temes.tenzormessenager.injection.module

import android.app.Application

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpMediaHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.TenzorMediaService
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import java.io.IOException
import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class HttpMediaModule(val baseUrl: String) {

    companion object {
        /**
         * Appended to baseUrl by plain string concatenation, so baseUrl must end with a slash.
         */
        private const val URL_PREFIX = "v1/user/upload/token/"
    }

    @Provides
    @Singleton
    internal fun provideRetrofit(gson: Gson,
                                 globalSetting: GlobalSetting,
                                 rxEventBus: RxEventBus,
                                 app: Application): HttpMediaHelper {

        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY

        val clientBuilder = OkHttpClient.Builder()
                .connectTimeout(25, TimeUnit.SECONDS)
                .writeTimeout(25, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)

        // On 401 the upload token is refreshed (after the access token, if missing) and the request is retried once
        clientBuilder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response? {
                val request = chain.request()
                val builder = request.newBuilder()
                // With no upload token stored the request goes out unauthenticated, which a 401
                // then routes into the refresh path.
                val newMediaAccessToken = globalSetting.uploadToken
                if (newMediaAccessToken != null) {
                    builder.addHeader("Authorization", "Bearer $newMediaAccessToken")
                }
                val initialResponse = builder
                        .method(request.method(), request.body())
                        .build()
                var response: Response? = null
                try {
                    response = chain.proceed(initialResponse)

                    // Only status 401 triggers a refresh; any other response is returned
                    // unchanged.
                    if (response!!.code() == 401) {
                        // The first response is closed before the chain is asked to proceed a
                        // second time.
                        response.close()
                        // With no access token, a fresh HttpModule for the REST URL obtains one
                        // and stores it in GlobalSetting, with the event bus passed along.
                        if (globalSetting.accessToken == null) {
                            val restHttpUrl = App.getRESTHttpUrl(app)
                            val httpModule = HttpModule(restHttpUrl)
                            httpModule.updateAccessToken(globalSetting, rxEventBus)
                        }
                        val accessToken = globalSetting.accessToken
                        if (accessToken != null) {
                            val refreshRequest = Request.Builder()
                                    .url(baseUrl + URL_PREFIX)
                                    .addHeader("Authorization", "Bearer $accessToken")
                                    .get()
                                    .build()
                            // A separate plain OkHttpClient, so the refresh call skips this
                            // interceptor, cannot recurse on its own 401, and uses default
                            // timeouts.
                            val refreshResponse = OkHttpClient().newCall(refreshRequest).execute()
                            // On failure the old upload token stays and the retry below still runs
                            // with it.
                            if (refreshResponse.isSuccessful) {
                                val refreshJson = refreshResponse.body()!!.string()
                                val obj = JSONObject(refreshJson)
                                // getString throws when the "token" key is absent; the catch below
                                // turns that into an IOException.
                                val newAccessToken = obj.getString("token")
                                globalSetting.saveUploadToken(newAccessToken)
                            }
                            refreshResponse.close()
                        }
                        // Built from the original request, not initialResponse, so it carries one
                        // Authorization header with the token as it stands now; its result is
                        // returned whatever its status.
                        response = chain.proceed(request.newBuilder()
                                .addHeader("Authorization", "Bearer ${globalSetting.uploadToken}")
                                .method(request.method(), request.body())
                                .build())

                    }
                } catch (e: Exception) {
                    // Non-IO failures such as JSON errors are wrapped, so callers see every
                    // failure as an IOException.
                    throw if (e is IOException) e else IOException(e)
                }

                // Non-null here: proceed either returned a response or threw.
                return response
            }
        })
        // The Gson converter uses the injected Gson, so responses follow GsonModule's naming and
        // date rules.
        return HttpMediaHelper(Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(globalSetting.baseUploadMediaUrl)
                .client(clientBuilder.build())
                .build()
                .create(TenzorMediaService::class.java),
                gson,
                globalSetting)
    }
}
