/*
 * Holds the profile screen's state as one immutable snapshot.
 */
package com.velnovan.app.ui.screens.profile

/**
 * A default instance means loading has begun, with no profile, tab 0, no dialog and no error.
 */
data class ProfileUiState(
    val userProfile: ProfileUiModel? = null,
    val selectedTabIndex: Int = 0,
    val showEditDialog: Boolean = false,
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val error: String? = null
)
