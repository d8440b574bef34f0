/*
 * Renders the dialog's confirm button: a click first closes the dialog through the shared flag,
 * then asks the view model to delete the current dispatch by slug and navigates back from the
 * completion callback.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.velnovan.app.core.data.db.entities.DispatchEntity

/** Destructive "Delete" confirm button for the delete-dispatch dialog. */
internal class DeleteButtonContent(
    private val showDeleteDialog: MutableState<Boolean>,
    private val dispatch: State<DispatchEntity?>,
    private val viewModel: DispatchesViewModel,
    private val onBack: () -> Unit,
) {
    @Composable
    fun Content() {
        // If dispatch holds null at click time, only the dialog closes, and no deletion or
        // navigation happens.
        TextButton(
            onClick = {
                showDeleteDialog.value = false
                dispatch.value?.let { entity ->
                    viewModel.deleteDispatch(entity.slug) {
                        // onBack runs only when deleteDispatch invokes this callback.
                        onBack()
                    }
                }
            },
            colors = ButtonDefaults.textButtonColors(
                contentColor = MaterialTheme.colorScheme.error
            )
        ) {
            Text("Delete")
        }
    }
}
