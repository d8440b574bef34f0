/*
 * Callback that takes no arguments: it saves that the disclaimer was shown, turns off the badass
 * voice setting and clears the showCopilotDisclaimer flag.
 */
package com.velnovan.app

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.velnovan.app.core.data.repository.SettingsRepository

internal class DisclaimerDismissAction(
    private val sharedPrefs: SharedPreferences,
    private val settingsRepository: SettingsRepository,
    private val showCopilotDisclaimer: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // apply() writes in the background, so this call does not block the caller.
        sharedPrefs.edit().putBoolean("disclaimer_shown_v1", true).apply()
        settingsRepository.setBadassVoiceEnabled(false)
        showCopilotDisclaimer.value = false
    }
}
