// Stand-in for MapLibre's Android SDK class LocationComponentActivationOptions, written for this project (no native code).
package org.maplibre.android.location;

import android.content.Context;
import org.maplibre.android.maps.Style;

/** What activateLocationComponent was given; plain values. Test hooks: the getters. */
public class LocationComponentActivationOptions {
    private final Style style;
    private final LocationComponentOptions locationComponentOptions;
    private final boolean useDefaultLocationEngine;

    private LocationComponentActivationOptions(Builder builder) {
        this.style = builder.style;
        this.locationComponentOptions = builder.locationComponentOptions;
        this.useDefaultLocationEngine = builder.useDefaultLocationEngine;
    }

    public static Builder builder(Context context, Style style) {
        return new Builder(style);
    }

    public Style getStyle() {
        return style;
    }

    /** Null if the builder was given none. */
    public LocationComponentOptions getLocationComponentOptions() {
        return locationComponentOptions;
    }

    public boolean isUseDefaultLocationEngine() {
        return useDefaultLocationEngine;
    }

    public static class Builder {
        private final Style style;
        private LocationComponentOptions locationComponentOptions;
        private boolean useDefaultLocationEngine = true;

        private Builder(Style style) {
            this.style = style;
        }

        public Builder locationComponentOptions(LocationComponentOptions options) {
            this.locationComponentOptions = options;
            return this;
        }

        public Builder useDefaultLocationEngine(boolean use) {
            this.useDefaultLocationEngine = use;
            return this;
        }

        public LocationComponentActivationOptions build() {
            // The library's build rejects a style that is null or not fully loaded, and fills in
            // default puck options when none are set; this one does neither.
            return new LocationComponentActivationOptions(this);
        }
    }
}
