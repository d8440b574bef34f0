package com.velnovan.app.ui.screens.profile.components

import androidx.compose.runtime.MutableState

// Request remove action passed to the remove button
internal class RequestRemoveAction(
    private val showRemoveConfirmation: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Only opens the confirmation; removal waits for RemoveFriendAction.
        showRemoveConfirmation.value = true
    }
}
