package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.SettingsRepository

fun rallySportThemeAction(repository: SettingsRepository): () -> Unit {
    // Builds a callback that sets the stored theme to rally_sport.
    return { repository.setTheme("rally_sport") }
}
