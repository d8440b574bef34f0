/*
 * Speaks turn-by-turn voice prompts for one maneuver at a time as the remaining distance shrinks.
 * `init` must run first; until it does, every call returns without speaking. Callers pass the
 * current maneuver index and distance to `update` on each location tick, and it may speak an early
 * alert and a later pre-turn prompt. Each band, and the post-turn prompt, keeps its own
 * last-spoken index, so a maneuver is announced at most once per band until `reset` clears them.
 */
package com.velnovan.app.core.navigation

import com.velnovan.app.core.audio.VoiceManager
import com.velnovan.app.core.data.network.api.valhalla.Maneuver

object VoiceQueueManager {
    private var lastAlertIdx = -1
    private var lastPreIdx = -1
    private var lastPostIdx = -1

    private const val ALERT_ETA_MIN = 25.0
    private const val ALERT_ETA_MAX = 50.0
    private const val PRE_ETA_MIN = 5.0
    private const val PRE_ETA_MAX = 18.0

    private var voiceManager: VoiceManager? = null

    fun init(voiceManager: VoiceManager) {
        this.voiceManager = voiceManager
    }

    fun update(maneuver: Maneuver?, index: Int, distanceMeters: Double, speedMs: Float) {
        val vm = voiceManager ?: return
        val m = maneuver ?: return
        // Converts m/s to km/h: 15 m/s gives 54 km/h, which is above 50, so the alert threshold
        // becomes 250 m.
        val speedKmh = speedMs * 3.6f

        // Wide "alert" band grows above 50 km/h; the narrow "pre" band is fixed
        val alertThreshold  = if (speedKmh > 50f) 250.0 else 150.0
        val preThreshold    = 50.0

        // Alert
        if (distanceMeters <= alertThreshold && distanceMeters > preThreshold + 15.0) {
            if (lastAlertIdx != index) {
                val text = m.verbal_transition_alert_instruction
                    ?: m.verbal_pre_transition_instruction
                    ?: m.instruction
                // Empty text leaves the index unset, so a later tick in the band can try again.
                if (text.isNotEmpty()) {
                    vm.speak(text)
                    lastAlertIdx = index
                }
            }
        }

        // Pre-transition
        if (distanceMeters <= preThreshold && distanceMeters > 15.0) {
            if (lastPreIdx != index) {
                val text = m.verbal_pre_transition_instruction ?: m.instruction
                if (text.isNotEmpty()) {
                    vm.speak(text)
                    lastPreIdx = index
                }
            }
        }
    }

    fun speakPostTransition(maneuver: Maneuver?, index: Int) {
        val vm = voiceManager ?: return
        val m = maneuver ?: return
        if (lastPostIdx != index) {
            // A null post-transition instruction speaks nothing and leaves the index unchanged.
            m.verbal_post_transition_instruction?.let {
                vm.speak(it)
                lastPostIdx = index
            }
        }
    }

    fun reset() {
        lastAlertIdx = -1
        lastPreIdx = -1
        lastPostIdx = -1
    }
}
