/*
 * Turns each raw Android GPS fix into a filtered track point through a fixed pipeline. The fix
 * passes an accuracy gate, then a speed gate measured against the last accepted point, then Kalman
 * smoothing of latitude and longitude. Next comes compass/GPS heading fusion with exponential
 * heading smoothing, and finally a drift check. The instance keeps state between calls, so each
 * result depends on the fixes fed in before it. reset() clears that state and starts a fresh
 * Kalman filter.
 */
package com.velnovan.app.core.domain.location

import android.location.Location
import com.velnovan.app.core.location.model.TrackPoint
import com.velnovan.app.core.math.KalmanFilter

/**
 * Location processing layer: filters and smooths raw GPS fixes.
 */
class LocationProcessor {
    /**
     * A var so that reset() can swap in a new filter rather than clear the old one.
     */
    private var kalmanFilter = KalmanFilter()
    
    // State for Smoothers
    private var lastSmoothedPosition: Pair<Double, Double>? = null
    private var lastSmoothedHeading: Float? = null
    /**
     * Serves as the reference point for the speed, drift and bearing checks. It is updated only
     * for fixes that are not drift.
     */
    private var lastAcceptedPoint: TrackPoint? = null

    /**
     * A discarded fix has a null point and a reason. A drift fix still carries its point, with
     * isDrift set to true.
     */
    data class ProcessingResult(
        val point: TrackPoint?,
        val isDrift: Boolean = false,
        val discardedReason: String? = null
    )

    fun reset() {
        kalmanFilter = KalmanFilter()
        lastSmoothedPosition = null
        lastSmoothedHeading = null
        lastAcceptedPoint = null
    }

    /**
     * Processes a raw location point and returns a result with a filtered, smoothed point,
     * or with a null point and a reason if discarded.
     */
    fun processLocation(
        rawLocation: Location,
        magnetometerHeading: Float?
    ): ProcessingResult {
        // 1. Quality Filter
        if (rawLocation.accuracy > MapConfig.GpsFilters.MAX_ACCURACY) {
            // A rejected fix never reaches the Kalman filter and leaves all state untouched.
            return ProcessingResult(null, discardedReason = "low_accuracy: ${rawLocation.accuracy}")
        }

        val rawPoint = TrackPoint(
            latitude = rawLocation.latitude,
            longitude = rawLocation.longitude,
            altitude = rawLocation.altitude,
            speed = rawLocation.speed,
            accuracy = rawLocation.accuracy,
            heading = rawLocation.bearing,
            timestamp = rawLocation.time
        )

        // 2. Speed Filter (Impossible jumps)
        if (!speedFilter(lastAcceptedPoint, rawPoint)) {
            return ProcessingResult(null, discardedReason = "impossible_speed")
        }

        // 3. Kalman Filtering
        val smoothed = kalmanFilter.process(
            rawLocation.latitude,
            rawLocation.longitude,
            rawLocation.time,
            rawLocation.accuracy
        )

        // Only the position is replaced. Altitude, speed, accuracy and timestamp keep their raw
        // values.
        val smoothedPoint = rawPoint.copy(
            latitude = smoothed.latitude,
            longitude = smoothed.longitude
        )

        // 4. Heading Fusion
        val speedKmh = rawLocation.speed * 3.6f
        // Location.speed is in m/s. For example, 5 m/s becomes 18 km/h, which is at or above the
        // 12 km/h upper threshold, so the GPS bearing is used.
        val fusedHeading = fuseHeading(smoothedPoint, lastAcceptedPoint, magnetometerHeading, speedKmh)
        val finalHeading = smoothHeading(fusedHeading, lastSmoothedHeading)
        
        val finalPoint = smoothedPoint.copy(heading = finalHeading)

        // 5. Drift Filter
        val driftResult = driftFilter(lastAcceptedPoint, finalPoint)
        // A drift fix is returned but does not update the reference point or heading. Small
        // jitters therefore cannot creep the reference away.
        if (!driftResult.first) {
            lastAcceptedPoint = finalPoint
            lastSmoothedPosition = Pair(finalPoint.latitude, finalPoint.longitude)
            lastSmoothedHeading = finalHeading
        }

        return ProcessingResult(finalPoint, isDrift = driftResult.first)
    }

