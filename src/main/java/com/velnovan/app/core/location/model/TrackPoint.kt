/*
 * Holds one recorded location sample: position, altitude, speed, accuracy, heading, timestamp and
 * a paused flag that defaults to false.
 */
package com.velnovan.app.core.location.model

data class TrackPoint(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val speed: Float,
    val accuracy: Float,
    val heading: Float,
    val timestamp: Long,
    val isPaused: Boolean = false
)
