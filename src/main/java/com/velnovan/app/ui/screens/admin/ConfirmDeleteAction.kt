/*
 * Returns a confirm callback that deletes the pending event by id through the view model, then
 * clears it.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.velnovan.app.core.data.repository.SystemEventResponse

@Composable
internal fun ConfirmDeleteAction(
    viewModel: AdminEventViewModel,
    eventToDelete: MutableState<SystemEventResponse?>,
): () -> Unit {
    return {
        val target = eventToDelete.value
        if (target != null) {
            viewModel.deleteEvent(target.id)
            // Clearing makes a repeated call a no-op.
            eventToDelete.value = null
        }
    }
}
