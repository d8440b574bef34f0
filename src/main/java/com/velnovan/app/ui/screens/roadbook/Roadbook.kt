/*
 * Holds a roadbook's name, total distance in kilometres and its list of notes.
 */
package com.velnovan.app.ui.screens.roadbook

data class Roadbook(
    val name: String,
    val distanceKm: Double,
    val notes: List<RoadbookNote>
)
