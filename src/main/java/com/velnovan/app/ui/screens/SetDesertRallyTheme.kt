/*
 * A no-argument callback that stores "desert_rally" as the theme, the key ThemeOptionsContent
 * checks.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.SettingsRepository

internal class SetDesertRallyTheme(private val repository: SettingsRepository) : () -> Unit {
    override fun invoke() {
        repository.setTheme("desert_rally")
    }
}
