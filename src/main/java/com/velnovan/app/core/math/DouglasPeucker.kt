/*
 * Reduces a track point list to the points that stray more than epsilon meters from the chord
 * joining the current ends, splitting recursively at the farthest point. perpendicularDistance
 * measures each point on a local flat projection, falling back to the haversine distanceMeters
 * when the chord has zero length.
 */
package com.velnovan.app.core.math

import com.velnovan.app.core.data.db.entities.TrackPointEntity
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Douglas-Peucker simplification for track point lists.
 * epsilon in meters approximate (we convert deg→m at scale).
 */
object DouglasPeucker {

    fun simplify(points: List<TrackPointEntity>, epsilon: Double): List<TrackPointEntity> {
        // Lists of fewer than three points come back unchanged; otherwise the first and last
        // points are always kept.
        if (points.size < 3) return points

        var dmax = 0.0
        var index = 0
        val end = points.size - 1

        // Only interior points are measured, and the strict comparison keeps the earliest index on
        // ties.
        for (i in 1 until end) {
            val d = perpendicularDistance(points[i], points[0], points[end])
            if (d > dmax) {
                dmax = d
                index = i
            }
        }

        return if (dmax > epsilon) {
            // Both halves share the split point: five points split at index 2 give halves 0..2 and
            // 2..4, and dropLast removes the repeated point 2.
            val recResults1 = simplify(points.subList(0, index + 1), epsilon)
            val recResults2 = simplify(points.subList(index, end + 1), epsilon)
            recResults1.dropLast(1) + recResults2
        } else {
            listOf(points[0], points[end])
        }
    }

    private fun perpendicularDistance(
        p: TrackPointEntity,
        a: TrackPointEntity,
        b: TrackPointEntity
    ): Double {
        val x = Math.toRadians(p.longitude)
        val y = Math.toRadians(p.latitude)
        val x1 = Math.toRadians(a.longitude)
        val y1 = Math.toRadians(a.latitude)
        val x2 = Math.toRadians(b.longitude)
        val y2 = Math.toRadians(b.latitude)

        val R = 6371000.0
        // Degenerate segment: fall back to the point-to-point distance
        if (a.latitude == b.latitude && a.longitude == b.longitude) {
            return distanceMeters(p, a)
        }
        // Longitudes are scaled by the cosine of the chord's mean latitude, so east-west and
        // north-south meters match near the segment.
        val meanLat = (y1 + y2) / 2.0
        val cosLat = Math.cos(meanLat)

        val px = x * cosLat * R
        val py = y * R
        val ax = x1 * cosLat * R
        val ay = y1 * R
        val bx = x2 * cosLat * R
        val by = y2 * R

        // Twice the shoelace triangle area divided by the chord length is the height from p to the
        // infinite line through a and b, not to the segment.
        val area = abs(((by - py) * ax + (py - ay) * bx + (ay - by) * px) * 0.5)
        val baseMeters = sqrt((bx - ax) * (bx - ax) + (by - ay) * (by - ay))
        return 2.0 * area / baseMeters
    }

    /**
     * Great-circle distance by the haversine formula on a sphere of radius 6371000 m.
     */
    private fun distanceMeters(p1: TrackPointEntity, p2: TrackPointEntity): Double {
        val R = 6371000.0
        val dLat = Math.toRadians(p2.latitude - p1.latitude)
        val dLon = Math.toRadians(p2.longitude - p1.longitude)
        val a = sin(dLat / 2).let { it * it } +
            cos(Math.toRadians(p1.latitude)) * cos(Math.toRadians(p2.latitude)) * sin(dLon / 2).let { it * it }
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return R * c
    }
}
