// Stand-in for MapLibre's Android SDK class PropertyValue, written for this project (no native code).
package org.maplibre.android.style.layers;

import java.util.Arrays;

/** A layer property: its MapLibre name (e.g. "line-color") and value. */
public class PropertyValue<T> {
    public final String name;
    public final T value;

    PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        String shown = value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
        return name + "=" + shown;
    }
}
