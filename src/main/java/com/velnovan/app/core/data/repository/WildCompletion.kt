/*
 * Holds one finished event's record. completedAt defaults to the creation moment, as an ISO-8601
 * UTC instant string.
 */
package com.velnovan.app.core.data.repository

import java.time.Instant

data class WildCompletion(
    val eventId: String,
    val title: String,
    val mode: String,
    val distanceMeters: Float,
    val durationSeconds: Long,
    val badgeName: String,
    val surrendered: Boolean,
    val completedAt: String = Instant.now().toString(),
)
