package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.SettingsRepository

fun retroThemeAction(repository: SettingsRepository): () -> Unit {
    // Builds a callback that sets the stored theme to retro.
    return { repository.setTheme("retro") }
}
