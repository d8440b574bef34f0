/*
 * A callback that closes the delete confirmation by writing false to the shared visibility flag.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Dismiss delete dialog handler.
 */
internal class HideDeleteDialogAction(
    private val showDeleteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteDialog.value = false
    }
}
