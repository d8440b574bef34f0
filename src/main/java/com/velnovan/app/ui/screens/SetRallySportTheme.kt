/*
 * A no-argument callback that stores "rally_sport" as the theme, the key ThemeOptionsContent
 * checks.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.SettingsRepository

internal class SetRallySportTheme(private val repository: SettingsRepository) : () -> Unit {
    override fun invoke() {
        repository.setTheme("rally_sport")
    }
}
