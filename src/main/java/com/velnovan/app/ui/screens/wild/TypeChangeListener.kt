/*
 * Stores the picked event type, which GenerateWildEventClick passes on unchanged on both tabs.
 */
package com.velnovan.app.ui.screens.wild

import androidx.compose.runtime.MutableState

internal fun TypeChangeListener(
    selectedType: MutableState<String>,
    value: String
) {
    selectedType.value = value
}
