/*
 * Runs one event attempt through EventsApi. startAttempt stores the server's attempt id,
 * updateProgress reports position and distance for a given attempt id, and completeEvent finishes
 * the event, clears the stored id and refreshes badges. Each method catches exceptions and only
 * prints them, so callers get no failure signal. The current attempt id is published through a
 * StateFlow that observers can watch.
 */
package com.velnovan.app.core.data.repository

import com.velnovan.app.core.data.network.api.EventsApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class EventRepository @Inject constructor(
    private val eventsApi: EventsApi,
    private val badgeRepository: BadgeRepository,
) {
    /**
     * Holds the id from the last successful startAttempt. It is null until then, after a failed
     * startAttempt and again after completeEvent succeeds.
     */
    private val _currentAttemptId = MutableStateFlow<Long?>(null)
    val currentAttemptId: StateFlow<Long?> = _currentAttemptId.asStateFlow()

    suspend fun startAttempt(eventId: String) {
        try {
            val response = eventsApi.startAttempt(eventId)
            // The response id is converted to Long for the StateFlow, and updateProgress converts
            // it back with toInt.
            _currentAttemptId.value = response.id.toLong()
        } catch (e: Exception) {
            // An earlier attempt's id is dropped, so no progress is reported against it.
            _currentAttemptId.value = null
            e.printStackTrace()
        }
    }

    suspend fun updateProgress(attemptId: Long, lat: Double, lon: Double, distance: Double) {
        try {
            // toInt on a Long keeps only the low 32 bits, so ids outside Int range would not
            // survive the round trip.
            eventsApi.updateProgress(
                attemptId.toInt(),
                mapOf(
                    "latitude" to lat,
                    "longitude" to lon,
                    "distance" to distance
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun completeEvent(eventId: String, distance: Float) {
        try {
            eventsApi.completeEvent(
                eventId,
                mapOf(
                    "distance" to distance.toDouble(),
                    "client" to "velnovan_mobile",
                )
            )
            // The id is cleared and badges are updated only after the completion call returns, so
            // a failed completion keeps the current attempt id.
            _currentAttemptId.value = null
            badgeRepository.reportRoadbookCompleted(false, false, null)
            badgeRepository.refreshBadges()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
