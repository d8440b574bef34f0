/*
 * Stores the picked direction; GenerateWildEventClick maps N, E, S and W to bearing ranges.
 */
package com.velnovan.app.ui.screens.wild

import androidx.compose.runtime.MutableState

internal fun DirectionChangeListener(
    selectedDirection: MutableState<String>,
    value: String
) {
    selectedDirection.value = value
}
