package com.velnovan.app.core.util

import org.maplibre.android.geometry.LatLng

/**
 * A route loaded from a file: its name and its points in order.
 */
data class ExternalRoute(
    val name: String,
    val points: List<LatLng>
)
