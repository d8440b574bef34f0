// Stand-in for MapLibre's Android SDK class CircleLayer, written for this project (no native code).
package org.maplibre.android.style.layers;

public class CircleLayer extends Layer {
    public CircleLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    /**
     * Only stores the values; nothing draws them.
     */
    public CircleLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }
}
