// Stand-in for MapLibre's Android SDK class OnMapReadyCallback, written for this project (no native code).
package org.maplibre.android.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapLibreMap map);
}
