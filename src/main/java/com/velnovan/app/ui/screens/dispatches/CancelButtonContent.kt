/*
 * Renders a text button that closes the delete dialog by setting the shared showDeleteDialog state
 * to false.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** "Cancel" dismiss button for the delete-dispatch dialog. */
internal class CancelButtonContent(private val showDeleteDialog: MutableState<Boolean>) {
    @Composable
    fun Content() {
        // remember keeps one lambda across recompositions, so TextButton receives the same onClick
        // instance each time.
        val onCancel = remember { { showDeleteDialog.value = false } }
        TextButton(onClick = onCancel) {
            Text("Cancel")
        }
    }
}
