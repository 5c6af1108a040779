/*
 * Converts between Date and text using fixed SimpleDateFormat patterns in the default locale,
 * creating a new formatter on each call.
 */
package app.sync

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Text that does not match the pattern throws ParseException.
 */
fun parseDbDate(dbDate: String): Date = SimpleDateFormat(
    "yyyy-MM-dd HH:mm:ss",
    Locale.getDefault()
).parse(dbDate)

fun formatDbDate(date: Date): String = SimpleDateFormat(
    "yyyy-MM-dd HH:mm:ss",
    Locale.getDefault()
).format(date)

fun formatShortDate(date: Date): String = SimpleDateFormat(
    "dd/MM/yy",
    Locale.getDefault()
).format(date)

fun formatLongDate(date: Date?): String = when (date) {
    // A null date yields an empty string, not an error.
    null -> ""
    else -> SimpleDateFormat(
        "E dd MMM yyyy, HH:mm",
        Locale.getDefault()
    ).format(date)
}
