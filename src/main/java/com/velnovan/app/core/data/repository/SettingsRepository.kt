/*
 * Stores user settings in one private SharedPreferences file and mirrors each setting in a
 * StateFlow so the UI can observe changes. At construction every flow is seeded from the stored
 * value or a default. Each setter writes the key and then sets the flow, so both hold the same
 * value. Wild completions are a list stored as a single Gson JSON string. They are loaded once
 * into a flow and written back in full on each addition. setLanguage also applies the app locale
 * through AppCompat.
 */
package com.velnovan.app.core.data.repository

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SettingsRepository(context: Context) {

    /**
     * All keys below live in this one file, so each key name must stay the same between reads and
     * setters.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("velnovan_settings", Context.MODE_PRIVATE)

    // ── Reactive state ──────────────────────────────────────────────────────
    private val _activityProfile      = MutableStateFlow(prefs.getString("activity_profile", PROFILE_MOTO) ?: PROFILE_MOTO)
    /**
     * getString is nullable, so the elvis operator keeps a non-null default even when a stored
     * value is null.
     */
    private val _gpsMode              = MutableStateFlow(prefs.getString("gps_mode", GPS_HIGH) ?: GPS_HIGH)
    private val _autoPause            = MutableStateFlow(prefs.getBoolean("auto_pause", true))
    private val _units                = MutableStateFlow(prefs.getString("units", UNITS_METRIC) ?: UNITS_METRIC)
    private val _voiceEnabled         = MutableStateFlow(prefs.getBoolean("voice_enabled", true))
    private val _badassVoiceEnabled   = MutableStateFlow(prefs.getBoolean("badass_voice_enabled", true))
    private val _copilotVolume        = MutableStateFlow(prefs.getFloat("copilot_volume", 0.8f))
    private val _muteOnStopWithoutHeadphones = MutableStateFlow(prefs.getBoolean("mute_on_stop_no_headphones", true))
    /**
     * Stays null until a voice is saved, and again after setTtsVoiceId(null) removes the key.
     */
    private val _ttsVoiceId           = MutableStateFlow(prefs.getString("tts_voice_id", null))
    private val _speechRate           = MutableStateFlow(prefs.getFloat("speech_rate", 1.0f))
    private val _theme                = MutableStateFlow(prefs.getString("theme", THEME_RETRO) ?: THEME_RETRO)
    private val _language             = MutableStateFlow(prefs.getString("language", "es") ?: "es")
    private val _allowLiveTracking    = MutableStateFlow(prefs.getBoolean("allow_live_tracking", false))
    private val _mapMode              = MutableStateFlow(prefs.getString("map_mode", "online") ?: "online")
    private val _offlineOnboardingDone = MutableStateFlow(prefs.getBoolean("offline_onboarding_done", false))
    /**
     * 0 means no sync time has been stored yet.
     */
    private val _lastTrackSyncTime    = MutableStateFlow(prefs.getLong("last_track_sync_time", 0L))
    /**
     * 0 is the starting id until a dispatch is marked read.
     */
    private val _lastReadDispatchId   = MutableStateFlow(prefs.getInt("last_read_dispatch_id", 0))
    private val _termsAccepted         = MutableStateFlow(prefs.getBoolean("terms_accepted", false))

    val activityProfile: StateFlow<String>  = _activityProfile.asStateFlow()

    // ── Wild Completions ────────────────────────────────────────────────────
    private val gson = Gson()
    /**
     * TypeToken keeps the List<WildCompletion> element type, which erasure would drop, so Gson can
     * build WildCompletion objects rather than maps.
     */
    private val wildCompletionType: Type = object : TypeToken<List<WildCompletion>>() {}.type

    /**
     * Property initializers run in order, so gson and wildCompletionType must be declared above
     * this line, because loadWildCompletions uses both.
     */
    private val _wildCompletions = MutableStateFlow(loadWildCompletions())
    val wildCompletions: StateFlow<List<WildCompletion>> = _wildCompletions.asStateFlow()
    val gpsMode: StateFlow<String>          = _gpsMode.asStateFlow()
    val autoPause: StateFlow<Boolean>       = _autoPause.asStateFlow()
    val units: StateFlow<String>            = _units.asStateFlow()
    val voiceEnabled: StateFlow<Boolean>    = _voiceEnabled.asStateFlow()
    val badassVoiceEnabled: StateFlow<Boolean> = _badassVoiceEnabled.asStateFlow()
    val copilotVolume: StateFlow<Float>     = _copilotVolume.asStateFlow()
    val muteOnStopWithoutHeadphones: StateFlow<Boolean> = _muteOnStopWithoutHeadphones.asStateFlow()
    val ttsVoiceId: StateFlow<String?>      = _ttsVoiceId.asStateFlow()
    val speechRate: StateFlow<Float>        = _speechRate.asStateFlow()
    val theme: StateFlow<String>                    = _theme.asStateFlow()
    val language: StateFlow<String>                 = _language.asStateFlow()
    val allowLiveTracking: StateFlow<Boolean>       = _allowLiveTracking.asStateFlow()
    val mapMode: StateFlow<String>                  = _mapMode.asStateFlow()
    val offlineOnboardingDone: StateFlow<Boolean>   = _offlineOnboardingDone.asStateFlow()
    val lastTrackSyncTime: StateFlow<Long>          = _lastTrackSyncTime.asStateFlow()
    val lastReadDispatchId: StateFlow<Int>          = _lastReadDispatchId.asStateFlow()
    val termsAccepted: StateFlow<Boolean>           = _termsAccepted.asStateFlow()

    // ── Write helpers ───────────────────────────────────────────────────────
    fun setActivityProfile(profile: String) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the new value is readable before it is saved.
        prefs.edit().putString("activity_profile", profile).apply()
        _activityProfile.value = profile
    }

    fun setGpsMode(mode: String) {
        prefs.edit().putString("gps_mode", mode).apply()
        _gpsMode.value = mode
    }

    fun setAutoPause(enabled: Boolean) {
        prefs.edit().putBoolean("auto_pause", enabled).apply()
        _autoPause.value = enabled
    }

    fun setUnits(unitSystem: String) {
        prefs.edit().putString("units", unitSystem).apply()
        _units.value = unitSystem
    }

    fun setVoiceEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("voice_enabled", enabled).apply()
        _voiceEnabled.value = enabled
    }

    fun setBadassVoiceEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("badass_voice_enabled", enabled).apply()
        _badassVoiceEnabled.value = enabled
    }

    fun setCopilotVolume(volume: Float) {
        prefs.edit().putFloat("copilot_volume", volume).apply()
        _copilotVolume.value = volume
    }

    fun setMuteOnStopWithoutHeadphones(enabled: Boolean) {
        prefs.edit().putBoolean("mute_on_stop_no_headphones", enabled).apply()
        _muteOnStopWithoutHeadphones.value = enabled
    }

    fun setTtsVoiceId(voiceId: String?) {
        // A null voice id removes the key, so a later read falls back to the null default.
        prefs.edit().putString("tts_voice_id", voiceId).apply()
        _ttsVoiceId.value = voiceId
    }

    fun setSpeechRate(rate: Float) {
        prefs.edit().putFloat("speech_rate", rate).apply()
        _speechRate.value = rate
    }

    fun setTheme(themeName: String) {
        prefs.edit().putString("theme", themeName).apply()
        _theme.value = themeName
    }

    fun setLanguage(lang: String) {
        prefs.edit().putString("language", lang).apply()
        // The flow updates even if the language tag is not a supported locale.
        _language.value = lang
        // Apply locale via AppCompat
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.forLanguageTags(lang)
        )
    }

    fun setAllowLiveTracking(enabled: Boolean) {
        prefs.edit().putBoolean("allow_live_tracking", enabled).apply()
        _allowLiveTracking.value = enabled
    }

    fun setMapMode(mode: String) {
        prefs.edit().putString("map_mode", mode).apply()
        _mapMode.value = mode
    }

    fun setOfflineOnboardingDone(done: Boolean) {
        prefs.edit().putBoolean("offline_onboarding_done", done).apply()
        _offlineOnboardingDone.value = done
    }

    fun setLastTrackSyncTime(time: Long) {
        prefs.edit().putLong("last_track_sync_time", time).apply()
        _lastTrackSyncTime.value = time
    }

    fun setLastReadDispatchId(id: Int) {
        prefs.edit().putInt("last_read_dispatch_id", id).apply()
        _lastReadDispatchId.value = id
    }

    fun setTermsAccepted(accepted: Boolean) {
        prefs.edit().putBoolean("terms_accepted", accepted).apply()
        _termsAccepted.value = accepted
    }

    fun addWildCompletion(completion: WildCompletion) {
        // Appends without checking for duplicates; for example, adding the same completion twice
        // stores two entries.
        val updated = _wildCompletions.value + completion
        _wildCompletions.value = updated
        // The whole list is serialised again on every addition, so the stored JSON grows with each
        // completion.
        prefs.edit().putString("wild_completions", gson.toJson(updated)).apply()
    }

    private fun loadWildCompletions(): List<WildCompletion> {
        // A missing key gives an empty list without calling Gson.
        val json = prefs.getString("wild_completions", null)
        return if (json != null) {
            try {
                // fromJson returns null for JSON that is empty or is the literal null, and the
                // elvis operator maps that to an empty list.
                gson.fromJson(json, wildCompletionType) ?: emptyList()
            } catch (e: Exception) {
                // Unreadable JSON gives an empty list and leaves the stored text in place until
                // the next addition overwrites it.
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    /**
     * These are the exact strings written to preferences; the setters store any string they are
     * given, so readers compare against these values.
     */
    companion object {
        const val PROFILE_MOTO    = "moto"
        const val PROFILE_MTB     = "mtb"
        const val PROFILE_HIKING  = "hiking"

        /**
         * Seeded into gps_mode when nothing is stored.
         */
        const val GPS_HIGH        = "high_accuracy"
        const val GPS_BATTERY     = "battery_saver"

        const val UNITS_METRIC    = "metric"    // km/h
        const val UNITS_IMPERIAL  = "imperial"  // mph

        /**
         * THEME_RETRO is the default when no theme has been saved.
         */
        const val THEME_RETRO      = "retro"
        const val THEME_RALLY_SPORT = "rally_sport"
        const val THEME_FOREST_TRAIL = "forest_trail"
        const val THEME_DESERT_RALLY = "desert_rally"
    }
}
