/*
 * Closes the config dialog when invoked, then clears the action being bound so none stays pending.
 */
package com.velnovan.app.ui.screens.roadbook

import androidx.compose.runtime.MutableState

internal class ConfigDialogDismissAction(private val showConfigDialog: MutableState<Boolean>, private val bindingAction: MutableState<RoadbookAction?>) : () -> Unit {
  override fun invoke() {
    showConfigDialog.value = false
    bindingAction.value = null
  }
}
