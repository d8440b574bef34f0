// Stand-in for MapLibre's Android SDK class RenderMode, written for this project (no native code).
package org.maplibre.android.location.modes;

public final class RenderMode {
    /**
     * Only NORMAL here; the library also has COMPASS and GPS.
     */
    public static final int NORMAL = 18;

    private RenderMode() {
    }
}
