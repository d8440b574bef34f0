// Stand-in for MapLibre's Android SDK class LatLngBounds, written for this project (no native code).
package org.maplibre.android.geometry;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class LatLngBounds {
    private final double north;
    private final double south;
    private final double east;
    private final double west;

    private LatLngBounds(double north, double south, double east, double west) {
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
    }

    /** Midpoint of the box (plain average; the antimeridian is not handled). */
    public LatLng getCenter() {
        return new LatLng((north + south) / 2.0, (east + west) / 2.0);
    }

    @Override
    public String toString() {
        return "LatLngBounds(north=" + north + ", south=" + south + ", east=" + east + ", west=" + west + ")";
    }

    public static final class Builder {
        private final Set<LatLng> points = new LinkedHashSet<>();

        public Builder() {
        }

        public Builder includes(List<LatLng> latLngs) {
            points.addAll(latLngs);
            return this;
        }

        /** Throws IllegalStateException with fewer than 2 distinct points. */
        public LatLngBounds build() {
            // Points go into a set, so repeats count once and two equal points fail here;
            // MapLibre's Builder counts every point in a list and throws
            // InvalidLatLngBoundsException instead.
            if (points.size() < 2) {
                throw new IllegalStateException(
                        "Cannot create LatLngBounds from " + points.size() + " distinct point(s); at least 2 are needed");
            }
            double north = -90.0;
            double south = 90.0;
            double east = -180.0;
            double west = 180.0;
            for (LatLng p : points) {
                north = Math.max(north, p.getLatitude());
                south = Math.min(south, p.getLatitude());
                east = Math.max(east, p.getLongitude());
                west = Math.min(west, p.getLongitude());
            }
            return new LatLngBounds(north, south, east, west);
        }
    }
}
