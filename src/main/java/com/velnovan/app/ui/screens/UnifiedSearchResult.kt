/*
 * Models a search hit as either a map destination or a locally stored track, so one result list
 * can hold both kinds.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.db.entities.TrackEntity
import org.osmdroid.util.GeoPoint

sealed class UnifiedSearchResult {
    /**
     * The osm fields default to -1 and fixed strings when callers omit them.
     */
    data class Destination(
        val name: String,
        val address: String,
        val point: GeoPoint,
        val lat: Double,
        val lon: Double,
        val osmId: Long = -1L,
        val osmType: String = "W",
        val osmKey: String = "place",
        val osmValue: String = "point"
    ) : UnifiedSearchResult()
    data class LocalTrack(val track: TrackEntity) : UnifiedSearchResult()
}
