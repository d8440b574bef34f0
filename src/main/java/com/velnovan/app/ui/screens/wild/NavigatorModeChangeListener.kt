/*
 * Stores the navigator toggle; GenerateWildEventClick sends "NAVIGATOR" when it is true, otherwise
 * "WILD".
 */
package com.velnovan.app.ui.screens.wild

import androidx.compose.runtime.MutableState

internal fun NavigatorModeChangeListener(
    isNavigatorMode: MutableState<Boolean>,
    value: Boolean
) {
    isNavigatorMode.value = value
}
