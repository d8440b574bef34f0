// Stand-in for MapLibre's Android SDK class Style, written for this project (no native code).
package org.maplibre.android.maps;

import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.Source;

/**
 * Keeps sources and layers in order (looked up by id) and images; the JSON is stored, not parsed.
 * Adding a second source or layer with a used id throws IllegalStateException.
 * Test hook: getSources.
 */
public class Style {
    private final String json;
    private final List<Source> sources = new ArrayList<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private boolean fullyLoaded = true;

    Style(String json) {
        this.json = json;
    }

    /** Called by MapLibreMap when another style replaces this one. */
    void unload() {
        // After unload this style still answers every call; the library's Style throws
        // IllegalStateException from its methods once a newer style has replaced it.
        fullyLoaded = false;
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    /** Unchecked cast: a layer of another type fails where the caller uses it. */
    @SuppressWarnings("unchecked")
    public <T extends Layer> T getLayerAs(String id) {
        return (T) getLayer(id);
    }

    private Source findSource(String id) {
        for (Source source : sources) {
            if (source.getId().equals(id)) {
                return source;
            }
        }
        return null;
    }

    /** Unchecked cast: a source of another type fails where the caller uses it. */
    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) {
        return (T) findSource(id);
    }

    public void addSource(Source source) {
        if (findSource(source.getId()) != null) {
            // The library throws CannotAddSourceException here, a RuntimeException but not an
            // IllegalStateException.
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.add(source);
    }

    public void addLayer(Layer layer) {
        checkNewLayer(layer);
        layers.add(layer);
    }

    /** Inserts the layer right after the layer named above; throws if that layer is missing. */
    public void addLayerAbove(Layer layer, String above) {
        checkNewLayer(layer);
        Layer anchor = getLayer(above);
        if (anchor == null) {
            throw new IllegalArgumentException("No layer " + above + " to add " + layer.getId() + " above");
        }
        layers.add(layers.indexOf(anchor) + 1, layer);
    }

    private void checkNewLayer(Layer layer) {
        if (getLayer(layer.getId()) != null) {
            // The library throws CannotAddLayerException here instead.
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
    }

    /** Returns whether a layer was removed. */
    public boolean removeLayer(String id) {
        Layer layer = getLayer(id);
        return layer != null && layers.remove(layer);
    }

    /** Returns whether the source was removed; a source still used by a layer is kept (false). */
    public boolean removeSource(String id) {
        Source source = findSource(id);
        if (source == null) {
            return false;
        }
        for (Layer layer : layers) {
            if (id.equals(layer.getSourceId())) {
                return false;
            }
        }
        return sources.remove(source);
    }

    public Bitmap getImage(String name) {
        return images.get(name);
    }

    /** An SDF image is tinted with the icon colour when drawn; the stand-in keeps the bitmap alone. */
    public void addImage(String name, Bitmap image, boolean sdf) {
        images.put(name, image);
    }

    /** Test hook: the sources in the order they were added. */
    public List<Source> getSources() {
        return Collections.unmodifiableList(new ArrayList<>(sources));
    }

    /** The layers in drawing order (bottom first). */
    public List<Layer> getLayers() {
        return Collections.unmodifiableList(new ArrayList<>(layers));
    }

    public static class Builder {
        private String json = "{}";

        public Builder() {
        }

        public Builder fromJson(String styleJson) {
            this.json = styleJson;
            return this;
        }

        String getJson() {
            return json;
        }
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
