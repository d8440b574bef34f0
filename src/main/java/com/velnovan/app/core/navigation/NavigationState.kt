package com.velnovan.app.core.navigation

/**
 * Each value carries its condition in the comment beside it.
 */
enum class NavigationState {
    IDLE,           // Sin ruta
    NAVIGATING,     // Ruta activa, en camino
    APPROACHING,    // Cerca de la siguiente maniobra
    OFF_ROUTE,      // Alejado > umbral de la ruta
    RECALCULATING   // Re-calculando ruta
}
