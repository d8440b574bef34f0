/*
 * Writes the passed flag into the shared external-controls state, so the latest call's value wins.
 */
package com.velnovan.app.ui.screens.roadbook

import androidx.compose.runtime.MutableState

internal class SetExternalControlsEnabled(private val externalControlsEnabled: MutableState<Boolean>) : (Boolean) -> Unit {
  override fun invoke(enabled: Boolean) {
    externalControlsEnabled.value = enabled
  }
}
