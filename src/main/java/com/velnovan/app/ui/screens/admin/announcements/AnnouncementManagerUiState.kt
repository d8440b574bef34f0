package com.velnovan.app.ui.screens.admin.announcements

import com.velnovan.app.core.data.network.api.AnnouncementResponse

/**
 * Starts empty and not loading. The error stays null until a request fails.
 */
data class AnnouncementManagerUiState(
    val announcements: List<AnnouncementResponse> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
