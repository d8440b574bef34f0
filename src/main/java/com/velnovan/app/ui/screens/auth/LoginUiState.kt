package com.velnovan.app.ui.screens.auth

/**
 * Starts in login mode with empty fields. The error stays null until a request fails.
 */
data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val email: String = "",
    val isLoginMode: Boolean = true,
    val isLoading: Boolean = false,
    val error: String? = null
)
