package com.velnovan.app.core.util

import java.util.Locale

/**
 * Elapsed time as h:mm:ss, e.g. 3725 s gives "1:02:05". Negative values count as 0.
 */
fun formatDuration(seconds: Long): String {
    val total = seconds.coerceAtLeast(0L)
    val hours = total / 3600
    val minutes = (total % 3600) / 60
    val secs = total % 60
    return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
}
