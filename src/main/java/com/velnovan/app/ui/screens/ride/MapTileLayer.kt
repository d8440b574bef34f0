/*
 * Lists the map layer choices, each with a title string, which MapLayers turns into tile sources.
 */
package com.velnovan.app.ui.screens.ride

enum class MapTileLayer(val title: String) {
    STANDARD("Standard"),
    DARK("Night Mode"),
    LIGHT("Day Mode"),
    CYCLO("Cycling"),
    TERRAIN("Terrain"),
    USGS_SAT("Satellite")
}
