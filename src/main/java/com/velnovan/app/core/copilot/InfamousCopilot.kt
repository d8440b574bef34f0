package com.velnovan.app.core.copilot

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.velnovan.app.core.audio.VoiceManager
import com.velnovan.app.core.data.repository.SettingsRepository
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Infamous Copilot — event-aware voice companion engine.
 *
 * Speaks messages picked from JSON assets on these events:
 * 1. App opened → Category A, B, or C (based on days since the last close)
 * 2. App closed → Save exit timestamp
 * 3. 3 min stationary after the monitor starts → Category D
 * 4. Ride started, finished, discarded, GPS signal lost and G-force spikes
 *
 * Nothing is spoken while the badass voice setting is disabled.
 *
 * Welcome categories:
 * - A_INACTIVIDAD_CRITICA (15 days no touch)
 * - B_INACTIVIDAD_MODERADA (4 days no touch)
 * - C_DIARIO_OBSESO (short time between opens)
 * - D_ARRANCADOR_REMOLON (3 min without moving)
 */
class InfamousCopilot(
    private val context: Context,
    private val voiceManager: VoiceManager,
    private val settingsRepository: SettingsRepository
) {
    private val prefs: SharedPreferences = context.getSharedPreferences(
        PREFS_NAME, Context.MODE_PRIVATE
    )
    private val gson = Gson()
    private var copilotScope: CoroutineScope? = null
    private var stationaryJob: Job? = null
    private var stationaryMessageFired = false
    private var welcomeDelivered = false

    companion object {
        private const val PREFS_NAME = "infamous_copilot_prefs"
        private const val KEY_LAST_CLOSE_TIMESTAMP = "last_close_timestamp"
        private const val KEY_LAST_WELCOME_DATE = "last_welcome_date"
        private const val STATIONARY_THRESHOLD_MS = 3 * 60 * 1000L // 3 minutes
        private const val TAG = "InfamousCopilot"
    }

    /**
     * Called when the app becomes visible to the user.
     * Checks if Badass Mode is enabled and delivers appropriate welcome message.
     */
    fun onAppOpened() {
        // Returning here also skips creating the scope, so a stationary monitor cannot launch
        // until the next open with the setting enabled.
        if (!settingsRepository.badassVoiceEnabled.value) {
            Log.d(TAG, "Copiloto Infame disabled — skipping welcome")
            return
        }
        // A new scope is created on every open, even after the welcome was given, because
        // onAppClosed cancels and clears the previous one.
        copilotScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

        // Only deliver welcome once per copilot instance
        if (welcomeDelivered) return

        deliverWelcomeMessage()
        welcomeDelivered = true
    }

    /**
     * Called when the app is closed/backgrounded.
     * Saves the exit timestamp for inactivity detection.
     */
    fun onAppClosed() {
        // The close time is stored before shutdown; resolveInactivityCategory and getDaysInactive
        // both read it on the next open.
        prefs.edit().putLong(KEY_LAST_CLOSE_TIMESTAMP, System.currentTimeMillis()).apply()
        shutdown()
    }

    /**
     * Starts a 3-minute timer — if the user doesn't move, fires Category D.
     */
    fun startStationaryMonitor() {
        if (!settingsRepository.badassVoiceEnabled.value) return
        if (stationaryMessageFired) return

        // Calling this again restarts the full 3-minute countdown rather than adding a second
        // timer.
        stationaryJob?.cancel()
        // With no scope (after shutdown, or an open while the setting was disabled), nothing is
        // launched and the monitor stays silent.
        stationaryJob = copilotScope?.launch {
            delay(STATIONARY_THRESHOLD_MS)
            if (!stationaryMessageFired) {
                // The flag is set before a message is picked, so category D is attempted at most
                // once per instance, even if its pool is empty.
                stationaryMessageFired = true
                val message = pickRandomMessage("D_ARRANCADOR_REMOLON")
                if (message != null) {
                    Log.d(TAG, "Category D triggered: $message")
                    // The timer runs on Dispatchers.Default, so speaking is moved to the main
                    // thread.
                    withContext(Dispatchers.Main) {
                        voiceManager.speak(message, isAutomatic = false)
                    }
                }
            }
        }
    }

    /**
     * Cancels the stationary monitor if the user starts moving.
     */
    fun onUserStartedMoving() {
        // This does not set stationaryMessageFired, so the monitor can be started again later.
        stationaryJob?.cancel()
        stationaryJob = null
    }

    /**
     * Stops the copilot scope and cancels any pending jobs.
     */
    fun shutdown() {
        stationaryJob?.cancel()
        stationaryJob = null
        copilotScope?.cancel()
        copilotScope = null
    }

    /**
     * Resolves and delivers the appropriate welcome message.
     * Priority order: A (critical inactivity) > B (moderate) > C (daily obsessor).
     * Once the welcome for today has been delivered, won't deliver again.
     */
    private fun deliverWelcomeMessage() {
        val today = LocalDate.now().toString()
        val lastWelcomeDate = prefs.getString(KEY_LAST_WELCOME_DATE, null)

        // The check works per calendar day in the device time zone, using the ISO "yyyy-MM-dd"
        // string from LocalDate.
        if (lastWelcomeDate == today) {
            Log.d(TAG, "Welcome already delivered today ($today) — skipping")
            return
        }

        val lastCloseTimestamp = prefs.getLong(KEY_LAST_CLOSE_TIMESTAMP, 0)
        val category = resolveInactivityCategory(lastCloseTimestamp)
        Log.d(TAG, "Inactivity category resolved: $category")

        val message = pickRandomMessage(category)
        if (message != null) {
            // The date is saved only when a message was found, so a failed lookup is retried on
            // the next open the same day.
            prefs.edit().putString(KEY_LAST_WELCOME_DATE, today).apply()
            voiceManager.speak(message, isAutomatic = false)
            Log.i(TAG, "Welcome message [$category]: $message")
        }
    }

    /**
     * Determines which inactivity category to use based on time since last app close.
     */
    internal fun resolveInactivityCategory(lastCloseTimestamp: Long): String {
        // A stored value of 0 means no close has been recorded yet.
        if (lastCloseTimestamp == 0L) {
            return "C_DIARIO_OBSESO" // First use / no prior data
        }

        val now = System.currentTimeMillis()
        val diffMs = now - lastCloseTimestamp
        // toDays truncates: 3 days 23 hours counts as 3, giving C. A clock set back gives a
        // negative count, which also gives C.
        val days = TimeUnit.MILLISECONDS.toDays(diffMs)

        return when {
            days >= 15 -> "A_INACTIVIDAD_CRITICA"
            days >= 4 -> "B_INACTIVIDAD_MODERADA"
            else -> "C_DIARIO_OBSESO"
        }
    }

    /**
     * Triggers a ride end message based on the total distance and duration.
     *
     * @param distanceMeters Total distance traveled in meters.
     * @param durationSeconds Total duration of the ride in seconds.
     */
    fun onRideFinished(distanceMeters: Float, durationSeconds: Long) {
        if (!settingsRepository.badassVoiceEnabled.value) return
        
        val distanceKm = distanceMeters / 1000f
        val durationMin = durationSeconds / 60f
        
        // Branch order matters. Zero distance wins over any duration. 900 s is 15.0 min, giving
        // FIN_INTENCIONES, and 3600 s gives FIN_CONFORT.
        val category = when {
            distanceKm == 0f -> "FIN_SIMULACRO"
            durationMin < 15f && distanceKm > 0f -> "FIN_RECADITO"
            durationMin >= 15f && durationMin < 60f -> "FIN_INTENCIONES"
            durationMin >= 60f && durationMin < 120f -> "FIN_CONFORT"
            else -> "FIN_ENFERMOS" // >= 120 minutos
        }
        
        val message = pickRandomMessageFromPool("infamous_end_ride.json", category)
        if (message != null) {
            Log.i(TAG, "Ride finished ($distanceKm km, $durationMin min) -> category $category: $message")
            voiceManager.speak(message)
        }
    }

    /**
     * Triggers a message when the ride is discarded.
     */
    fun onRideDiscarded() {
        if (!settingsRepository.badassVoiceEnabled.value) return
        val message = pickRandomMessageFromPool("infamous_end_ride.json", "FIN_DESCARTADA")
        if (message != null) {
            Log.i(TAG, "Ride discarded -> category FIN_DESCARTADA: $message")
            voiceManager.speak(message)
        }
    }

    /**
     * Triggers a random start ride message when a ride recording starts.
     */
    fun onRideStarted() {
        if (!settingsRepository.badassVoiceEnabled.value) return
        val message = pickRandomMessageFromPool("infamous_start_ride.json", "START_ALL")
        if (message != null) {
            Log.i(TAG, "Ride started -> message: $message")
            voiceManager.speak(message)
        }
    }

    /**
     * Triggers a random GPS loss message when the signal is lost during a ride.
     */
    fun onGpsSignalLost() {
        if (!settingsRepository.badassVoiceEnabled.value) return
        val message = pickRandomMessageFromPool("infamous_gps_loss.json", "GPS_LOSS_ALL")
        if (message != null) {
            Log.i(TAG, "GPS signal lost -> message: $message")
            voiceManager.speak(message, isAutomatic = false)
        }
    }

    /**
     * Triggers a random G-force spike warning message.
     */
    fun onGforceSpikeTriggered() {
        if (!settingsRepository.badassVoiceEnabled.value) return
        val message = pickRandomMessageFromPool("infamous_gforce.json", "GFORCE_ALL")
        if (message != null) {
            Log.i(TAG, "G-force spike alert triggered -> message: $message")
            voiceManager.speak(message, isAutomatic = false)
        }
    }

    /**
     * Picks a random message from infamous_welcome.json for the given category.
     */
    internal fun pickRandomMessage(categoryKey: String): String? {
        return pickRandomMessageFromPool("infamous_welcome.json", categoryKey)
    }

    /**
     * Picks a random message from a given JSON asset for the specified category key.
     */
    internal fun pickRandomMessageFromPool(filename: String, categoryKey: String): String? {
        return try {
            // The asset is read and parsed again on every call, with no caching.
            val jsonString = context.assets
                .open(filename)
                .bufferedReader()
                .use { it.readText() }

            val root = gson.fromJson(jsonString, JsonObject::class.java)
            // A missing or non-object "categories" throws here, and the catch below turns that
            // into null.
            val categories = root.getAsJsonObject("categories")
            val category = categories.getAsJsonObject(categoryKey) ?: return null
            val messages: JsonArray = category.getAsJsonArray("messages") ?: return null

            if (messages.size() == 0) return null

            val randomIndex = (0 until messages.size()).random()
            // A non-string element throws and also ends in null.
            messages[randomIndex].asString
        } catch (e: Exception) {
            // Any failure gives null, and callers then speak nothing.
            Log.e(TAG, "Failed to load messages from $filename for category $categoryKey", e)
            null
        }
    }

    /**
     * Returns the number of days since last app close.
     */
    fun getDaysInactive(): Long {
        val lastClose = prefs.getLong(KEY_LAST_CLOSE_TIMESTAMP, 0)
        // This returns 0 both when no close is recorded and when the last close was under a day
        // ago.
        if (lastClose == 0L) return 0
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - lastClose)
    }
}
