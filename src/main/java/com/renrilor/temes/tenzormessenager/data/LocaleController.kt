package com.renrilor.temes.tenzormessenager.data

import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import java.util.Locale
import javax.inject.Inject

/**
 * Strings in the language chosen in the settings (GlobalSetting.currentLanguage), whatever locale
 * the context at hand has.
 */
class LocaleController {
    @Inject lateinit var app: Application
    @Inject lateinit var globalSetting: GlobalSetting

    init {
        App.applicationComponent!!.inject(this)
    }

    /** The string named key in the chosen language; resId when no string has that name. */
    fun getStringInternal(key: String, resId: Int): String {
        val res = languageResources()
        val id = res.getIdentifier(key, "string", app.packageName)
        return res.getString(if (id != 0) id else resId)
    }

    private fun languageResources(): Resources {
        val language = globalSetting.currentLanguage
        cached?.let { if (it.first === app && it.second == language) return it.third }
        val configuration = Configuration(app.resources.configuration)
        configuration.setLocale(Locale(language))
        return app.createConfigurationContext(configuration).resources.also { cached = Triple(app, language, it) }
    }

    companion object {
        @Volatile
        private var cached: Triple<Application, String, Resources>? = null
    }
}
