/*
 * Hides the remove-friend confirmation by setting its shared flag to false. The flag is the same
 * state that RequestRemoveAction sets to true.
 */
package com.velnovan.app.ui.screens.profile.components

import androidx.compose.runtime.MutableState

// Dismiss remove dialog action
internal class DismissRemoveAction(
    private val showRemoveConfirmation: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showRemoveConfirmation.value = false
    }
}
