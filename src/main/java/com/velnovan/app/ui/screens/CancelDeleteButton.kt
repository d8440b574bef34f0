/*
 * Renders a text button that closes the delete confirmation by writing false to the shared
 * dialog-visibility state.
 */
package com.velnovan.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Cancel delete confirmation button — dismisses the dialog.
 */
internal class CancelDeleteButton(private val showDeleteDialog: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // Only the flag changes, and no track data is touched.
        TextButton(onClick = { showDeleteDialog.value = false }) { Text("Cancel") }
    }
}
