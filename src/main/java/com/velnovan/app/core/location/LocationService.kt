/*
 * Runs an Android foreground service that collects location, compass and g-force readings. It
 * turns them into ride statistics in the shared LocationStateHolder, writes track points to the
 * database and sends position heartbeats. Control enters through onStartCommand intent actions
 * that start monitoring or recording, pause, resume, save, discard, stop or change squad and
 * emergency flags. Each fix flows through processLocation: heading choice, the speed camera
 * engine, throttled navigation updates, LocationProcessor filtering, stats, heartbeat and a
 * per-point write job. A one-second ticker counts duration and watches for GPS loss, while
 * recording state is mirrored to SharedPreferences so onCreate can restore an unfinished recording
 * as paused. stopAndSave joins pending point writes before finalizing the track and only then
 * stops the service.
 */
package com.velnovan.app.core.location

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import com.velnovan.app.R
import com.velnovan.app.core.audio.VoiceManager
import com.velnovan.app.core.copilot.InfamousCopilot
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import com.velnovan.app.core.data.location.LocationProvider
import com.velnovan.app.core.data.network.api.BadgeApi
import com.velnovan.app.core.data.network.api.HeartbeatApi
import com.velnovan.app.core.data.network.api.HeartbeatRequest
import com.velnovan.app.core.data.repository.SettingsRepository
import com.velnovan.app.core.data.repository.TrackRepository
import com.velnovan.app.core.data.repository.ValhallaRepository
import com.velnovan.app.core.data.sensors.SensorProvider
import com.velnovan.app.core.di.NetworkModule
import com.velnovan.app.core.domain.location.LocationProcessor
import com.velnovan.app.core.navigation.NavigationManager
import com.velnovan.app.core.network.sync.SyncScheduler
import dagger.hilt.android.AndroidEntryPoint
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.osmdroid.util.GeoPoint

/**
 * Hilt assigns the injected fields during super.onCreate(), so nothing here may touch them before
 * that call.
 */
@AndroidEntryPoint
class LocationService : Hilt_LocationService() {

    @Inject
    lateinit var repository: TrackRepository

    @Inject
    lateinit var locationProvider: LocationProvider

    @Inject
    lateinit var sensorProvider: SensorProvider

    @Inject
    lateinit var infamousCopilot: InfamousCopilot

    @Inject
    lateinit var settingsRepository: SettingsRepository

    @Inject
    lateinit var voiceManager: VoiceManager

    @Inject
    lateinit var speedCameraAlertEngine: SpeedCameraAlertEngine

    @Inject
    lateinit var navigationManager: NavigationManager

    @Inject
    lateinit var valhallaRepository: ValhallaRepository

    /**
     * Its `.value` properties are both the output other components observe and this service's own
     * control flags; for example, isTracking turning false ends the duration loop.
     */
    @Inject
    lateinit var state: LocationStateHolder // Accessible by other components

    // Instance scope tied to service lifecycle
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Location processor
    private val locationProcessor = LocationProcessor()

    /**
     * Written inside serviceScope coroutines and read from the location collector and intent
     * handlers. Null means there is no track, and saveState stores it as -1.
     */
    @Volatile
    private var currentTrackId: Long? = null

    // Restoration prefs
    private val PREFS_NAME = "recording_state"
    /**
     * All these keys live in one preferences file that saveState writes, restoreState reads and
     * clearState wipes as a whole.
     */
    private val KEY_TRACK_ID = "track_id"
    private val KEY_IS_TRACKING = "is_tracking"
    private val KEY_IS_PAUSED = "is_paused"
    private val KEY_DISTANCE = "distance"
    private val KEY_DURATION = "duration"
    private val KEY_MAX_SPEED = "max_speed"

    /**
     * Counts consecutive ticker seconds of suspected signal loss and returns to 0 on any good
     * second.
     */
    private var gpsLossSeconds = 0
    /**
     * Latches so the loss alert fires once; processLocation re-arms it only on a fix with accuracy
     * of 15 m or better.
     */
    private var gpsLossFired = false
    /**
     * Wall-clock milliseconds of the last received fix, set by every processLocation call and at
     * recording start.
     */
    private var lastGpsPointTime: Long = 0L

