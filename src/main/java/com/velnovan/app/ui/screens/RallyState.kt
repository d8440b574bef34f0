package com.velnovan.app.ui.screens

import org.maplibre.android.geometry.LatLng

/**
 * specificPath is the stretch of route around the next maneuver, set only in APPROACH mode.
 */
data class RallyState(
    val mode: RallyMode = RallyMode.BLIND,
    val anticipationRadius: Int = 500,
    val specificPath: List<LatLng>? = null
)
