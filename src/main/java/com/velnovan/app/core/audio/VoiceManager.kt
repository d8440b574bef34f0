/*
 * Speaks Spanish text through Android TextToSpeech, applying the persisted voice, speech rate and
 * volume from the settings repository. The engine starts asynchronously: until its init callback
 * succeeds, speak stores requests in a locked queue that the callback replays in order and then
 * clears. Automatic messages are dropped when the mute-on-stop setting is on, the current location
 * reads as stationary and no headphone output is found. stop and shutdown pass straight to the
 * engine.
 */
package com.velnovan.app.core.audio

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.util.Log
import com.velnovan.app.core.data.repository.SettingsRepository
import com.velnovan.app.core.location.LocationStateHolder
import java.util.Locale

class VoiceManager(
    private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val locationStateHolder: LocationStateHolder
) {
    private var tts: TextToSpeech? = null
    /**
     * Becomes true only in the init callback once the language loads; if initialization or the
     * language fails it stays false, so speak keeps queueing and voice queries return nothing.
     */
    private var isInitialized = false
    private val pendingQueue = mutableListOf<PendingSpeech>()

    private data class PendingSpeech(val text: String, val isAutomatic: Boolean)

    init {
        tts = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                // Load Spanish (Spain) as the speech language
                val result = tts?.setLanguage(Locale("es", "ES"))
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("VoiceManager", "Language not supported")
                } else {
                    isInitialized = true
                    
                    // Apply persisted voice name
                    val savedVoice = settingsRepository.ttsVoiceId.value
                    if (!savedVoice.isNullOrBlank()) {
                        // Called here because setVoice returns early until isInitialized is true,
                        // which was set just above.
                        setVoice(savedVoice)
                    }
                    
                    // Play all pending speech
                    synchronized(pendingQueue) {
                        // Queued items are spoken in the order they were added.
                        for (item in pendingQueue) {
                            speakInternal(item.text, item.isAutomatic)
                        }
                        pendingQueue.clear()
                    }
                }
            } else {
                Log.e("VoiceManager", "Initialization failed")
            }
        }
    }

    fun getAvailableVoices(): List<String> {
        if (!isInitialized) return emptyList()
        return tts?.voices?.filter { voice ->
            val lang = voice.locale.language
            // Only Spanish and Portuguese voices are offered; each entry is the engine's voice
            // name, which setVoice matches exactly.
            lang == "es" || lang == "pt"
        }?.map { it.name } ?: emptyList()
    }

    fun setVoice(voiceName: String) {
        if (!isInitialized) return
        val voice: Voice? = tts?.voices?.find { it.name == voiceName }
        if (voice != null) {
            try {
                tts?.voice = voice
                Log.d("VoiceManager", "Voice successfully set to: $voiceName")
            } catch (e: Exception) {
                Log.e("VoiceManager", "Failed to set voice: $voiceName", e)
            }
        } else {
            // An unknown name leaves the current voice unchanged.
            Log.w("VoiceManager", "Voice not found: $voiceName")
        }
    }

    @JvmOverloads
    fun speak(text: String, isAutomatic: Boolean = false) {
        if (!isInitialized) {
            synchronized(pendingQueue) {
                pendingQueue.add(PendingSpeech(text, isAutomatic))
            }
            return
        }
        speakInternal(text, isAutomatic)
    }

    private fun speakInternal(text: String, isAutomatic: Boolean) {
        if (isAutomatic) {
            // Enforce volume mute on stop without headphones scenario
            if (settingsRepository.muteOnStopWithoutHeadphones.value) {
                val currentLocation = locationStateHolder.currentLocation.value
                // A missing location or missing speed counts as stationary; with no headphones, a
                // speed of 0.3 mutes the message and 2.0 lets it play.
                val isStationary = currentLocation?.speed?.let { it < 0.5f } ?: true

                if (isStationary && !isHeadphonesConnected()) {
                    Log.d("VoiceManager", "Stationary and headphones not connected — muting automatic comment: $text")
                    return
                }
            }
        }

        // Set volume and speed
        tts?.setSpeechRate(settingsRepository.speechRate.value)
        val params = Bundle()
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, settingsRepository.copilotVolume.value)

        // QUEUE_ADD appends after whatever is already playing instead of interrupting it.
        tts?.speak(text, TextToSpeech.QUEUE_ADD, params, "copilot_utterance_${System.currentTimeMillis()}")
    }

    fun isHeadphonesConnected(): Boolean {
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            for (device in devices) {
                // Any one of these wired or Bluetooth output types counts as headphones; if
                // querying the devices fails, the method returns false.
                if (device.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                    device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                    device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                    device.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return true
                }
            }
        } catch (e: Exception) {
            Log.e("VoiceManager", "Failed to check headphone status", e)
        }
        return false
    }

    fun stop() {
        // Interrupts current speech and drops utterances queued in the engine; the local pending
        // queue is untouched.
        tts?.stop()
    }

    fun shutdown() {
        tts?.shutdown()
    }
}
