package com.velnovan.app.ui.screens.admin.users

import com.velnovan.app.core.data.network.api.AdminUserDto

/**
 * Starts with an empty search and no users. The error stays null until a request fails.
 */
data class UserManagementUiState(
    val users: List<AdminUserDto> = emptyList(),
    val searchQuery: String = "",
    val isLoading: Boolean = false,
    val error: String? = null
)
