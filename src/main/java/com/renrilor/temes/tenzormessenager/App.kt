package com.renrilor.temes.tenzormessenager

import android.app.Application
import android.content.Context
import android.net.Uri
import com.google.firebase.FirebaseApp
import com.renrilor.temes.tenzormessenager.injection.component.ApplicationComponent
import com.renrilor.temes.tenzormessenager.injection.component.DaggerApplicationComponent
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule
import com.renrilor.temes.tenzormessenager.injection.module.HttpMediaModule
import com.renrilor.temes.tenzormessenager.injection.module.HttpModule
import com.renrilor.temes.tenzormessenager.injection.module.RabbitModule
import com.renrilor.temes.tenzormessenager.utils.EmojiCacheUtil
import com.renrilor.temes.tenzormessenager.utils.PunktCacheUtil
import io.github.inflationx.viewpump.ViewPump

/**
 * Builds the application component against the REST address kept in the app's settings (the one
 * TestActivity picks), so it is ready before any screen, service or receiver asks for it.
 */
open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // BaseActivity wraps every context with ViewPumpContextWrapper.
        ViewPump.init(ViewPump.builder().build())
        FirebaseApp.initializeApp(this)
        val restHttpUrl = getRESTHttpUrl(this)
        applicationComponent = DaggerApplicationComponent.builder()
            .applicationModule(ApplicationModule(this))
            .httpModule(HttpModule(restHttpUrl))
            .httpMediaModule(HttpMediaModule(restHttpUrl))
            .rabbitModule(RabbitModule(Uri.parse(restHttpUrl).host ?: "", if (getUseRabbitSSL(this)) 5671 else 5672))
            .build()
        applicationComponent!!.inject(this)
        // Fills the picture sets the text views read, and has Glide cache the pictures.
        EmojiCacheUtil().putEmojiToGlideCache(this)
        PunktCacheUtil().putPunktsToGlideCache(this)
    }

    companion object {
        private const val PREFERENCES = "com.renrilor.temes.tenzormessenager.app"
        private const val KEY_REST_HTTP_URL = "rest_http_url"
        private const val DEFAULT_REST_HTTP_URL = "https://api.live.service.example/"

        @JvmField
        var applicationComponent: ApplicationComponent? = null

        fun getApplicationComponent(): ApplicationComponent? = applicationComponent

        /** The REST base address, ending with "/"; the live server until another is saved. */
        fun getRESTHttpUrl(context: Context): String =
            preferences(context).getString(KEY_REST_HTTP_URL, null) ?: DEFAULT_REST_HTTP_URL

        /** Takes effect for the component the next time the app starts. */
        fun saveRESTHttpUrl(context: Context, url: String) {
            preferences(context).edit().putString(KEY_REST_HTTP_URL, url).apply()
        }

        /** The broker is reached over TLS when the REST server is. */
        fun getUseRabbitSSL(context: Context): Boolean = getRESTHttpUrl(context).startsWith("https://")

        private fun preferences(context: Context) =
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    }
}
