/*
 * Screen state for events: the fetched list, fetch and generation status, and the selected tab,
 * with getters that split events by type string and choose which list the tab shows.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.network.api.EventDto

data class EventsUiState(
    val activeEvents: List<EventDto> = emptyList(),
    val isLoadingEvents: Boolean = false,
    val fetchError: String? = null,
    val isGenerating: Boolean = false,
    val generationError: String? = null,
    val generatedEvent: EventDto? = null,
    val selectedTab: EventTab = EventTab.SYSTEM,
) {
    /**
     * Filtered anew on each access, and events typed neither "system" nor "custom" appear in
     * neither list.
     */
    val systemEvents get() = activeEvents.filter { it.event_type == "system" }
    val customEvents get() = activeEvents.filter { it.event_type == "custom" }

    val filteredEvents get() = when (selectedTab) {
        EventTab.SYSTEM -> systemEvents
        EventTab.CUSTOM -> customEvents
    }
}
