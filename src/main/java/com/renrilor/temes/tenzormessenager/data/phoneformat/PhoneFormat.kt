package com.renrilor.temes.tenzormessenager.data.phoneformat

import android.content.Context
import androidx.core.os.ConfigurationCompat
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Phone numbers for display, grouped the way the number's country writes them:
 * "+79161234567" gives "+7 916 123-45-67". A number without "+" is read as one of the device's
 * country; one that can't be read comes back unchanged.
 */
class PhoneFormat(private val context: Context) {
    private val util = PhoneNumberUtil.getInstance()

    fun format(phone: String): String = try {
        val region = ConfigurationCompat.getLocales(context.resources.configuration)[0]?.country
        util.format(util.parse(phone, region), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
    } catch (e: NumberParseException) {
        phone
    }
}
