/*
 * Five named modes, with ordinals in declared order starting at NORMAL.
 */
package com.velnovan.app.ui.screens

enum class RouteVisualizationMode {
    NORMAL,
    MANEUVER,
    SURFACE,
    RALLY,
    HEATMAP
}
