/*
 * Small stateless helpers: initials from a display name, an online check against server time with
 * overloads for a Date or a millisecond value, and compact formatting of counts with K and M
 * suffixes.
 */
package com.renrilor.temes.tenzormessenager.utils

import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object Utils {
    /**
     * Takes the first character of the first two regex matches, each a run of word characters
     * optionally joined by one apostrophe and one hyphen. "anna-maria smith" gives "as", a single
     * word gives one letter, and no match gives "". Java's \w without flags matches only ASCII
     * letters, digits and underscore.
     */
    fun getInitialLetter(name: String): String {
        // Разбиваем на слова
        val matcher = Pattern.compile("([\\w]+[']?[-]?[\\w]*)").matcher(name.trim())
        val nameParts = ArrayList<String>()
        while (matcher.find()) {
            nameParts.add(matcher.group())
        }
        var initialLetter = ""
        initialLetter = if (nameParts.isNotEmpty() && nameParts[0].isNotEmpty()) nameParts[0][0]
            .toString() else ""
        initialLetter += if (nameParts.size > 1) nameParts[1][0].toString() else ""
        return initialLetter
    }

    /**
     * Online means last seen less than 60000 ms before server time: seen at 10:00:00 gives true at
     * 10:00:59 and false at exactly 10:01:00. A null date counts as time zero.
     */
    fun isOnline(lastSeenDate: Date?, serverTime: Date): Boolean{
        val ldt: Long = (lastSeenDate?.time ?: 0) + 60000
        return if (ldt - serverTime.time > 0) true else false
    }

    fun isOnline(lastSeenDate: Date?, serverTime: Long): Boolean{
        val ldt: Long = (lastSeenDate?.time ?: 0) + 60000
        return if (ldt - serverTime > 0) true else false
    }

    /**
     * Divides by 1000 while possible, adding a K each time and keeping the hundreds digit of the
     * last dropped group as one truncated decimal. 1234567 gives input 1, exp 2 and "KK", so the
     * result is "1.2M" and output[0] gets 1200000; 1999 gives "1.9K". Negative values and values
     * below 1000 are printed unchanged.
     */
    fun formatShortNumber(input: Int, output: IntArray?): String {
        var input = input
        val string = StringBuilder()
        var exp = 0

        while (input / 1000 > 0) {
            exp = input % 1000 / 100
            input /= 1000
            string.append("K")
        }

        if (output != null) {
            var value = input + exp / 10.0
            for (a in 0 until string.length) {
                value *= 1000.0
            }
            output[0] = value.toInt()
        }

        return if (exp == 0 || string.isEmpty()) {
            if (string.length == 2) {
                String.format(Locale.US, "%dM", input)
            } else {
                String.format(Locale.US, "%d%s", input, string.toString())
            }
        } else {
            if (string.length == 2) {
                String.format(Locale.US, "%d.%dM", input, exp)
            } else {
                String.format(
                    Locale.US,
                    "%d.%d%s",
                    input,
                    exp,
                    string.toString()
                )
            }
        }
    }
}
