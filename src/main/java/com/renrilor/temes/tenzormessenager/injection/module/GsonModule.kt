package com.renrilor.temes.tenzormessenager.injection.module

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParseException

import dagger.Module
import dagger.Provides

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import javax.inject.Singleton

@Module
class GsonModule {

    companion object {
        /**
         * The quoted 'Z' is matched as plain text. The UTC time zone set below is what makes
         * parsed values UTC.
         */
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"
    }

    private val dateFormat = object : SimpleDateFormat(DATE_FORMAT) {
        init {
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // over.
            isLenient = false
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    @Provides
    @Singleton
    internal fun provideGson(): Gson {
        val builder = GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat(DATE_FORMAT)
        // SimpleDateFormat is not thread-safe, so parsing is serialized on the shared instance
        builder.registerTypeAdapter(Date::class.java, JsonDeserializer<Date> { json, _, _ ->
            try {
                synchronized(dateFormat) {
                    dateFormat.parse(toMillisFraction(json.asString))
                }
            } catch (e: ParseException) {
                // Wrapped so Gson reports a malformed date as a JsonParseException.
                throw JsonParseException(e)
            }
        })
        return builder.create()
    }

    // Six fractional digits above 999 are microseconds; keep the first three as milliseconds,
    // zero-padded to the pattern width. Dates written with this pattern start with "000" and stay.
    private val microsecondFraction = Regex("\\.(?!000)(\\d{3})\\d{3}Z$")

    private fun toMillisFraction(value: String): String =
            value.replace(microsecondFraction, ".000$1Z")
}
