/*
 * Removes the friend by id, clears the confirmation flag, then calls onDismiss.
 */
package com.velnovan.app.ui.screens.profile.components

import androidx.compose.runtime.MutableState

import com.velnovan.app.core.data.network.api.FriendData

// Remove friend + dismiss dialog actions
internal class RemoveFriendAction(
    private val onRemove: (Int) -> Unit,
    private val friend: FriendData,
    private val onDismiss: () -> Unit,
    private val showRemoveConfirmation: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onRemove(friend.id)
        // Clearing the flag before onDismiss means the dialog state is already reset when the
        // caller reacts.
        showRemoveConfirmation.value = false
        onDismiss()
    }
}
