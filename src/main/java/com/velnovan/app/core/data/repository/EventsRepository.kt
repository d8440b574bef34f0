/*
 * Requests a generated event from the remote API for a user position and settings, and falls back
 * to a random nearby target computed on the device when the call or its decoding throws. It also
 * lists events and marks them complete. Each network call runs on Dispatchers.IO. Both generation
 * paths return a GenerateEventResponse with empty waypoints.
 */
package com.velnovan.app.core.data.repository

import android.util.Log
import com.velnovan.app.core.data.network.api.EventDto
import com.velnovan.app.core.data.network.api.EventsApi
import com.velnovan.app.core.data.network.api.GenerateConfigDto
import com.velnovan.app.core.data.network.api.GenerateEventRequest
import com.velnovan.app.core.data.network.api.GenerateEventResponse
import com.velnovan.app.core.data.network.api.LocationDto
import com.velnovan.app.core.data.network.api.TargetDto
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class EventsRepository @Inject constructor(
    private val api: EventsApi
) {

    /**
     * Remote failures never reach the caller: any Exception yields a local event, which can be
     * told apart only by its "local-" id prefix or its OFFLINE_RANDOM category.
     */
    suspend fun generateEvent(
        lat: Double,
        lon: Double,
        radiusMeters: Int,
        difficulty: String = "normal",
        pointType: String = "random_accessible",
        bearing: Any = "random",
        mode: String = "WILD"
    ): GenerateEventResponse = withContext(Dispatchers.IO) {
        try {
            val request = GenerateEventRequest(
                userLocation = LocationDto(lat, lon),
                config = GenerateConfigDto(
                    radiusMeters = radiusMeters,
                    difficulty = difficulty,
                    mode = mode,
                    pointType = pointType,
                    bearing = bearing
                )
            )
            val result = api.generateEvent(request)
            // Remote results are wrapped with an empty waypoints list.
            GenerateEventResponse(result, emptyList())
        } catch (e: Exception) {
            Log.e("EventsRepository", "Remote generation failed (HTTP/Serialization): ${e.message}", e)
            // FALLBACK: Generar evento local si falla la red o el JSON
            generateLocalEvent(lat, lon, radiusMeters)
        }
    }

    /**
     * Errors are logged and returned as Result.failure rather than thrown.
     */
    suspend fun fetchActiveEvents(): Result<List<EventDto>> = withContext(Dispatchers.IO) {
        try {
            val allEvents = api.getEvents()
            // Sort by creation date descending (newest first)
            val sortedEvents = allEvents.sortedByDescending { it.created_at }
            Result.success(sortedEvents)
        } catch (e: Exception) {
            Log.e("EventsRepository", "Failed to fetch events: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun completeEvent(eventId: String) = withContext(Dispatchers.IO) {
        // Unlike the other methods, exceptions from this call propagate to the caller.
        api.completeEvent(eventId, mapOf("client" to "velnovan_mobile"))
    }

    private fun generateLocalEvent(lat: Double, lon: Double, radius: Int): GenerateEventResponse {
        // Geometría esférica simplificada para offset (en metros a grados)
        val earthRadius = 6371000.0
        // Math.random is in [0, 1), so for radius 500 the distance falls in [400, 600) metres.
        val distance = radius * (0.8 + Math.random() * 0.4) // 80%-120% del radio
        val bearingDeg = Math.random() * 360.0
        
        val latRad = Math.toRadians(lat)
        val lonRad = Math.toRadians(lon)
        val bearingRad = Math.toRadians(bearingDeg)
        // Arc length over sphere radius gives radians: 1000 m / 6371000 m ≈ 0.000157 rad.
        val angularDist = distance / earthRadius

        // Destination-point formula on a sphere. With bearing 0 the latitude term reduces to
        // sin(lat + angularDist), so the point moves due north and the longitude offset below is
        // 0.
        val targetLatRad = asin(sin(latRad) * cos(angularDist) + cos(latRad) * sin(angularDist) * cos(bearingRad))
        val targetLonRad = lonRad + atan2(sin(bearingRad) * sin(angularDist) * cos(latRad), cos(angularDist) - sin(latRad) * sin(targetLatRad))

        val targetLat = Math.toDegrees(targetLatRad)
        val targetLon = Math.toDegrees(targetLonRad)

        // The target radius is fixed at 60 whatever radius was requested, and copy sets the POI
        // fields this constructor call leaves out.
        val localEvent = EventDto(
            id = "local-${UUID.randomUUID()}",
            code = "wild_local_gen",
            title = "Aventura Local (Offline)",
            description = "Generado sin conexión. Accesibilidad desconocida.",
            target = TargetDto(lat = targetLat, lon = targetLon, radiusMeters = 60),
            waypoints = emptyList(),
            startsAt = null,
            endsAt = null
        ).copy(
            poi_name = "Coordenadas Aleatorias",
            poi_category = "OFFLINE_RANDOM"
        )

        return GenerateEventResponse(
            event = localEvent,
            waypoints = emptyList()
        )
    }
}
