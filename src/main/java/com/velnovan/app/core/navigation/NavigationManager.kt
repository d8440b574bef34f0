/*
 * Tracks a rider's progress along a Valhalla route and publishes the guidance state to the UI
 * through StateFlows. startNavigation resets everything, then joins all legs into one point list
 * and one maneuver list, with each maneuver's shape indices shifted into the joined list. Each GPS
 * fix goes to updateLocation, which snaps the fix to the nearest segment in a window around the
 * last progress index. On route, it advances progress, chooses NAVIGATING or APPROACHING and hands
 * off to maneuver tracking and the shared VoiceQueueManager. A fix more than 50 m away for over 3
 * s switches to OFF_ROUTE, then at once to RECALCULATING, and invokes onRecalculateRequested. All
 * progress fields are plain vars with no synchronization.
 */
package com.velnovan.app.core.navigation

import android.location.Location
import com.velnovan.app.core.audio.VoiceManager
import com.velnovan.app.core.data.network.api.valhalla.Maneuver
import com.velnovan.app.core.data.network.api.valhalla.ValhallaParser
import com.velnovan.app.core.data.network.api.valhalla.ValhallaResponse
import com.velnovan.app.core.data.repository.SettingsRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.osmdroid.util.GeoPoint

/**
 * The init block passes voiceManager to the shared VoiceQueueManager once, when this instance is
 * created; reset later clears that queue but never initialises it again.
 */
