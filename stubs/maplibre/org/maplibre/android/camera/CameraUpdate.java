// Stand-in for MapLibre's Android SDK class CameraUpdate, written for this project (no native code).
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

/** A camera change made by CameraUpdateFactory; MapLibreMap applies it with applyTo. */
public final class CameraUpdate {
    private final String kind;
    private final LatLng target;
    private final Double zoom;
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(String kind, LatLng target, Double zoom, CameraPosition position, LatLngBounds bounds, int padding) {
        this.kind = kind;
        this.target = target;
        this.zoom = zoom;
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * Stand-in helper: the camera after this update. newLatLngZoom sets target and zoom,
     * newCameraPosition replaces the position, newLatLngBounds centres on the bounds (zoom kept).
     */
    public CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        // Padding is never read here and the zoom stays as it was; MapLibre's bounds update picks
        // the zoom that fits the bounds inside the view less the padding.
        LatLng newTarget = bounds != null ? bounds.getCenter() : target;
        double newZoom = zoom != null ? zoom : current.zoom;
        return new CameraPosition(newTarget, newZoom, current.tilt, current.bearing);
    }

    @Override
    public String toString() {
        switch (kind) {
            case "newLatLngZoom":
                return "newLatLngZoom(" + target + ", " + zoom + ")";
            case "newLatLngBounds":
                return "newLatLngBounds(" + bounds + ", " + padding + ")";
            default:
                return "newCameraPosition(" + position + ")";
        }
    }
}
