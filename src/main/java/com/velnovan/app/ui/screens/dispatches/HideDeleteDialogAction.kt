/*
 * Wraps the dialog-closing write as a plain () -> Unit, usable wherever a callback is expected.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.runtime.MutableState

/** Hides the delete-confirmation dialog (cancel action). */
internal class HideDeleteDialogAction(private val showDeleteDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDeleteDialog.value = false
    }
}
