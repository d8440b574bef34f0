package com.velnovan.app.core.data.network.api.valhalla

/**
 * Maneuver shape indices are local to this leg's shape.
 */
data class ValhallaLeg(
    val shape: String,
    val maneuvers: List<Maneuver>,
    val details: ValhallaLegDetails?
)
