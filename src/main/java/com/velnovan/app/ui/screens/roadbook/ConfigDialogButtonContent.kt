/*
 * Draws the config dialog's close button; pressing it hides the dialog and clears the pending
 * binding action, the same two writes ConfigDialogDismissAction makes.
 */
package com.velnovan.app.ui.screens.roadbook

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ConfigDialogButtonContent(private val showConfigDialog: MutableState<Boolean>, private val bindingAction: MutableState<RoadbookAction?>) {
  @Composable
  operator fun invoke() {
    TextButton(onClick = {
        showConfigDialog.value = false
        bindingAction.value = null
    }) { Text("Schließen") }
  }
}
