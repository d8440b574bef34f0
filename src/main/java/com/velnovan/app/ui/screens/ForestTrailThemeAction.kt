/*
 * Builds a callback that sets the stored theme to forest_trail.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.SettingsRepository

fun forestTrailThemeAction(repository: SettingsRepository): () -> Unit {
    return { repository.setTheme("forest_trail") }
}
