package com.velnovan.app.core.data.network.api

/**
 * Respuesta con las estadísticas, la geometría y las superficies de un track procesado.
 */
data class ProcessedTrackResponse(
    val stats: TrackStats?,         // Estadísticas calculadas por el servidor
    val geojson: String?,           // Geometría procesada en GeoJSON
    val surface: Any? // Desglose de superficies
)
