package com.velnovan.app.ui.components

/**
 * Default map-ready callback for OfflineMapView; does nothing.
 */
internal object OfflineMapViewOnMapReady : (org.maplibre.android.maps.MapLibreMap) -> Unit {
    /**
     * Does nothing, so callers without a map-ready action need no null check.
     */
    override fun invoke(map: org.maplibre.android.maps.MapLibreMap) {
    }
}
