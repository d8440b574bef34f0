package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Delete click handler.
 *
 * Shows the delete confirmation alert dialog.
 */
internal class ShowDeleteDialogAction(
    private val showDeleteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The confirmation dialog is shown while this flag is true.
        showDeleteDialog.value = true
    }
}