    /** Save jobs are tracked so they can be joined before finalization */
    private val activeSaveJobs = Collections.synchronizedList(mutableListOf<Job>())
    /**
     * Set by the first stopAndSave and not cleared anywhere in this class, so one service instance
     * finalizes at most one track through stopAndSave.
     */
    private val isStopping = AtomicBoolean(false)

    /**
     * Creates the notification channel before anything can post to it and routes NavigationManager
     * reroute requests to recalculateRoute. It then calls restoreState, which may restart
     * collection and the foreground notification for a persisted recording.
     */
    override fun onCreate() {
        super.onCreate()
        val channel = NotificationChannel(
            "location_channel", "Tracking Service", NotificationManager.IMPORTANCE_LOW
        )
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)

        // Setup auto-rerouting trigger
        navigationManager.onRecalculateRequested = { currentLoc ->
            recalculateRoute(currentLoc)
        }

        // Attempt recovery on startup
        restoreState()
    }

    /**
     * Runs on serviceScope and returns quietly when there is no final destination. The same
     * costing is passed on, so the travel mode is kept, and startNavigation replaces the active
     * route. Any exception, including network failure, is only logged, so navigation keeps
     * whatever route it already had.
     */
    private fun recalculateRoute(currentLoc: GeoPoint) {
        serviceScope.launch {
            try {
                val destination = navigationManager.getFinalDestination() ?: return@launch
                val costing = navigationManager.currentCosting
                val remainingWps = navigationManager.getRemainingWaypoints()

                val newRoute = if (remainingWps.isEmpty()) {
                    valhallaRepository.getRoute(currentLoc, destination, costing)
                } else {
                    valhallaRepository.getRouteWithWaypoints(currentLoc, destination, remainingWps, costing)
                }
                navigationManager.startNavigation(newRoute, costing)
                Log.i("LocationService", "Rerouting successful to destination: ${destination.latitude}, ${destination.longitude}")
            } catch (e: Exception) {
                Log.e("LocationService", "Rerouting failed: ${e.message}")
            }
        }
    }

    /**
     * START_STICKY asks Android to recreate the service after it is killed, and it then passes a
     * null intent. A null or unknown action matches no branch here, so recovery in that case comes
     * only from restoreState in onCreate.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_MONITOR  -> startMonitoring()
            ACTION_START    -> {
                val name = intent.getStringExtra(EXTRA_TRACK_NAME) ?: "New Activity"
                startRecording(name)
            }
            ACTION_PAUSE    -> pauseRecording()
            ACTION_RESUME   -> resumeRecording()
            ACTION_SAVE     -> {
                val name = intent.getStringExtra(EXTRA_TRACK_NAME)
                // A missing extra defaults to syncing.
                val syncEnabled = intent.getBooleanExtra(EXTRA_SYNC_ENABLED, true)
                stopAndSave(name, syncEnabled)
            }
            ACTION_STOP     -> stopService()
            ACTION_DISCARD  -> stopAndDiscard()
            ACTION_SET_SQUAD -> {
                val code = intent.getStringExtra(EXTRA_SQUAD_CODE)
                // A missing code clears squad mode, which also moves the heartbeat interval from 3
                // s back to about 30 s.
                state.activeSquadCode.value = code
                Log.d("LocationService", "Squad mode: $code")
                // Immediate heartbeat upon joining or leaving
                lastLocation?.let { sendHeartbeat(it, lastCompassHeading, forced = true) }
            }
            ACTION_SET_EMERGENCY -> {
                val emergency = intent.getBooleanExtra(EXTRA_EMERGENCY_STATE, false)
                state.isEmergencyActive.value = emergency
                
                // When the extra is absent, the current stopped flag is kept.
                val stopped = intent.getBooleanExtra("is_stopped", state.isStoppedActive.value)
                state.isStoppedActive.value = stopped

                // Trigger an immediate heartbeat to notify squad instantly
                if (emergency || stopped) {
                    lastLocation?.let { sendHeartbeat(it, lastCompassHeading, forced = true) }
                }
            }
        }
        return START_STICKY
    }

    /**
     * Holds the compass heading while stationary or the GPS bearing while moving. The speed camera
     * engine, LocationProcessor and forced heartbeats all read it.
     */
    private var lastCompassHeading = 0f

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Log.d("LocationService", "Task removed by user, shutting down service")
        // If we were tracking, we should at least attempt a save
        if (state.isTracking.value) {
            stopAndSave(null, true)
        } else {
            stopService()
        }
    }

    /**
     * While recording, collection is already running under the recording notification, so this
     * does nothing. Otherwise position and heartbeats are updated, but no points are written
     * because currentTrackId is null.
     */
    private fun startMonitoring() {
        if (!state.isTracking.value) {
            startForegroundServiceWithNotification("Monitoring Location...")
            startDataCollection()
        }
    }

    /**
     * Stats, the wake lock and the foreground notification are handled before the coroutine
     * starts, so the service becomes foreground promptly. isTracking turns true only after
     * createTrack returns an id, so processLocation never tries to save points without a track.
     */
    private fun startRecording(name: String) {
        state.distanceMeters.value = 0f
        state.durationSeconds.value = 0L
        state.maxSpeedMs.value = 0f
        acquireWakeLock()
        startForegroundServiceWithNotification("Recording Ride: $name")

        serviceScope.launch {
            currentTrackId = repository.createTrack(name, "mtb", "private")
            
            state.activeTrackId.value = currentTrackId
            state.isTracking.value = true
            state.isPaused.value = false
            state.isAutoPaused.value = false
            startDataCollection()
            // Runs after isTracking is true, so the preferences describe an active recording that
            // restoreState can recover.
            saveState() // Initial save

            // Announce ride start
            if (settingsRepository.voiceEnabled.value) {
                if (settingsRepository.badassVoiceEnabled.value) {
                    infamousCopilot.onRideStarted()
                } else {
                    voiceManager.speak("Iniciando grabación.")
                }
            }

            // Reset GPS loss tracking
            lastGpsPointTime = System.currentTimeMillis()
            gpsLossSeconds = 0
            gpsLossFired = false
            startDurationTicker()
        }
    }

    /**
     * The single duration ticker; it ends on its own when isTracking turns false.
     */
    private var durationJob: Job? = null

    /**
     * Also started by restoreState, so a recovered recording keeps counting once resumed. A new
     * start replaces the running ticker, so two never count at once.
     */
    private fun startDurationTicker() {
        // Cancelling first means a recording restored and then restarted never has two loops
        // counting.
        durationJob?.cancel()
        durationJob = serviceScope.launch {
            // It ticks once per second until isTracking goes false. Duration grows only while not
            // paused; isAutoPaused does not stop it.
            while (state.isTracking.value) {
                if (!state.isPaused.value) {
                    // Counts ticks, not wall time: after 90 unpaused ticks the duration is 90,
                    // plus any delay drift.
                    state.durationSeconds.value++
                    
                    // Check for GPS loss while moving
                    val now = System.currentTimeMillis()
                    val timeSinceLastPoint = now - lastGpsPointTime
                    // Both checks read lastLocation, the last accepted fix, so the speed last seen
                    // keeps the rider counted as moving when fixes stop arriving. A missing
                    // location or accuracy counts as neither poor nor moving.
                    val accuracyPoor = lastLocation?.let { it.hasAccuracy() && it.accuracy > 50f } ?: false
                    val isMoving = lastLocation?.let { it.hasSpeed() && it.speed > 0.5f } ?: false
                    
                    // With a rider last seen at 5 m/s and no new fix, the gap passes 15 s first,
                    // then 15 more ticks are needed, so the alert comes about 30 s after the last
                    // fix. Poor accuracy alone needs 15 consecutive seconds.
                    if (isMoving && (timeSinceLastPoint > 15000 || accuracyPoor)) {
                        gpsLossSeconds++
                        if (gpsLossSeconds >= 15 && !gpsLossFired) {
                            gpsLossFired = true
                            infamousCopilot.onGpsSignalLost()
                        }
                    } else {
                        // A good second resets the counter but not gpsLossFired, so the alert
                        // stays silent until a fix of 15 m or better arrives.
                        gpsLossSeconds = 0
                    }
                }
                delay(1000)
            }
        }
    }

    private var locationJob: Job? = null
    private var gForceJob: Job? = null
    private var sensorJob: Job? = null

    /**
     * A running location collector makes the whole call a no-op, and the g-force collector has its
     * own guard. The call ends by subscribing to the compass, since no movement has been seen yet.
     */
    private fun startDataCollection() {
        if (locationJob?.isActive == true) return

        locationJob = serviceScope.launch {
            locationProvider.locationUpdates.collect { location ->
                processLocation(location)
            }
        }
        if (gForceJob?.isActive != true) {
            gForceJob = serviceScope.launch {
                sensorProvider.gForceSpikes.collect { gForce ->
                    val now = System.currentTimeMillis()
                    // The 30 s cooldown runs from the spike that started a check, whether or not
                    // an alert followed.
                    if (now - lastGForceTriggerTime > 30_000) {
                        lastGForceTriggerTime = now
                        Log.d("LocationService", "G-force spike detected: ${gForce}G. Starting 5s confirmation lag...")
                        // Runs in the g-force job's scope, so stopping collection cancels pending checks
                        launch {
                            // Example: if a spike arrives and 5 s later the last fix shows 6 m/s
                            // while recording unpaused, the copilot alert plays. At 0 m/s it is
                            // dropped.
                            delay(5000)
                            val currentSpeed = lastLocation?.speed ?: 0f
                            if (state.isTracking.value && !state.isPaused.value && currentSpeed > 4.0f) {
                                Log.i("LocationService", "Speed verified after 5s ($currentSpeed m/s) -> speaking G-force alert")
                                infamousCopilot.onGforceSpikeTriggered()
                            } else {
                                Log.d("LocationService", "G-force alert cancelled: speed was $currentSpeed m/s (rider stopped or crashed)")
                            }
                        }
                    }
                }
            }
        }
        
        // Start with the compass until movement is detected
        updateSensorCollection(false)
    }

    /**
     * Starting at 0 lets the first spike always pass the cooldown check.
     */
    private var lastGForceTriggerTime = 0L

    /**
     * Dynamic management of sensor subscriptions based on movement.
     * When moving, we use location bearing and stop the compass.
     * When stationary, we subscribe to compass for standing-rotation feedback.
     */
    private fun updateSensorCollection(isMoving: Boolean) {
        // While moving, the heading comes from the fix bearing in processLocation, so the compass
        // collector is cancelled.
        if (isMoving) {
            if (sensorJob != null) {
                Log.d("LocationService", "Moving: Unsubscribing from compass sensors for battery optimization")
                sensorJob?.cancel()
                sensorJob = null
            }
        } else {
            // The check covers both a null job and one that was cancelled or finished.
            if (sensorJob?.isActive != true) {
                Log.d("LocationService", "Stationary: Subscribing to compass sensors")
                sensorJob = serviceScope.launch {
                    sensorProvider.heading.collect { heading ->
                        processSensorHeading(heading)
                    }
                }
            }
        }
    }

    /**
     * Cancelling gForceJob also cancels its pending 5 s checks. The duration ticker is not touched
     * here; it stops when isTracking turns false.
     */
    private fun stopDataCollection() {
        locationJob?.cancel()
        sensorJob?.cancel()
        gForceJob?.cancel()
        locationJob = null
        sensorJob = null
        gForceJob = null
    }

    /**
     * While paused, the ticker stops counting, and processLocation neither adds distance nor
     * writes points. Collection keeps running, so the map position still moves.
     */
    private fun pauseRecording() {
        state.isPaused.value = true
        updateNotification("Recording Paused")
        saveState() // Persist paused state
        if (settingsRepository.voiceEnabled.value) {
            if (settingsRepository.badassVoiceEnabled.value) {
                voiceManager.speak("¿Ya te has cansado, campeón? ¿Parada para el café o es que no te queda fe?")
            } else {
                voiceManager.speak("Grabación pausada.")
            }
        }
    }

    /**
     * Also clears the auto-pause flag and the recovered marker that restoreState sets, so a
     * restored recording continues from its saved stats.
     */
    private fun resumeRecording() {
        // Clear the recovered track marker
        state.recoveredTrackId.value = null

        state.isPaused.value = false
        state.isAutoPaused.value = false
        
        updateNotification("Recording Active")
        saveState()
        if (settingsRepository.voiceEnabled.value) {
            if (settingsRepository.badassVoiceEnabled.value) {
                voiceManager.speak("Venga, mete primera y tira millas.")
            } else {
                voiceManager.speak("Grabación reanudada.")
            }
        }
    }

    /**
     * Uses the same 1.5 m/s threshold as processLocation, applied to the last accepted fix, so the
     * two heading sources never both drive the arrow.
     */
    private fun processSensorHeading(heading: Float) {
        val isMoving = lastLocation?.let { it.hasSpeed() && it.speed > 1.5f } ?: false
        
        // Strategy for arrow direction:
        // 1. If moving: Use GPS bearing (updated in processLocation)
        // 2. If stationary: Use Compass (processSensorHeading)
        if (!isMoving) {
            state.updateHeading(heading)
        }

        // Stored even while moving, so it holds the newest compass value until the collector is
        // cancelled.
        lastCompassHeading = heading
    }

    /**
     * Clearing the preferences keeps the next onCreate from restoring this recording. stopSelf
     * only requests the stop, so the resets below still run and observers see an idle state.
     */
    private fun stopService() {
        stopDataCollection()
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        clearState()
        state.isTracking.value = false
        state.isPaused.value = false
        state.isAutoPaused.value = false
        currentTrackId = null
        state.activeTrackId.value = null
        state.updateLocation(null)
        state.recoveredTrackId.value = null
        releaseWakeLock()
    }

    /**
     * Runs from ACTION_SAVE and onTaskRemoved. The compare-and-set lets only the first caller
     * proceed.
     */
    private fun stopAndSave(name: String?, syncEnabled: Boolean) {
        // Guard against re-entrant stops
        if (!isStopping.compareAndSet(false, true)) {
            Log.w("LocationService", "stopAndSave called while already stopping — ignored")
            return
        }
        Log.i("LocationService", "Stopping and saving track: $name")
        
        // 1. Snapshot current stats before clearing state
        val finalDistance = state.distanceMeters.value
        val finalDuration = state.durationSeconds.value
        
        // processLocation checks this flag too, so no new point write jobs are started once it is
        // false.
        state.isTracking.value = false // Signal the duration loop to stop
        
        serviceScope.launch {
            // Flush locally batched points to DB before finalizing
            if (pointBuffer.isNotEmpty()) {
                repository.savePoints(pointBuffer.toList())
                pointBuffer.clear()
            }

            // Wait for all active parallel save jobs from processLocation to complete
            val jobs = activeSaveJobs.toList()
            jobs.forEach { it.join() }

            // Ensure DB operations complete before service death
            currentTrackId?.let { id ->
                repository.stopTrack(id, name)
                Log.i("LocationService", "Track $id finalized in DB")
            }
            currentTrackId = null

            infamousCopilot.onRideFinished(finalDistance, finalDuration)

            if (syncEnabled) {
                // Uses the application context because the service is about to stop.
                SyncScheduler.triggerImmediateSync(applicationContext, true)
            }
            
            // Must come last: stopping leads to onDestroy, which cancels serviceScope and with it
            // this coroutine and any unfinished writes.
            stopService()
        }
    }

    /**
     * Unlike stopAndSave, this does not wait for pending point write jobs before deleting the
     * track.
     */
    private fun stopAndDiscard() {
        Log.i("LocationService", "Stopping and discarding track")
        state.isTracking.value = false
        serviceScope.launch {
            infamousCopilot.onRideDiscarded()
            
            // Buffered points are dropped
            pointBuffer.clear()
            currentTrackId?.let { id ->
                repository.deleteTrack(id)
            }
            currentTrackId = null
            stopService()
        }
    }

    /**
     * Collector entry for every raw fix. Heading, the speed camera engine and navigation see the
     * raw fix even when LocationProcessor later rejects it.
     */
    private fun processLocation(location: Location) {
        lastGpsPointTime = System.currentTimeMillis()
        // Good accuracy again re-arms the GPS loss alert
        if (location.hasAccuracy() && location.accuracy <= 15f) {
            gpsLossFired = false
        }
        
        // Example: 1.2 m/s counts as stationary and keeps the compass running, while 2 m/s
        // switches to GPS bearing.
        val isMoving = location.hasSpeed() && location.speed > 1.5f

        // Manage sensor state based on speed
        updateSensorCollection(isMoving)

        if (isMoving) {
            infamousCopilot.onUserStartedMoving()
        }

        // 1. Better arrow direction
        if (isMoving) {
            state.updateHeading(location.bearing)
            lastCompassHeading = location.bearing
        }

        // 1.5. Speed Camera & Police Alert Processing
        speedCameraAlertEngine.processLocation(location, lastCompassHeading)

        // 2. Feed navigation, at most every 2 seconds
        val now = System.currentTimeMillis()
        // With fixes exactly 1 s apart after an update at 0 ms, the fix at 2000 ms fails the
        // strict check and the one at 3000 ms passes, so every third fix reaches navigation.
        if (now - lastNavUpdateTime > 2000) {
            navigationManager.updateLocation(location)
            lastNavUpdateTime = now
        }

        // Process location
        val result = locationProcessor.processLocation(location, lastCompassHeading)

        // A null point means the processor rejected the fix, so no stats, marker, heartbeat or
        // database write follow.
        val finalPoint = result.point ?: return

        // Update stats and position marker
        val updatedLocation = Location(location).apply {
            latitude = finalPoint.latitude
            longitude = finalPoint.longitude
            altitude = finalPoint.altitude
            speed = finalPoint.speed
            bearing = finalPoint.heading
            time = finalPoint.timestamp
        }

        // Drift points skip stats and the marker and leave lastLocation unchanged, but they still
        // feed the heartbeat and the point write below.
        if (!result.isDrift) {
            // Update stats only if it's NOT a drift point
            if (state.isTracking.value && !state.isPaused.value && !state.isAutoPaused.value && lastLocation != null) {
                val segmentMeters = lastLocation?.distanceTo(updatedLocation) ?: 0f
                // Example: two accepted points 12 m apart add 12 to the total.
                state.distanceMeters.value += segmentMeters
                if (finalPoint.speed > state.maxSpeedMs.value) {
                    state.maxSpeedMs.value = finalPoint.speed
                }
    
                // Persist updated stats
                saveState()
            }
            // Always update map position even if "stationary" to show where we are
            state.updateLocation(updatedLocation)
            lastLocation = updatedLocation
        }

        // Sync heartbeat (Always send if data point was created, even if stationary)
        sendHeartbeat(updatedLocation, finalPoint.heading)

        // Persist every GPS location update to DB
        currentTrackId?.let { id ->
            if (state.isTracking.value && !state.isPaused.value && !state.isAutoPaused.value) {
                // Launch parallel write immediately, on its own background IO thread,
                // so that it never bottlenecks the location collector loop.
                val job = serviceScope.launch {
                    val pointEntity = TrackPointEntity(
                        trackId = id,
                        latitude = finalPoint.latitude,
                        longitude = finalPoint.longitude,
                        altitude = finalPoint.altitude,
                        speed = finalPoint.speed,
                        bearing = finalPoint.heading,
                        accuracy = finalPoint.accuracy
                    )
                    try {
                        repository.savePoint(pointEntity)
                    } catch (e: Exception) {
                        Log.e("LocationService", "Failed to persist GPS point for track $id: ${e.message}")
                    }
                }
                
                // If the job already finished before it was added, invokeOnCompletion runs the
                // handler at once, so the list does not keep finished jobs.
                activeSaveJobs.add(job)
                job.invokeOnCompletion { activeSaveJobs.remove(job) }
            }
        }
    }

    /**
     * Starting at 0 means the first fix always reaches navigation.
     */
    private var lastNavUpdateTime = 0L

    /**
     * The last accepted, processed location. The ticker, compass handling, g-force check and
     * intent heartbeats all read it; it stays null until the first accepted fix.
     */
    private var lastLocation: Location? = null

    /**
     * Recreates the channel so it exists on every path that goes foreground. Id 1 is shared with
     * updateNotification, so later texts replace this notification.
     */
    private fun startForegroundServiceWithNotification(text: String) {
        val channelId = "location_channel"
        val channel = NotificationChannel(
            channelId, "Tracking Service", NotificationManager.IMPORTANCE_LOW
        )
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)

        val notification = buildNotification(text)
        try {
            // Android 10+ takes the foreground service type
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The location type must match what the service declares. Android can throw a
                // SecurityException here, for example when location permission is missing, and
                // that is caught below.
                startForeground(
                    1, 
                    notification, 
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                )
            } else {
                startForeground(1, notification)
            }
        } catch (e: SecurityException) {
            Log.e("LocationService", "Failed to start foreground service: ${e.message}")
            // Report backend failure and stop
            serviceScope.launch {
                try {
                    val api: BadgeApi = NetworkModule.createManualBadgeApi(this@LocationService)
                    api.reportRecordingFailed()
                } catch (ex: Exception) {
                    Log.w("LocationService", "Failed to notify recording-failed to backend", ex)
                }
            }
            stopSelf()
        }
    }

    /**
     * Reuses id 1, so this replaces the text of the running foreground notification.
     */
    private fun updateNotification(text: String) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(1, buildNotification(text))
    }

    private var lastHeartbeatTime = 0L
    private var lastHeartbeatLocation: Location? = null

    /** Heartbeat integration - sync position with backend */
    private fun sendHeartbeat(location: Location, heading: Float, forced: Boolean = false) {
        // Nothing is sent while the live beacon is off, even for forced calls.
        if (!state.isLiveBeaconActive.value) return
        val now = System.currentTimeMillis()
        val elapsed = now - lastHeartbeatTime
        
        // Heartbeat intervals:
        // - SQUAD: 3s
        // - otherwise: 30s plus up to 3s of random jitter
        val baseInterval = if (state.activeSquadCode.value != null) 3000 else 30000
        // Without a squad, the interval is drawn anew on each call, between 30000 and 32999 ms.
        val interval = if (state.activeSquadCode.value != null) {
            baseInterval.toLong()
        } else {
            baseInterval + (Math.random() * 3000).toLong()
        }
        
        // lastHeartbeatTime starts at 0, so the first call always passes the time check.
        if (forced || elapsed > interval) {
            // Distance-based filtering (transmission only)
            // Unless forced, the heartbeat is only sent if:
            // 1. They moved significantly (> 15m) since the last sent location.
            // 2. At least 2 minutes passed since the last heartbeat, regardless of position.
            val distSinceLastSent = lastHeartbeatLocation?.let { it.distanceTo(location) } ?: 999f
            
            val MOVEMENT_THRESHOLD_M = 15f
            // 2 minutes minimum between identical-position heartbeats
            val STATIONARY_CHECK_IN_MS = 120_000L

            // A send is skipped only when all three hold: not forced, under 15 m from
            // lastHeartbeatLocation, and under 120 s since the last send. For example, with no
            // squad, 40 s elapsed and 10 m moved, nothing is sent; at 130 s it is sent anyway. With
            // no lastHeartbeatLocation, the distance defaults to 999 so the send proceeds.
            if (!forced && distSinceLastSent < MOVEMENT_THRESHOLD_M && elapsed < STATIONARY_CHECK_IN_MS) {
                return // Skip sending to save data/battery/privacy
            }

            // Time and location are recorded before the network call, so a failed send still
            // restarts the interval.
            lastHeartbeatTime = now
            lastHeartbeatLocation = location
            serviceScope.launch {
                try {
                    // Emergency takes priority over stopped, then recording, then monitoring. The
                    // status is read when the coroutine runs, not when the send was decided.
                    val status = when {
                        state.isEmergencyActive.value -> "emergency"
                        state.isStoppedActive.value -> "stopped"
                        state.isTracking.value -> "recording"
                        else -> "monitoring"
                    }
                    
                    // Manual Heartbeat API (Retrofit)
                    heartbeatApi.sendPulse(
                        HeartbeatRequest(
                            location.latitude,
                            location.longitude,
                            heading,
                            status
                        )
                    )
                    Log.d("LocationService", "Heartbeat sent ($status)")
                } catch (e: Exception) {
                    Log.e("LocationService", "Heartbeat failed: ${e.message}")
                }
            }
        }
    }

    /**
     * Created on the first heartbeat that is actually sent.
     */
    private val heartbeatApi: HeartbeatApi by lazy {
        NetworkModule.createManualHeartbeatApi(this)
    }

    /**
     * The channel id must match the one created in onCreate and
     * startForegroundServiceWithNotification.
     */
    private fun buildNotification(text: String): Notification {
        return NotificationCompat.Builder(this, "location_channel")
            .setContentTitle("VelnoVan Active")
            .setContentText(text)
            .setSmallIcon(R.drawable.app_icon)
            .setOngoing(true)
            .build()
    }

    /**
     * Binding is not supported; clients control the service only through intent actions.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * stopAndSave writes whatever this holds before finalizing the track; stopAndDiscard drops it.
     */
    private val pointBuffer = mutableListOf<TrackPointEntity>()
    private var lastFlushTime = 0L

    // Writes the buffered points to the DB in one batch
    private fun flushPointBuffer() {
        if (pointBuffer.isEmpty()) return
        // Copied and cleared before the async write, so the coroutine writes a fixed list.
        val toFlush = pointBuffer.toList()
        pointBuffer.clear()
        lastFlushTime = System.currentTimeMillis()
        serviceScope.launch {
            repository.savePoints(toFlush)
        }
    }

    /**
     * Cancelling serviceScope also cancels unfinished save, heartbeat and reroute coroutines.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopDataCollection()
        serviceScope.cancel()
        navigationManager.stopNavigation()
        releaseWakeLock()
    }

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * The null check keeps a restore followed by a new start from acquiring a second lock. It is
     * acquired without a timeout and held until releaseWakeLock.
     */
    private fun acquireWakeLock() {
        if (wakeLock == null) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "VelnoVan::LocationServiceWakeLock"
            ).apply {
                acquire()
            }
            Log.d("LocationService", "WakeLock acquired")
        }
    }

    /**
     * Releasing a lock that is not held throws, hence the isHeld check.
     */
    private fun releaseWakeLock() {
        wakeLock?.let {
            if (it.isHeld) {
                it.release()
            }
            wakeLock = null
            Log.d("LocationService", "WakeLock released")
        }
    }

    // Persistence helpers
    private fun saveState() {
        // apply writes asynchronously, which matters because processLocation calls this on every
        // counted point.
        val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().apply {
            putLong(KEY_TRACK_ID, currentTrackId ?: -1L)
            putBoolean(KEY_IS_TRACKING, state.isTracking.value)
            putBoolean(KEY_IS_PAUSED, state.isPaused.value)
            putFloat(KEY_DISTANCE, state.distanceMeters.value)
            putLong(KEY_DURATION, state.durationSeconds.value)
            putFloat(KEY_MAX_SPEED, state.maxSpeedMs.value)
            apply()
        }
    }

    private fun restoreState() {
        val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val trackId = prefs.getLong(KEY_TRACK_ID, -1L)
        // Both a track id and the tracking flag are required. A recording saved while paused still
        // has the tracking flag set, so it is restored.
        if (trackId != -1L && prefs.getBoolean(KEY_IS_TRACKING, false)) {
            Log.d("LocationService", "Restoring state for track $trackId")
            currentTrackId = trackId
            state.activeTrackId.value = trackId
            state.isTracking.value = true
            // Restored as paused, so neither distance nor duration grows until ACTION_RESUME.
            state.isPaused.value = true // Default to paused on restart
            state.distanceMeters.value = prefs.getFloat(KEY_DISTANCE, 0f)
            state.durationSeconds.value = prefs.getLong(KEY_DURATION, 0L)
            state.maxSpeedMs.value = prefs.getFloat(KEY_MAX_SPEED, 0f)
            
            // Mark the track as recovered
            state.recoveredTrackId.value = trackId

            acquireWakeLock()
            startDataCollection()
            // The ticker runs, but it does not count while paused.
            startDurationTicker()
            startForegroundServiceWithNotification("Recording Resumed (Paused)")
        }
    }

    /**
     * After this, restoreState finds no track id and restores nothing.
     */
    private fun clearState() {
        // Remove saved recording state
        val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().clear().apply()
    }

    /**
     * Action and extra names clients put on intents to this service. ACTION_SET_EMERGENCY also
     * reads an "is_stopped" extra that has no constant here.
     */
    companion object {
        const val ACTION_MONITOR = "ACTION_MONITOR"
        const val ACTION_START  = "ACTION_START"
        const val ACTION_PAUSE  = "ACTION_PAUSE"
        const val ACTION_RESUME = "ACTION_RESUME"
        const val ACTION_SAVE   = "ACTION_SAVE"
        const val ACTION_STOP   = "ACTION_STOP"
        const val ACTION_DISCARD = "ACTION_DISCARD"
        const val ACTION_SET_SQUAD = "ACTION_SET_SQUAD"
        const val ACTION_SET_EMERGENCY = "ACTION_SET_EMERGENCY"
        const val EXTRA_EMERGENCY_STATE = "EXTRA_EMERGENCY_STATE"

        const val EXTRA_TRACK_NAME     = "EXTRA_TRACK_NAME"
        const val EXTRA_SQUAD_CODE     = "EXTRA_SQUAD_CODE"
        const val EXTRA_SYNC_ENABLED   = "EXTRA_SYNC_ENABLED"
    }
}
