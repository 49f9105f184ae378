/*
 * Validates form input: each check trims the value, returns a localized error string from
 * resources for the first rule that fails, and returns null when the value passes.
 */
package com.renrilor.temes.tenzormessenager.utils

import android.content.res.Resources
import com.renrilor.temes.tenzormessenager.R

object VerificationUtil {
    /**
     * Empty is reported before too short, and both bounds are inclusive. With limits 10 and 15, a
     * 9-character number fails while 10 or 15 characters pass; the message gets the violated limit
     * inserted.
     */
    fun verifyPhone(phoneMinLength: Int, phoneMaxLength: Int, number: String, resources: Resources): String? {
        return if (number.trim().isEmpty()) {
            resources.getString(R.string.err_phone_length_zero)
        } else if (number.trim().length < phoneMinLength) {
            String.format(resources.getString(R.string.err_phone_length_short), phoneMinLength)
        } else if (number.trim().length > phoneMaxLength) {
            String.format(resources.getString(R.string.err_phone_length_long), phoneMaxLength)
        } else null
    }

    /**
     * Only the exact trimmed length passes; a blank code gets the zero-length message rather than
     * the wrong-length one.
     */
    fun verifyPinCode(requiredCodeLength: Int, pinCode: String, resources: Resources): String? {
        return if (pinCode.trim().isEmpty()) {
            resources.getString(R.string.err_pin_code_length_zero)
        } else if (pinCode.trim().length != requiredCodeLength) {
            String.format(resources.getString(R.string.err_pin_code_length_wrong), requiredCodeLength)
        } else null
    }

    fun verifyName(name: String, resources: Resources): String? {
        return if(name.trim().isEmpty()) {
            resources.getString(R.string.err_nickname_length_zero)
        } else null
    }
}
