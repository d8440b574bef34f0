// Stand-in for MapLibre's Android SDK class CameraUpdateFactory, written for this project (no native code).
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return new CameraUpdate("newLatLngZoom", latLng, zoom, null, null, 0);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate("newLatLngBounds", null, null, null, bounds, padding);
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate("newCameraPosition", null, null, cameraPosition, null, 0);
    }
}
