/*
 * A no-argument callback that stores "retro" as the theme, the key ThemeOptionsContent checks.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.SettingsRepository

internal class SetRetroTheme(private val repository: SettingsRepository) : () -> Unit {
    override fun invoke() {
        repository.setTheme("retro")
    }
}
