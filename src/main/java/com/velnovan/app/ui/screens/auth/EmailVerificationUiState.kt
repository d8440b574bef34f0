package com.velnovan.app.ui.screens.auth

/**
 * Starts before any code was sent, with an empty code. The error stays null until a request fails.
 */
data class EmailVerificationUiState(
    val isCodeSent: Boolean = false,
    val code: String = "",
    val isLoading: Boolean = false,
    val error: String? = null
)
