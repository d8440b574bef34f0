/*
 * Stores the picked radius; GenerateWildEventClick uses it only when the tab index is not 0.
 */
package com.velnovan.app.ui.screens.wild

import androidx.compose.runtime.MutableState

internal fun RadiusChangeListener(
    selectedRadius: MutableState<Int>,
    value: Int
) {
    selectedRadius.value = value
}
