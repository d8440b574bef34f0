package com.velnovan.app.core.data.network.api

/**
 * Petición para escanear el QR de otro usuario.
 */
data class ScanRequest(
    val qr_token: String
)
