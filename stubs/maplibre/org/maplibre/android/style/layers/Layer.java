// Stand-in for MapLibre's Android SDK class Layer, written for this project (no native code).
package org.maplibre.android.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

/** A layer's id, source id and properties (by name, last set wins). Test hook: getProperty. */
public abstract class Layer {
    private final String id;
    private final String sourceId;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) {
            // Values are only kept for lookup; the library also hands each one to the native layer
            // to draw.
            properties.put(value.name, value);
        }
    }

    /** Test hook: the property set under a MapLibre name such as "line-color", or null. */
    public PropertyValue<?> getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + id + ", source=" + sourceId + ", " + properties.values() + ")";
    }
}
