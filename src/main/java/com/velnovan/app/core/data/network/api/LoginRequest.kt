package com.velnovan.app.core.data.network.api

/**
 * Credenciales de inicio de sesión.
 */
data class LoginRequest(
    val username: String,
    val password: String
)
