package com.velnovan.app.ui.screens.admin

import com.velnovan.app.core.data.repository.SystemEventResponse

/**
 * Starts empty and not loading. The error stays null until a request fails.
 */
data class AdminEventUiState(
    val events: List<SystemEventResponse> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
