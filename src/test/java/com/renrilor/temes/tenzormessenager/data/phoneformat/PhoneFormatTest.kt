/*
 * Tests PhoneFormat's formatting of international and local numbers, and its handling of input it
 * cannot read, under a US locale.
 */
package com.renrilor.temes.tenzormessenager.data.phoneformat

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "en-rUS")
class PhoneFormatTest {
    private val phoneFormat = PhoneFormat(RuntimeEnvironment.getApplication())

    @Test
    fun formatsByTheNumbersCountryAndLeavesUnreadableInput() {
        // A number with its own country code is formatted by that country's rules, whatever the
        // locale.
        assertEquals("+7 916 123-45-67", phoneFormat.format("+79161234567"))
        // Ten digits without "+" are read as a US number and gain +1.
        assertEquals("+1 650-253-0000", phoneFormat.format("6502530000"))
        // Input that is not a number comes back unchanged.
        assertEquals("+", phoneFormat.format("+"))
    }
}
