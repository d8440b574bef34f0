/*
 * A no-argument callback that stores "forest_trail" as the theme, the key ThemeOptionsContent
 * checks.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.SettingsRepository

internal class SetForestTrailTheme(private val repository: SettingsRepository) : () -> Unit {
    override fun invoke() {
        repository.setTheme("forest_trail")
    }
}
