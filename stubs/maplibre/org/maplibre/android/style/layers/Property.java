// Stand-in for MapLibre's Android SDK class Property, written for this project (no native code).
package org.maplibre.android.style.layers;

/** Property values as written in MapLibre style JSON. */
public final class Property {
    /**
     * Only these constants; the library defines many more, e.g. TEXT_ANCHOR_TOP.
     */
    public static final String VISIBLE = "visible";
    public static final String NONE = "none";
    public static final String LINE_CAP_ROUND = "round";
    public static final String LINE_JOIN_ROUND = "round";
    public static final String SYMBOL_PLACEMENT_LINE = "line";
    public static final String ICON_PITCH_ALIGNMENT_MAP = "map";
    public static final String ICON_ROTATION_ALIGNMENT_MAP = "map";

    private Property() {
    }
}
