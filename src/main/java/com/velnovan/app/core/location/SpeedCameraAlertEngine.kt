package com.velnovan.app.core.location

import android.location.Location
import android.util.Log
import com.velnovan.app.core.audio.VoiceManager
import com.velnovan.app.core.data.db.dao.SpeedCameraDao
import com.velnovan.app.core.data.db.entities.SpeedCameraEntity
import com.velnovan.app.core.navigation.NavigationManager
import com.velnovan.app.core.navigation.NavigationState
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Background monitor that checks speed cameras within GPS proximity.
 * Implements local bounding box caching, voice warnings, and navigation route-matching to prevent false alerts.
 */
@Singleton
class SpeedCameraAlertEngine @Inject constructor(
    private val speedCameraDao: SpeedCameraDao,
    private val voiceManager: VoiceManager,
    private val stateHolder: LocationStateHolder,
    private val navigationManager: NavigationManager
) {
    /**
     * Read only when the lazy scope is first created, so changing it after the first cache refresh
     * has no effect.
     */
    var ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    // Scope to run background queries
    private val scope: CoroutineScope by lazy { CoroutineScope(ioDispatcher) }

    // Local cache for speed cameras
    // Written by the refresh on the IO dispatcher, read by the location ticks.
    @Volatile private var cachedCameras: List<SpeedCameraEntity> = emptyList()
    private var lastCachedLocation: Location? = null
    private var activeAlertCameraId: Long? = null
    
    // Thresholds triggered per camera: cameraId -> Set of triggered distance thresholds (e.g., 500m, 100m)
    private val spokenThresholds = mutableMapOf<Long, MutableSet<Int>>()

    /**
     * The 0.05° latitude margin (~5.5 km) exceeds the 2 km refresh distance plus the widest 900 m
     * candidate radius (800 + 100).
     */
    companion object {
        private const val CACHE_REFRESH_DISTANCE_METERS = 2000f
        private const val LAT_MARGIN = 0.05    // ~5.5km radius for local cache
        private const val LON_MARGIN = 0.06
    }

    /**
     * Main location tick entry point.
     */
    fun processLocation(userLocation: Location, userHeading: Float) {
        val userLat = userLocation.latitude
        val userLon = userLocation.longitude
        val userSpeedMs = userLocation.speed

        // 1. Lazy Database Caching
        if (lastCachedLocation == null || userLocation.distanceTo(lastCachedLocation!!) > CACHE_REFRESH_DISTANCE_METERS) {
            // lastCachedLocation is set before the async query, so later ticks within 2 km don't
            // launch another one; if the query fails, no retry happens until the user moves
            // another 2 km. Until it finishes, ticks keep using the previous list, which is empty
            // at startup.
            refreshCache(userLocation)
        }

        // If we have no cached cameras, we can quickly clear any active alerts and return
        if (cachedCameras.isEmpty()) {
            // Also reached before the first query completes, resetting any alert and spoken state.
            stateHolder.updateCameraAlert(null)
            activeAlertCameraId = null
            spokenThresholds.clear()
            return
        }

        // 2. Dynamic Radar Horizon
        val userSpeedKmh = userSpeedMs * 3.6f
        val alertDistanceThreshold = when {
            userSpeedKmh > 100f -> 800f  // 100+ km/h -> 800m
            userSpeedKmh > 70f -> 600f   // 70 to 100 km/h -> 600m
            else -> 400f                 // 0 to 70 km/h -> 400m
        }

        // 3. Filter cameras by distance, heading cone, and route proximity
        var closestCamera: SpeedCameraEntity? = null
        var closestDistance = Float.MAX_VALUE

        val routePoints = navigationManager.routePoints.value
        val currentShapeIndex = navigationManager.currentShapeIndexFlow.value
        val isNavigating = navigationManager.navigationState.value != NavigationState.IDLE

        val results = FloatArray(1)
        for (camera in cachedCameras) {
            // A. Check Distance
            Location.distanceBetween(userLat, userLon, camera.latitude, camera.longitude, results)
            val distance = results[0]

            // Cameras inside the 100 m buffer can still become the closest candidate, but step 4
            // alerts only at or below the threshold; a 450 m camera at a 400 m horizon clears the
            // alert instead.
            if (distance >= alertDistanceThreshold + 100f) continue // Small buffer beyond the alert threshold

            // B. Check approaching cone (+-60 degrees)
            val cameraLocation = Location("").apply {
                latitude = camera.latitude
                longitude = camera.longitude
            }
            // bearingTo gives -180..180; it is brought to the heading's 0..360 before comparing.
            val bearingToCamera = (userLocation.bearingTo(cameraLocation) + 360f) % 360f
            val angleDiff = Math.abs(bearingToCamera - userHeading)
            // Folds the difference across north, e.g. bearing 350 vs heading 10 gives 340,
            // folded to 20.
            val adjustedAngleDiff = if (angleDiff > 180) 360 - angleDiff else angleDiff

            if (adjustedAngleDiff >= 60) {
                continue
            }

            // C. Check camera facing direction
            if (camera.direction != null) {
                val directionDiff = Math.abs(userHeading - camera.direction.toFloat())
                val adjustedDirectionDiff = if (directionDiff > 180) 360f - directionDiff else directionDiff
                if (adjustedDirectionDiff >= 45) {
                    continue // User is coming from the backside direction
                }
            }

            // D. Check route matching / proximity to the active navigation route
            var isOnRoute = true
            if (isNavigating && routePoints.isNotEmpty()) {
                // Scan nearby points in the route to see if this camera is adjacent to the path
                var minDistToRoute = Float.MAX_VALUE
                // Scans 10 shape points behind to 100 ahead; if the index is past the route end
                // the range is empty and the camera counts as off route.
                val startIdx = (currentShapeIndex - 10).coerceAtLeast(0)
                val endIdx = (currentShapeIndex + 100).coerceAtMost(routePoints.size - 1)
                
                // Only a subset of the current route around the current shape index is scanned
                val tempResults = FloatArray(1)
                for (i in startIdx..endIdx) {
                    val gp = routePoints[i]
                    Location.distanceBetween(camera.latitude, camera.longitude, gp.latitude, gp.longitude, tempResults)
                    if (tempResults[0] < minDistToRoute) {
                        minDistToRoute = tempResults[0]
                    }
                }

                // A camera must lie within 35 m of some scanned route point to count as on route.
                if (minDistToRoute >= 35f) {
                    isOnRoute = false
                }
            }

            if (isOnRoute) {
                if (distance < closestDistance) {
                    closestDistance = distance
                    closestCamera = camera
                }
            }
        }

        // 4. Update active alert state
        if (closestCamera != null && closestDistance <= alertDistanceThreshold) {
            val cameraId = closestCamera.id
            val distanceVal = closestDistance.toInt()
            stateHolder.updateCameraAlert(
                LocationStateHolder.CameraAlertState(closestCamera, distanceVal)
            )
            activeAlertCameraId = cameraId

            // 5. Voice warnings thresholds
            val thresholds = spokenThresholds.getOrPut(cameraId) { mutableSetOf() }
            
            // Trigger 500m warning, including the speed limit
            if (distanceVal in 200..500 && !thresholds.contains(500)) {
                thresholds.add(500)
                triggerVoiceWarning(closestCamera, 500, true)
            }

            // Trigger 100m warning
            if (distanceVal in 20..100 && !thresholds.contains(100)) {
                thresholds.add(100)
                // Checked after adding 100, so the limit is included only if the 500 m warning
                // never fired, e.g. a camera first seen at 90 m.
                triggerVoiceWarning(closestCamera, 100, !thresholds.contains(500)) // Include speed limit if 500m was missed
            }
        } else {
            if (activeAlertCameraId != null) {
                stateHolder.updateCameraAlert(null)
                activeAlertCameraId = null
            }
        }
        
        // Cleanup spoken thresholds for cameras that are no longer active
        if (activeAlertCameraId != null) {
            // Only the active camera's history survives, so switching to another camera and back
            // re-enables its warnings.
            spokenThresholds.keys.filter { it != activeAlertCameraId }.forEach { 
                spokenThresholds.remove(it) 
            }
        } else {
            spokenThresholds.clear()
        }
    }

    private fun refreshCache(userLocation: Location) {
        lastCachedLocation = userLocation
        scope.launch {
            try {
                val minLat = userLocation.latitude - LAT_MARGIN
                val maxLat = userLocation.latitude + LAT_MARGIN
                val minLon = userLocation.longitude - LON_MARGIN
                val maxLon = userLocation.longitude + LON_MARGIN
                
                val cameras = speedCameraDao.getCamerasInBBox(minLat, maxLat, minLon, maxLon)
                cachedCameras = cameras
                Log.d("SpeedCameraAlertEngine", "Cache refreshed. Found ${cachedCameras.size} cameras in local BBox.")
            } catch (e: Exception) {
                Log.e("SpeedCameraAlertEngine", "Error querying cameras bbox: ${e.message}")
            }
        }
    }

    private fun triggerVoiceWarning(camera: SpeedCameraEntity, thresholdMeters: Int, includeLimit: Boolean) {
        val typeSpanish = when (camera.type) {
            "FIXED" -> "fijo"
            "MOBILE" -> "móvil"
            "SECTION" -> "de tramo"
            "TRAFFIC_LIGHT" -> "de semáforo"
            else -> "de velocidad"
        }
        val limitSpeech = if (includeLimit && camera.speedLimit != null) ", límite ${camera.speedLimit}" else ""
        // Only 500 and 100 are passed in, so any other value is spoken as "cien".
        val thresholdSpeech = if (thresholdMeters == 500) "quinientos" else "cien"

        val speechText = "Atención: radar $typeSpanish a $thresholdSpeech metros$limitSpeech."
        Log.d("SpeedCameraAlertEngine", "Speaking alert: $speechText")
        
        voiceManager.speak(speechText)
    }
}
