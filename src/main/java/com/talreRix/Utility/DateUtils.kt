package com.talreRix.Utility

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A date whose pattern ends in a literal 'Z' (the server's timestamps) is read as UTC; any other
 * date is read in the device's time zone. Text that doesn't fit its pattern throws ParseException.
 */
class DateUtils {

    companion object {

        /**
         * Writes the date in the device's time zone, e.g. "2024-03-05T10:00:00.000Z" to "hh:mm aa"
         * gives "03:30 PM" on a UTC+05:30 device, and "05-03-2024" from "dd-MM-yyyy" to
         * "yyyy-MM-dd" gives "2024-03-05" anywhere.
         */
        fun getApiDateFromate(date: String, fromFormat: String, toFormat: String): String =
            SimpleDateFormat(toFormat, Locale.getDefault()).format(parse(date, fromFormat))

        /**
         * Writes the date in UTC, e.g. "2024-03-05 03:30 PM" on a UTC+05:30 device gives
         * "2024-03-05 10:00".
         */
        fun getFormattedDateUTC(date: String, fromFormat: String, toFormat: String): String {
            val output = SimpleDateFormat(toFormat, Locale.getDefault())
            // Only the output is UTC. The input follows parse's rule.
            output.timeZone = TimeZone.getTimeZone("UTC")
            return output.format(parse(date, fromFormat))
        }

        private fun parse(date: String, fromFormat: String): Date {
            val input = SimpleDateFormat(fromFormat, Locale.getDefault())
            // Only a quoted 'Z' is read as UTC. An unquoted zone letter takes the zone from the
            // text itself.
            if (fromFormat.endsWith("'Z'")) input.timeZone = TimeZone.getTimeZone("UTC")
            // Without a ParsePosition, parse throws ParseException on a mismatch rather than
            // giving null.
            return input.parse(date)!!
        }
    }
}
