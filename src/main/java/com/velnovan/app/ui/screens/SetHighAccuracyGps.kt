/*
 * A no-argument callback that stores "high_accuracy" as the GPS mode, the key GpsOptionsContent
 * checks.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.SettingsRepository

internal class SetHighAccuracyGps(private val repository: SettingsRepository) : () -> Unit {
    override fun invoke() {
        repository.setGpsMode("high_accuracy")
    }
}
