// Stand-in for MapLibre's Android SDK class Source, written for this project (no native code).
package org.maplibre.android.style.sources;

public abstract class Source {
    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
