package com.velnovan.app.core.data.network.api

/**
 * Código recibido para verificar el email del usuario con sesión iniciada.
 */
data class EmailVerifyConfirmRequest(
    val code: String
)
