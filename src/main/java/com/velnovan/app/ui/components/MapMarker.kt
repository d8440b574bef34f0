/*
 * Describes one map marker: its ID, position, and optional title, icon URL and heading.
 */
package com.velnovan.app.ui.components

import org.maplibre.android.geometry.LatLng

data class MapMarker(
    val id: String,
    val position: LatLng,
    val title: String? = null,
    val iconUrl: String? = null,
    val heading: Float = 0f,
)
