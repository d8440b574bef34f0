/*
 * Immutable reset form state. Every field starts empty, with no loading, no error and the REQUEST
 * step.
 */
package com.velnovan.app.ui.screens.auth

data class PasswordResetUiState(
    val email: String = "",
    val code: String = "",
    val newPassword: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    val step: PasswordResetStep = PasswordResetStep.REQUEST
)
