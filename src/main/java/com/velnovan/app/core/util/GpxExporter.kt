package com.velnovan.app.core.util

import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.core.data.db.entities.TrackPointEntity

/**
 * Builds the GPX 1.1 document of a recorded track: one trk with one trkseg, points in the given
 * order. Used for sharing a track and for uploading it.
 */
object GpxExporter {

    fun export(track: TrackEntity, points: List<TrackPointEntity>): String = buildString {
        append("""<?xml version="1.0" encoding="UTF-8"?>""").append("\n")
        append("""<gpx version="1.1" creator="VelnoVan Native" xmlns="http://www.topografix.com/GPX/1/1">""").append("\n")
        append("  <metadata>\n")
        append("    <name>${escapeXml(track.name)}</name>\n")
        append("    <time>${formatIso8601(track.startTime)}</time>\n")
        append("  </metadata>\n")
        append("  <trk>\n")
        append("    <name>${escapeXml(track.name)}</name>\n")
        append("    <trkseg>\n")

        points.forEach { point ->
            append("      <trkpt lat=\"${point.latitude}\" lon=\"${point.longitude}\">\n")
            // A point recorded without altitude has no ele element (GPX allows it to be left out).
            point.altitude?.let { append("        <ele>$it</ele>\n") }
            append("        <time>${formatIso8601(point.timestamp)}</time>\n")
            append("      </trkpt>\n")
        }

        append("    </trkseg>\n")
        append("  </trk>\n")
        append("</gpx>")
    }

    /**
     * Escapes XML special characters so text can be embedded in GPX elements.
     */
    private fun escapeXml(text: String): String {
        return text
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&apos;")
    }

    private fun formatIso8601(timestamp: Long): String {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII.
        val format = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US)
        // The literal 'Z' suffix is only correct because the time zone is forced to UTC here.
        format.timeZone = java.util.TimeZone.getTimeZone("UTC")
        return format.format(java.util.Date(timestamp))
    }
}
