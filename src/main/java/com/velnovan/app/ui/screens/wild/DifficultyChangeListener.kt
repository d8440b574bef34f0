/*
 * Writes the picked difficulty into shared Compose state, so readers of it recompose.
 */
package com.velnovan.app.ui.screens.wild

import androidx.compose.runtime.MutableState

internal fun DifficultyChangeListener(
    selectedDifficulty: MutableState<String>,
    value: String
) {
    selectedDifficulty.value = value
}
