package com.velnovan.app.core.data.network.api

/**
 * Respuesta del servidor al intentar escanear un usuario.
 */
data class ScanResponse(
    val status: String,      // Estado del escaneo
    val message: String?,    // Mensaje descriptivo del resultado
    val friend: FriendData?  // Datos del amigo encontrado/añadido
)
