package com.velnovan.app.core.data.network.api

// Flags are sent as the strings "true"/"false".
data class ProcessOptions(
    val use_osm: String = "false",
    val use_surface_heuristics: String = "true",
)
