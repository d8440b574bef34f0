// Stand-in for MapLibre's Android SDK class LineLayer, written for this project (no native code).
package org.maplibre.android.style.layers;

public class LineLayer extends Layer {
    public LineLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    /**
     * Only stores the values; nothing draws them.
     */
    public LineLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }
}
