package com.velnovan.app.core.data.network.api

import com.google.gson.JsonObject

/**
 * Respuesta del servidor de procesamiento.
 *
 * NOTA: `segments` se mantiene como JsonObject sin mapear a una clase.
 */
data class ProcessorResult(
    val id: String,
    val geojson: GeoJsonData?,
    val stats: ServerDetailStats?,      // Estadísticas desde el servidor
    val segments: JsonObject?,          // Estructura de segmentos (no mapeada a clase)
    val profile: Any? ,          // Perfil de elevación como array/objeto
    val geometry_source: String?,       // Fuente de la geometría
    val fallback_reason: String?        // Razón del fallback si aplica
)
