package com.velnovan.app.core.data.network.api

/**
 * Pide el código de recuperación para el email dado.
 */
data class PasswordResetRequest(
    val email: String
)
