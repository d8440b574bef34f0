package com.velnovan.app.core.data.network.api

/**
 * Alta de cuenta; tras ella el cliente inicia sesión con las mismas credenciales.
 */
data class RegisterRequest(
    val username: String,
    val email: String,
    val password: String
)
