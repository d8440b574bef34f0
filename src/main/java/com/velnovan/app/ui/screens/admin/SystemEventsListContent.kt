/*
 * Renders the system events as a lazy list of cards, where tapping edit or delete only stores the
 * tapped event in the caller's eventToEdit or eventToDelete state for the caller to act on.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.velnovan.app.core.data.repository.SystemEventResponse

@Composable
internal fun SystemEventsListContent(
    uiState: State<AdminEventUiState>,
    eventToEdit: MutableState<SystemEventResponse?>,
    eventToDelete: MutableState<SystemEventResponse?>,
) {
    androidx.compose.foundation.lazy.LazyColumn {
        val state = uiState.value
        items(state.events) { event ->
            val onEdit = remember(event) { { eventToEdit.value = event } }
            // Keyed on the event, so each card keeps the same lambda across recompositions until
            // its event changes.
            val onDelete = remember(event) { { eventToDelete.value = event } }
            SystemEventCard(event = event, onEdit = onEdit, onDelete = onDelete)
        }
    }
}
