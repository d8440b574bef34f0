/*
 * A no-argument callback that stores "battery_saver" as the GPS mode, the key GpsOptionsContent
 * checks.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.SettingsRepository

internal class SetBatterySaverGps(private val repository: SettingsRepository) : () -> Unit {
    override fun invoke() {
        repository.setGpsMode("battery_saver")
    }
}
