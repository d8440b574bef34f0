/*
 * Holds route, track and pack display settings as one immutable value; colors are hex strings and
 * every field has a default.
 */
package com.velnovan.app.ui.screens

data class PersonalizationState(
    val routeColor: String = "#0066FF",
    val routeWidth: Float = 10f,
    val trackColor: String = "#FF6B35",
    val packColor: String = "#FF6600",
    val packSize: Float = 1.0f,
    val visualizationMode: RouteVisualizationMode = RouteVisualizationMode.NORMAL,
    val rallyAnticipationRadius: Int = 500,
)