@Singleton
class NavigationManager @Inject constructor(
    private val voiceManager: VoiceManager,
    private val settingsRepository: SettingsRepository
) {
    init {
        VoiceQueueManager.init(voiceManager)
    }

    /**
     * Starts as IDLE, and updateLocation ignores every fix while the state is IDLE.
     */
    private val _navigationState = MutableStateFlow(NavigationState.IDLE)
    val navigationState: StateFlow<NavigationState> = _navigationState.asStateFlow()

    // --- Recalculation ---
    var onRecalculateRequested: ((GeoPoint) -> Unit)? = null
    
    // --- Data for UI ---
    private val _currentRoute = MutableStateFlow<ValhallaResponse?>(null)
    /**
     * Holds the response given to startNavigation until reset clears it.
     */
    val currentRoute: StateFlow<ValhallaResponse?> = _currentRoute.asStateFlow()

    private val _nextManeuver = MutableStateFlow<Maneuver?>(null)
    val nextManeuver: StateFlow<Maneuver?> = _nextManeuver.asStateFlow()

    /**
     * Straight-line metres from the raw fix (not the snapped one) to the start point of the
     * upcoming maneuver, or to the last route point once no maneuver is left; null until the first
     * on-route fix.
     */
    private val _distanceToNextManeuver = MutableStateFlow<Double?>(null)
    val distanceToNextManeuver: StateFlow<Double?> = _distanceToNextManeuver.asStateFlow()

    /**
     * All leg shapes decoded and joined in leg order; every maneuver shape index in
     * activeManeuvers points into this list.
     */
    private val _routePoints = MutableStateFlow<List<GeoPoint>>(emptyList())
    val routePoints: StateFlow<List<GeoPoint>> = _routePoints.asStateFlow()

    private val _currentInstruction = MutableStateFlow<GuidanceInstruction?>(null)
    val currentInstruction: StateFlow<GuidanceInstruction?> = _currentInstruction.asStateFlow()

    private val _waypoints = MutableStateFlow<List<GeoPoint>>(emptyList())
    val waypoints: StateFlow<List<GeoPoint>> = _waypoints.asStateFlow()
    /**
     * Index in routePoints where each leg begins: legs of 120 and 80 points give [0, 120].
     */
    private val legStartShapeIndices = mutableListOf<Int>()

    // --- State ---
    private var activeManeuvers: List<Maneuver> = emptyList()
    /**
     * Index in activeManeuvers of the maneuver being travelled; the one being approached is this
     * index plus one.
     */
    private var currentManeuverIndex = 0
    /**
     * Start index of the segment the last on-route fix snapped to; it also centres the search
     * window for the next fix.
     */
    private var currentShapeIndex = 0

    /**
     * Recorded by startNavigation and readable from outside, defaulting to "fastest".
     */
    var currentCosting: String = "fastest"
        private set

    // --- Snapped position and route progress ---
    private val _snappedLocation = MutableStateFlow<GeoPoint?>(null)
    val snappedLocation: StateFlow<GeoPoint?> = _snappedLocation.asStateFlow()

    /**
     * Mirrors currentShapeIndex for observers, and is updated in the same places.
     */
    private val _currentShapeIndexFlow = MutableStateFlow(0)
    val currentShapeIndexFlow: StateFlow<Int> = _currentShapeIndexFlow.asStateFlow()

    private var lastSpokenManeuverIndex = -1
    /**
     * Makes the 200 m destination announcement play once per route; reset clears it.
     */
    private var destinationApproachAnnounced = false
    /**
     * Set when the rider is declared off route, so that the next on-route fix can announce the
     * return.
     */
    private var wasOffRoute = false
    private var offlineInstructions: List<GuidanceInstruction> = emptyList()

    companion object {
        // Compared with the snapped cross-track distance, not with the distance to a route vertex.
        private const val OFF_ROUTE_THRESHOLD_METERS = 50.0
        // A deviation must last longer than this before the rider is declared off route.
        private const val OFF_ROUTE_TIME_TOLERANCE_MS = 3000L
        // If no new route has arrived after this long in RECALCULATING, the next fix returns the
        // state to NAVIGATING on the old route.
        private const val RECALC_TIMEOUT_MS = 15000L
        private const val APPROACH_DISTANCE_METERS = 150.0
        // Distance at which a maneuver counts as passed and the destination counts as reached.
        private const val MANEUVER_COMPLETE_DISTANCE = 25.0
    }

    /**
     * Zero means no deviation is running; otherwise it holds the time of the first fix beyond the
     * threshold.
     */
    private var offRouteDetectedTime = 0L
    private var recalcStartTime = 0L

    /**
     * Sets points without maneuvers, so processValhallaUpdate returns early and only snapping and
     * off-route detection run.
     */
    internal fun setTestRoute(points: List<GeoPoint>) {
        _routePoints.value = points
        _navigationState.value = NavigationState.NAVIGATING
    }

    /** Debug only: forces a navigation state for UI testing. */
    internal fun setTestState(state: NavigationState) {
        _navigationState.value = state
        // Stamping the start time makes the recalculation timeout apply to a forced state too.
        if (state == NavigationState.RECALCULATING) recalcStartTime = System.currentTimeMillis()
    }

    /**
     * getRemainingWaypoints treats entry i as belonging to leg i, so the list is expected in leg
     * order.
     */
    fun setWaypoints(wps: List<GeoPoint>) { _waypoints.value = wps }

    /**
     * A null response is ignored and leaves any current navigation running. reset runs first, so
     * the state briefly passes through IDLE before NAVIGATING.
     */
    fun startNavigation(response: ValhallaResponse?, costing: String = "fastest") {
        if (response == null) return
        reset()
        currentCosting = costing
        _currentRoute.value = response
        _navigationState.value = NavigationState.NAVIGATING

        // If the response has no legs, routePoints stays empty and every later updateLocation call
        // returns at once.
        setupValhallaRoute(response)
        
        // The alternate phrase needs both settings; with voice disabled nothing is spoken,
        // whatever the second setting is.
        if (settingsRepository.voiceEnabled.value && settingsRepository.badassVoiceEnabled.value) {
            voiceManager.speak("Ruta cargada. Menos mirar la pantalla y más gas.")
        } else if (settingsRepository.voiceEnabled.value) {
            voiceManager.speak("Iniciando navegación.")
        }
    }

    /**
     * Unlike reset, this also clears the waypoints. It is also reached from arrival, so the stop
     * phrase follows the arrival phrase.
     */
    fun stopNavigation() {
        reset()
        _waypoints.value = emptyList()
        if (settingsRepository.voiceEnabled.value && settingsRepository.badassVoiceEnabled.value) {
            voiceManager.speak("Fin del juego. Ya puedes bajarte.")
        } else if (settingsRepository.voiceEnabled.value) {
            voiceManager.speak("Navegación finalizada.")
        }
    }

    /**
     * Returns to IDLE and clears every progress field and the voice queue. Waypoints are left
     * alone, so a following startNavigation keeps the list set earlier.
     */
    private fun reset() {
        _navigationState.value = NavigationState.IDLE
        _currentRoute.value = null
        _nextManeuver.value = null
        _distanceToNextManeuver.value = null
        _routePoints.value = emptyList()
        _snappedLocation.value = null
        currentManeuverIndex = 0
        currentShapeIndex = 0
        _currentShapeIndexFlow.value = 0
        offRouteDetectedTime = 0L
        recalcStartTime = 0L
        lastSpokenManeuverIndex = -1
        destinationApproachAnnounced = false
        wasOffRoute = false
        offlineInstructions = emptyList()
        VoiceQueueManager.reset()
        legStartShapeIndices.clear()
        activeManeuvers = emptyList()
    }

    private fun setupValhallaRoute(response: ValhallaResponse) {
        currentManeuverIndex = 0
        currentShapeIndex = 0
        _currentShapeIndexFlow.value = 0

        val legs = response.legs
        if (!legs.isNullOrEmpty()) {
            val allPoints = mutableListOf<GeoPoint>()
            val allManeuvers = mutableListOf<Maneuver>()
            var shapeIndexOffset = 0
            legStartShapeIndices.clear()

            // Offsets accumulate over the legs: after a first leg of 120 points, a maneuver
            // beginning at index 5 of the second leg is stored with beginShapeIndex 125.
            for (leg in legs) {
                legStartShapeIndices.add(shapeIndexOffset)
                val points = ValhallaParser.decodePolyline(leg.shape)
                allPoints.addAll(points)
                for (m in leg.maneuvers) {
                    allManeuvers.add(m.copy(
                        beginShapeIndex = m.beginShapeIndex + shapeIndexOffset,
                        endShapeIndex = m.endShapeIndex + shapeIndexOffset
                    ))
                }
                shapeIndexOffset += points.size
            }
            _routePoints.value = allPoints
            activeManeuvers = allManeuvers
            // The first maneuver is published at once; from the first on-route fix onward,
            // processValhallaUpdate publishes the one after currentManeuverIndex instead.
            if (activeManeuvers.isNotEmpty()) _nextManeuver.value = activeManeuvers.first()
        }
    }

    fun updateLocation(location: Location) {
        val currentLoc = GeoPoint(location.latitude, location.longitude)
        val points = _routePoints.value
        // With no route there is nothing to match against, so the fix is dropped whatever the
        // state is.
        if (points.isEmpty()) return

        when (_navigationState.value) {
            NavigationState.IDLE -> return
            // Fixes are dropped while a new route is awaited. offRouteDetectedTime is not cleared
            // here, so if the rider is still far away after the timeout, the next fix finds more
            // than 3 s elapsed and triggers a new recalculation immediately.
            NavigationState.RECALCULATING -> {
                if (System.currentTimeMillis() - recalcStartTime > RECALC_TIMEOUT_MS) {
                    _navigationState.value = NavigationState.NAVIGATING
                }
                return
            }
            else -> {
                val xteInfo = findClosestSegmentXTE(currentLoc, points)
                val xte = xteInfo.distance

                // The on-route branch: the fix is within 50 m of the nearest segment in the
                // window.
                if (xte <= OFF_ROUTE_THRESHOLD_METERS) {
                    // OFF_ROUTE itself gives way to RECALCULATING at once, so the deviation is
                    // remembered until the rider is back on this route.
                    if (wasOffRoute) {
                        if (settingsRepository.voiceEnabled.value && settingsRepository.badassVoiceEnabled.value) {
                            voiceManager.speak("Por fin vuelves a la ruta. Pensaba que nos tocaba dormir aquí.")
                        } else if (settingsRepository.voiceEnabled.value) {
                            voiceManager.speak("De vuelta en la ruta.")
                        }
                    }
                    wasOffRoute = false
                    offRouteDetectedTime = 0L
                    _snappedLocation.value = xteInfo.snappedPoint
                    
                    // Update progress before processing updates
                    currentShapeIndex = xteInfo.segmentStartIndex
                    // Because the window reaches 10 points back, this index can also move
                    // backwards.
                    _currentShapeIndexFlow.value = xteInfo.segmentStartIndex
                    
                    // Update sub-state using the last known distance
                    updateNavigationSubState()

                    // Sync manager data (Maneuvers, Voice)
                    processValhallaUpdate(currentLoc, location.speed)
                } else {
                    // The first far fix only starts the timer: with a far fix at t=0 s, fixes at
                    // 1, 2 and 3 s do nothing, and the first one after 3 s has elapsed switches
                    // state.
                    val now = System.currentTimeMillis()
                    if (offRouteDetectedTime == 0L) offRouteDetectedTime = now
                    if (now - offRouteDetectedTime > OFF_ROUTE_TIME_TOLERANCE_MS &&
                        _navigationState.value != NavigationState.OFF_ROUTE) {
                        
                        _navigationState.value = NavigationState.OFF_ROUTE
                        wasOffRoute = true
                        if (settingsRepository.voiceEnabled.value && settingsRepository.badassVoiceEnabled.value) {
                            voiceManager.speak("Te has perdido. Clásico de ti. Recalculando, si es que sabes a dónde vas.")
                        } else if (settingsRepository.voiceEnabled.value) {
                            voiceManager.speak("Fuera de ruta. Recalculando.")
                        }
                        triggerRecalculation(currentLoc)
                    }
                    // When off-route, show real GPS position (not stale snapped)
                    _snappedLocation.value = currentLoc
                }
            }
        }
    }

    /**
     * Overwrites whatever state was set before. A null distance counts as 999 m, so NAVIGATING is
     * chosen; 120 m gives APPROACHING.
     */
    private fun updateNavigationSubState() {
        // Only transition to APPROACHING if we are close to a maneuver point
        val distToNext = _distanceToNextManeuver.value ?: 999.0
        _navigationState.value = if (distToNext < APPROACH_DISTANCE_METERS) {
            NavigationState.APPROACHING
        } else {
            NavigationState.NAVIGATING
        }
    }

    /**
     * Returns null when no route is loaded.
     */
    fun getFinalDestination(): GeoPoint? {
        return _routePoints.value.lastOrNull()
    }

    /**
     * The callback receives the raw fix. Without a callback the state still stays RECALCULATING
     * until the timeout.
     */
    private fun triggerRecalculation(currentLoc: GeoPoint) {
        _navigationState.value = NavigationState.RECALCULATING
        recalcStartTime = System.currentTimeMillis()
        onRecalculateRequested?.invoke(currentLoc)
    }

    /**
     * segmentStartIndex is the index i of the best segment points[i]..points[i+1].
     */
    private data class XteInfo(val distance: Double, val snappedPoint: GeoPoint, val segmentStartIndex: Int)

    /**
     * Only segments in the window are checked: with currentShapeIndex 100 these are 90..150,
     * capped at points.size - 2. A one-point route gives an empty range, so the result is
     * Double.MAX_VALUE and the fix is treated as off route.
     */
    private fun findClosestSegmentXTE(currentLoc: GeoPoint, points: List<GeoPoint>): XteInfo {
        var minD = Double.MAX_VALUE
        var bestPoint = currentLoc
        var bestIdx = 0
        
        // Search segments in a window around the current index: 10 points back, 50 points ahead.
        val window = 50
        val start = (currentShapeIndex - 10).coerceAtLeast(0)
        /**
         * The cap at points.size - 2 keeps points[i+1] in bounds for the last segment checked.
         */
        val end = (currentShapeIndex + window).coerceAtMost(points.size - 2)

        for (i in start..end) {
            // Calculate point-to-SEGMENT distance (respecting endpoints)
            val result = calculatePointToSegmentDistance(currentLoc, points[i], points[i+1])
            if (result.distance < minD) {
                minD = result.distance
                bestPoint = result.snappedPoint
                bestIdx = i
            }
        }
        return XteInfo(minD, bestPoint, bestIdx)
    }

    private data class XteResult(val distance: Double, val snappedPoint: GeoPoint)

    /**
     * Works in angular distances on a sphere of radius 6371000 m, and uses the along-track
     * distance dAT to decide whether the perpendicular foot falls on the segment.
     */
    private fun calculatePointToSegmentDistance(p: GeoPoint, a: GeoPoint, b: GeoPoint): XteResult {
        // Spherical cross-track / along-track calculation
        val R = 6371000.0
        val latP = Math.toRadians(p.latitude)
        val lonP = Math.toRadians(p.longitude)
        val latA = Math.toRadians(a.latitude)
        val lonA = Math.toRadians(a.longitude)
        val latB = Math.toRadians(b.latitude)
        val lonB = Math.toRadians(b.longitude)

        // Distance A to P
        val dAP = 2 * asin(sqrt(sin((latP - latA) / 2.0).pow(2.0) + cos(latA) * cos(latP) * sin((lonP - lonA) / 2.0).pow(2.0)))
        // Bearing A to B
        val brgAB = atan2(sin(lonB - lonA) * cos(latB), cos(latA) * sin(latB) - sin(latA) * cos(latB) * cos(lonB - lonA))
        // Bearing A to P
        val brgAP = atan2(sin(lonP - lonA) * cos(latP), cos(latA) * sin(latP) - sin(latA) * cos(latP) * cos(lonP - lonA))

        // Cross-track distance
        val dXT = abs(asin(sin(dAP) * sin(brgAP - brgAB)))
        // Along-track distance, negative when P lies behind A
        val dAT = acos(cos(dAP) / cos(dXT)) * sign(cos(brgAP - brgAB))
        // Distance A to B
        val dAB = 2 * asin(sqrt(sin((latB - latA) / 2.0).pow(2.0) + cos(latA) * cos(latB) * sin((lonB - lonA) / 2.0).pow(2.0)))

        /**
         * Only the inner case uses the cross-track distance scaled by R; either endpoint case uses
         * the osmdroid distance to that endpoint instead.
         */
        return when {
            // A negative along-track distance means P lies before A, so A is the closest point.
            dAT < 0 -> {
                XteResult(p.distanceToAsDouble(a), a)
            }
            dAT > dAB -> {
                // Closest point is B
                XteResult(p.distanceToAsDouble(b), b)
            }
            else -> {
                // Closest point is on the segment
                XteResult(dXT * R, interpolate(a, b, dAT / dAB))
            }
        }
    }

    /**
     * Linear in degrees: fraction 0 gives a, 1 gives b, and 0.25 gives the point a quarter of the
     * way along.
     */
    private fun interpolate(a: GeoPoint, b: GeoPoint, fraction: Double): GeoPoint {
        val lat = a.latitude + (b.latitude - a.latitude) * fraction
        val lon = a.longitude + (b.longitude - a.longitude) * fraction
        return GeoPoint(lat, lon)
    }

    /**
     * Each call advances at most one maneuver, so several maneuvers passed between two fixes take
     * one fix each.
     */
    private fun processValhallaUpdate(currentLoc: GeoPoint, speedMs: Float) {
        val points = _routePoints.value
        if (points.isEmpty()) return
        
        val maneuvers = activeManeuvers
        // Stops maneuver tracking once the index has run past the list.
        if (currentManeuverIndex >= maneuvers.size) return

        // Find the NEXT maneuver (the one we are approaching)
        val nextIdx = currentManeuverIndex + 1
        if (nextIdx < maneuvers.size) {
            val nextManeuver = maneuvers[nextIdx]
            // Capping keeps a maneuver index beyond the joined shape inside the list.
            val manPointIdx = nextManeuver.beginShapeIndex.coerceAtMost(points.size - 1)
            val manPoint = points[manPointIdx]
            val distToNext = currentLoc.distanceToAsDouble(manPoint)
            
            // 1. Update UI data
            _distanceToNextManeuver.value = distToNext
            _nextManeuver.value = nextManeuver

            // 2. Update shared Voice Queue Manager
            VoiceQueueManager.update(nextManeuver, nextIdx, distToNext, speedMs)

            // 3. Check if we've actually passed this maneuver
            val passedPoint = currentShapeIndex >= manPointIdx
            // Either condition completes the maneuver: a snapped shape index of 130 passes a
            // maneuver at 125 even if the straight-line distance is still above 25 m.
            val closeEnough = distToNext < MANEUVER_COMPLETE_DISTANCE
            
            if (passedPoint || closeEnough) {
                // 4. Trigger post-maneuver voice instructions
                VoiceQueueManager.speakPostTransition(nextManeuver, nextIdx)
                // The final maneuver becomes current here, so the next fix takes the destination
                // branch below.
                currentManeuverIndex = nextIdx
            }
        } else {
            // We are near the end (no more maneuvers)
            val destPoint = points.last()
            val dist = currentLoc.distanceToAsDouble(destPoint)
            _distanceToNextManeuver.value = dist
            
            // Arrival ends navigation, and stopNavigation clears the route and waypoints.
            if (dist < MANEUVER_COMPLETE_DISTANCE) {
                if (settingsRepository.voiceEnabled.value && settingsRepository.badassVoiceEnabled.value) {
                    voiceManager.speak("Destino alcanzado. Entero y de milagro.")
                } else if (settingsRepository.voiceEnabled.value) {
                    voiceManager.speak("Has llegado a tu destino.")
                }
                stopNavigation()
            } else if (dist < 200.0 && !destinationApproachAnnounced) {
                // Said once per route, not on every fix inside the 200 m.
                destinationApproachAnnounced = true
                if (settingsRepository.voiceEnabled.value && settingsRepository.badassVoiceEnabled.value) {
                    voiceManager.speak("Destino cerca. A ver si no te pasas el desvío al final.")
                } else if (settingsRepository.voiceEnabled.value) {
                    voiceManager.speak("Estás llegando a tu destino.")
                }
            }
        }
    }

    private fun processGeometricUpdate(currentLoc: GeoPoint) {
        val instr = _currentInstruction.value ?: return
        val dist = currentLoc.distanceToAsDouble(instr.point)
        if (dist < 50.0 && instr.index != lastSpokenManeuverIndex) {
            voiceManager.speak(instr.text)
            lastSpokenManeuverIndex = instr.index
        }
        if (dist < 20.0) {
            val i = offlineInstructions.indexOfFirst { it.index > instr.index }
            if (i != -1) _currentInstruction.value = offlineInstructions[i]
            else { 
                if (settingsRepository.voiceEnabled.value && settingsRepository.badassVoiceEnabled.value) {
                    voiceManager.speak("Track completado. Buena rodada, campeón.")
                } else if (settingsRepository.voiceEnabled.value) {
                    voiceManager.speak("Has completado el track.")
                }
                stopNavigation() 
            }
        }
    }

    /**
     * Chooses the last leg whose start index is at or below currentShapeIndex: with leg starts [0,
     * 120, 200] and index 150, this is leg 1, so waypoints from index 1 on are returned. With no
     * legs recorded, the full list is returned.
     */
    fun getRemainingWaypoints(): List<GeoPoint> {
        val currentIdx = currentShapeIndex
        val wps = _waypoints.value
        if (wps.isEmpty()) return emptyList()

        // Start from the waypoint of the leg containing our current shape index
        var currentLegIndex = 0
        for (i in legStartShapeIndices.indices) {
            if (currentIdx >= legStartShapeIndices[i]) currentLegIndex = i
        }

        // If there are fewer waypoints than the current leg index, an empty list is returned
        // rather than an out-of-range sublist.
        return if (currentLegIndex < wps.size) {
            wps.subList(currentLegIndex, wps.size)
        } else {
            emptyList()
        }
    }
}
