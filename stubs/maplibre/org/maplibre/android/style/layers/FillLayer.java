// Stand-in for MapLibre's Android SDK class FillLayer, written for this project (no native code).
package org.maplibre.android.style.layers;

public class FillLayer extends Layer {
    public FillLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    /**
     * Only stores the values; nothing draws them.
     */
    public FillLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }
}
