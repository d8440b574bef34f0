// Stand-in for MapLibre's Android SDK class WellKnownTileServer, written for this project (no native code).
package org.maplibre.android;

public enum WellKnownTileServer {
    /**
     * MapLibre's enum also has MapTiler and Mapbox.
     */
    MapLibre
}
