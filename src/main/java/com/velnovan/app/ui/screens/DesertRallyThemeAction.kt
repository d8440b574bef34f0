/*
 * Builds a callback that sets the stored theme to desert_rally.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.SettingsRepository

fun desertRallyThemeAction(repository: SettingsRepository): () -> Unit {
    return { repository.setTheme("desert_rally") }
}
