package com.velnovan.app.core.data.network.api

/**
 * Respuesta del servidor tras eliminar a un amigo.
 *
 * La respuesta incluye:
 * - success: true/false indicando si fue exitoso
 * - message: descripción del resultado
 */
data class RemoveFriendResponse(
    val success: Boolean = true,
    val message: String? = null
)
