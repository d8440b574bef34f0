// Stand-in for MapLibre's Android SDK class HeatmapLayer, written for this project (no native code).
package org.maplibre.android.style.layers;

public class HeatmapLayer extends Layer {
    public HeatmapLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    /**
     * Only stores the values; nothing draws them.
     */
    public HeatmapLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }
}