    /**
     * Compares the raw fix against the smoothed last accepted point. For example, 100 m in 1 s is
     * 360 km/h and is rejected, while 50 m in 1 s is 180 km/h and passes. A zero or negative time
     * step always passes.
     */
    private fun speedFilter(last: TrackPoint?, current: TrackPoint): Boolean {
        if (last == null) return true
        val dist = distanceBetween(last.latitude, last.longitude, current.latitude, current.longitude)
        val timeDeltaSec = (current.timestamp - last.timestamp) / 1000.0
        if (timeDeltaSec <= 0) return true
        
        val speedKmh = (dist / timeDeltaSec) * 3.6
        return speedKmh <= MapConfig.GpsFilters.MAX_SPEED_KMH
    }

    /**
     * For example, a move of 1 m at 0.2 m/s is under both the 1.5 m and 0.5 m/s limits, so it
     * counts as drift. A move of 1 m at 1 m/s does not.
     */
    private fun driftFilter(last: TrackPoint?, current: TrackPoint): Pair<Boolean, Float> {
        if (last == null) return Pair(false, 0f)
        val dist = distanceBetween(last.latitude, last.longitude, current.latitude, current.longitude)
        val speed = current.speed
        
        // Drift detection: very small movement AND low speed
        val isStationaryDrift = dist < MapConfig.GpsFilters.MIN_MOVEMENT_STATIONARY && 
                                speed < MapConfig.GpsFilters.STATIONARY_SPEED_THRESHOLD
        
        return Pair(isStationaryDrift, dist)
    }

    private fun fuseHeading(
        current: TrackPoint,
        last: TrackPoint?,
        magHeading: Float?,
        speedKmh: Float
    ): Float {
        val upperThreshold = MapConfig.SmoothingConfig.GPS_HEADING_UPPER_THRESHOLD
        val lowerThreshold = MapConfig.SmoothingConfig.GPS_HEADING_LOWER_THRESHOLD
        
        // At or above the upper threshold with a previous point, the course between the two points
        // is used. In every other case, the compass reading wins when it is present and not NaN.
        // Otherwise the course is used, or 0 when there is no previous point.
        return when {
            // High speed: prefer GPS bearing
            speedKmh >= upperThreshold && last != null -> {
                bearingBetween(last.latitude, last.longitude, current.latitude, current.longitude)
            }
            // Low speed: prefer compass
            speedKmh < lowerThreshold -> {
                magHeading?.takeIf { !it.isNaN() } ?: if (last != null) {
                    bearingBetween(last.latitude, last.longitude, current.latitude, current.longitude)
                } else 0f
            }
            // Medium speed: prefer compass if available
            else -> {
                magHeading?.takeIf { !it.isNaN() } ?: if (last != null) {
                    bearingBetween(last.latitude, last.longitude, current.latitude, current.longitude)
                } else 0f
            }
        }
    }

    /**
     * The first heading is taken as is. After that, each call moves 30% of the shortest arc toward
     * the target. For example, going from 350 toward 10: the difference of -340 wraps to 20, and
     * the result is 356.
     */
    private fun smoothHeading(target: Float, current: Float?): Float {
        if (current == null) return normalizeAngle(target)
        val alpha = 0.3f // Heading smoothing factor
        return smoothAngle(normalizeAngle(target), normalizeAngle(current), alpha)
    }

    // --- Math Utilities ---

    private fun distanceBetween(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        val results = FloatArray(1)
        Location.distanceBetween(lat1, lon1, lat2, lon2, results)
        return results[0]
    }

    private fun bearingBetween(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        // Location.distanceBetween writes the initial bearing into the second slot only when the
        // array holds at least two elements. That value lies in -180..180 and is normalized later.
        val results = FloatArray(2)
        Location.distanceBetween(lat1, lon1, lat2, lon2, results)
        return results[1]
    }

    private fun normalizeAngle(angle: Float): Float {
        // The % operator keeps the sign, so -30 stays -30 here and then becomes 330.
        var result = angle % 360f
        if (result < 0) result += 360f
        return result
    }

    private fun smoothAngle(target: Float, current: Float, alpha: Float): Float {
        var diff = target - current
        while (diff > 180) diff -= 360
        while (diff < -180) diff += 360
        return normalizeAngle(current + alpha * diff)
    }
}
