/*
 * A no-argument callback that stores "hiking" as the activity profile, the key
 * ProfileOptionsContent checks.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.SettingsRepository

internal class SetHikingProfile(private val repository: SettingsRepository) : () -> Unit {
    override fun invoke() {
        repository.setActivityProfile("hiking")
    }
}
