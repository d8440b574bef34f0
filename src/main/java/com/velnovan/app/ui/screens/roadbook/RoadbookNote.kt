/*
 * One roadbook entry with total and partial kilometres, heading, text coordinates, direction type,
 * hazard level and description.
 */
package com.velnovan.app.ui.screens.roadbook

data class RoadbookNote(
    val id: Int,
    val kmTotal: Double,
    val kmPartial: Double,
    val heading: Int,
    val gpsCoords: String,
    val directionType: String,
    val hazardLevel: Int,
    val description: String
)
