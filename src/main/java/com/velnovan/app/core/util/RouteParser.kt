package com.velnovan.app.core.util

import android.content.Context
import android.net.Uri
import android.util.Xml
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.maplibre.android.geometry.LatLng
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Reads routes from GPX files: the points of the tracks (trkpt) and routes (rtept), in file order.
 */
object RouteParser {

    /**
     * Null when the file is not GPX or holds no points. A file that cannot be opened throws.
     */
    suspend fun parseUri(context: Context, uri: Uri): ExternalRoute? = withContext(Dispatchers.IO) {
        val stream = context.contentResolver.openInputStream(uri)
            ?: throw java.io.FileNotFoundException("No se puede abrir $uri")
        val parsed = stream.use { parseGpx(it) } ?: return@withContext null
        val (gpxName, points) = parsed
        if (points.isEmpty()) return@withContext null
        ExternalRoute(name = gpxName ?: uri.lastPathSegment?.substringBeforeLast('.') ?: "Ruta", points = points)
    }

    /**
     * The first name element of the file (metadata, track or route) and all points, or null when
     * the content is not well-formed XML.
     */
    internal fun parseGpx(input: InputStream): Pair<String?, List<LatLng>>? {
        val parser = Xml.newPullParser()
        val points = mutableListOf<LatLng>()
        var name: String? = null
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(input, null)
            var event = parser.eventType
            var sawGpx = false
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    when (parser.name.substringAfter(':')) {
                        "gpx" -> sawGpx = true
                        "trkpt", "rtept" -> {
                            val lat = parser.getAttributeValue(null, "lat")?.toDoubleOrNull()
                            val lon = parser.getAttributeValue(null, "lon")?.toDoubleOrNull()
                            if (lat != null && lon != null) points.add(LatLng(lat, lon))
                        }
                        // Waypoint names are not the route's name.
                        "wpt" -> skip(parser)
                        "name" -> if (name == null) name = parser.nextText().trim().ifEmpty { null }
                    }
                }
                event = parser.next()
            }
            if (!sawGpx) return null
        } catch (e: XmlPullParserException) {
            return null
        }
        return name to points
    }

    private fun skip(parser: XmlPullParser) {
        var depth = 1
        while (depth > 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.END_DOCUMENT -> return
            }
        }
    }
}
