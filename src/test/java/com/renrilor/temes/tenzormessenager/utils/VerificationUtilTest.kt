/*
 * Checks the messages that VerificationUtil returns with the app's resources. The phone is checked
 * against 10 to 12 digits and the code against exactly 4; each gives null when the value passes.
 * Input is trimmed before it is checked.
 */
package com.renrilor.temes.tenzormessenager.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The plain Application replaces the app's own application class, while the string resources
 * remain the app's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VerificationUtilTest {
    private val resources = RuntimeEnvironment.getApplication().resources

    @Test
    fun phoneIsCheckedForBlankShortAndLongAfterTrimming() {
        assertEquals("Enter your phone number", VerificationUtil.verifyPhone(10, 12, "   ", resources))
        // " 123456789 " trims to 9 digits, one short of the minimum.
        assertEquals("The phone number must have at least 10 digits",
            VerificationUtil.verifyPhone(10, 12, " 123456789 ", resources))
        assertEquals("The phone number must have at most 12 digits",
            VerificationUtil.verifyPhone(10, 12, "1234567890123", resources))
        assertNull(VerificationUtil.verifyPhone(10, 12, " 1234567890 ", resources))
        // Exactly 12 digits passes, so both limits are inclusive.
        assertNull(VerificationUtil.verifyPhone(10, 12, "123456789012", resources))
    }

    @Test
    fun pinCodeMustHaveExactlyTheRequiredLength() {
        assertEquals("Enter the code", VerificationUtil.verifyPinCode(4, " ", resources))
        assertEquals("The code must have 4 digits", VerificationUtil.verifyPinCode(4, "123", resources))
        assertEquals("The code must have 4 digits", VerificationUtil.verifyPinCode(4, "12345", resources))
        assertNull(VerificationUtil.verifyPinCode(4, " 1234 ", resources))
    }
}
