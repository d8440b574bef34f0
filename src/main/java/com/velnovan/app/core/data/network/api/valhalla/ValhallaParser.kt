/*
 * Turns encoded route shapes into osmdroid GeoPoints for drawing.
 */
package com.velnovan.app.core.data.network.api.valhalla

import org.osmdroid.util.GeoPoint

object ValhallaParser {
    /**
     * Decodes an encoded polyline of precision 1e6 (Valhalla's polyline6), latitude before
     * longitude in each pair.
     */
    fun decodePolyline(encoded: String): List<GeoPoint> {
        val points = mutableListOf<GeoPoint>()
        var index = 0
        var lat = 0L
        var lon = 0L
        // Each value read is a delta added to the running lat or lon, so every point depends on
        // all the values before it.
        while (index < encoded.length) {
            var result = 0L
            var shift = 0
            var b: Int
            do {
                // Each character gives a chunk of 5 bits after subtracting 63, and a chunk of 0x20
                // or more means another chunk follows; for example, a chunk of 33 adds 1 and
                // continues.
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f).toLong() shl shift)
                shift += 5
            } while (b >= 0x20 && index < encoded.length)
            // The low bit marks a negative value: a result of 3 gives -2, and a result of 4 gives
            // 2.
            lat += if (result and 1L != 0L) (result shr 1).inv() else result shr 1
            // A shape cut after a latitude has no point to complete.
            if (index >= encoded.length) break

            result = 0L
            shift = 0
            do {
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f).toLong() shl shift)
                shift += 5
            } while (b >= 0x20 && index < encoded.length)
            lon += if (result and 1L != 0L) (result shr 1).inv() else result shr 1

            points.add(GeoPoint(lat / 1e6, lon / 1e6))
        }
        return points
    }
}
