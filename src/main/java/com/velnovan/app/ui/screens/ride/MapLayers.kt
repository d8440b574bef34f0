/*
 * Maps each MapTileLayer value to an osmdroid tile source. The when covers every enum entry, so a
 * layer added to the enum needs a branch here before this compiles.
 */
package com.velnovan.app.ui.screens.ride

import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.tileprovider.tilesource.TileSourceFactory

object MapLayers {
    fun getSource(layer: MapTileLayer): ITileSource {
        return when (layer) {
            MapTileLayer.STANDARD -> TileSourceFactory.MAPNIK
            MapTileLayer.DARK -> TileSourceFactory.WIKIMEDIA
            MapTileLayer.LIGHT -> TileSourceFactory.PUBLIC_TRANSPORT
            // CYCLO and STANDARD both return MAPNIK tiles.
            MapTileLayer.CYCLO -> TileSourceFactory.MAPNIK
            MapTileLayer.TERRAIN -> TileSourceFactory.USGS_TOPO
            MapTileLayer.USGS_SAT -> TileSourceFactory.USGS_SAT
        }
    }
}
