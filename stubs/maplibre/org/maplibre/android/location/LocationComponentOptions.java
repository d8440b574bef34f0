// Stand-in for MapLibre's Android SDK class LocationComponentOptions, written for this project (no native code).
package org.maplibre.android.location;

import android.content.Context;

/** How the location puck looks; plain values. Test hooks: the getters. */
public class LocationComponentOptions {
    private final int foregroundDrawable;
    private final Integer foregroundTintColor;
    private final float accuracyAlpha;

    private LocationComponentOptions(Builder builder) {
        this.foregroundDrawable = builder.foregroundDrawable;
        this.foregroundTintColor = builder.foregroundTintColor;
        this.accuracyAlpha = builder.accuracyAlpha;
    }

    /**
     * The context is ignored, so every value starts at 0, null or 1; the library's builder starts
     * from the default puck style instead.
     */
    public static Builder builder(Context context) {
        return new Builder();
    }

    /** Drawable resource id, 0 if not set. */
    public int getForegroundDrawable() {
        return foregroundDrawable;
    }

    /** ARGB tint, null if not set. */
    public Integer getForegroundTintColor() {
        return foregroundTintColor;
    }

    public float getAccuracyAlpha() {
        return accuracyAlpha;
    }

    public static class Builder {
        private int foregroundDrawable;
        private Integer foregroundTintColor;
        private float accuracyAlpha = 1f;

        private Builder() {
        }

        public Builder foregroundDrawable(int drawableRes) {
            this.foregroundDrawable = drawableRes;
            return this;
        }

        public Builder foregroundTintColor(int color) {
            this.foregroundTintColor = color;
            return this;
        }

        public Builder accuracyAlpha(float alpha) {
            this.accuracyAlpha = alpha;
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions(this);
        }
    }
}
