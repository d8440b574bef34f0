/*
 * Groups ride distance, elapsed seconds and heading with the recording and pause flags.
 */
package com.velnovan.app.ui.screens.ride.layers

data class HudTelemetryState(
    val distanceMeters: Double,
    val durationSeconds: Long,
    val heading: Float,
    val headingFrozen: Boolean = false,
    val isRecording: Boolean,
    val isPaused: Boolean
)
