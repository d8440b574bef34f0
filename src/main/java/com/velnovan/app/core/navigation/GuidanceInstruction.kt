package com.velnovan.app.core.navigation

import org.osmdroid.util.GeoPoint

/**
 * Un paso de guía generado a partir de un trazado.
 */
data class GuidanceInstruction(
    val index: Int,                // índice en la lista de puntos procesada
    val point: GeoPoint,           // ubicación de la maniobra
    val type: InstructionType,      // tipo de maniobra
    val text: String,              // texto resumido para UI
    val distance: Float = 0f       // metros desde la instrucción anterior
)
