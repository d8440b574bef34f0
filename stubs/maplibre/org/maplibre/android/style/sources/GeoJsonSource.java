// Stand-in for MapLibre's Android SDK class GeoJsonSource, written for this project (no native code).
package org.maplibre.android.style.sources;

import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.GeoJson;
import org.maplibre.geojson.Geometry;

/** Keeps the last GeoJSON it was given. Test hook: getGeoJson. */
public class GeoJsonSource extends Source {
    private GeoJson geoJson;

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        this.geoJson = features;
    }

    public GeoJsonSource(String id, Feature feature) {
        super(id);
        this.geoJson = feature;
    }

    public GeoJsonSource(String id, Geometry geometry) {
        super(id);
        this.geoJson = geometry;
    }

    /**
     * Only stores the value; MapLibre's setGeoJson also checks the calling thread and passes the
     * data to the native map.
     */
    public void setGeoJson(FeatureCollection features) {
        this.geoJson = features;
    }

    public void setGeoJson(Feature feature) {
        this.geoJson = feature;
    }

    public void setGeoJson(Geometry geometry) {
        this.geoJson = geometry;
    }

    /** Test hook: the FeatureCollection, Feature or Geometry last set. */
    public GeoJson getGeoJson() {
        return geoJson;
    }

    @Override
    public String toString() {
        return "GeoJsonSource(" + getId() + ")";
    }
}
