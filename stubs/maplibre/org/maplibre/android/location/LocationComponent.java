// Stand-in for MapLibre's Android SDK class LocationComponent, written for this project (no native code).
package org.maplibre.android.location;

import android.location.Location;
import org.maplibre.android.location.modes.RenderMode;

/**
 * Records activation, the enabled flag, the render mode, the options and the last forced location.
 * Like the real one, everything but activation and the getters throws IllegalStateException
 * before activateLocationComponent. Test hooks: getActivationOptions, getLocationComponentOptions,
 * getLastForcedLocation.
 */
public class LocationComponent {
    private LocationComponentActivationOptions activationOptions;
    private LocationComponentOptions options;
    private boolean enabled;
    private int renderMode = RenderMode.NORMAL;
    private Location lastForcedLocation;

    /** Public so MapLibreMap (another package) can make one. */
    public LocationComponent() {
    }

    public boolean isLocationComponentActivated() {
        return activationOptions != null;
    }

    /**
     * Unlike the library, this stores the options as given: a null style and null puck options are
     * both accepted.
     */
    public void activateLocationComponent(LocationComponentActivationOptions activationOptions) {
        this.activationOptions = activationOptions;
        this.options = activationOptions.getLocationComponentOptions();
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    /**
     * Only a flag is set here; in the library, enabling also starts location updates and shows the
     * puck.
     */
    public void setLocationComponentEnabled(boolean enabled) {
        checkActivated();
        this.enabled = enabled;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        checkActivated();
        this.renderMode = renderMode;
    }

    public void applyStyle(LocationComponentOptions options) {
        checkActivated();
        this.options = options;
    }

    /**
     * Only stored; the library also draws the puck at this location.
     */
    public void forceLocationUpdate(Location location) {
        checkActivated();
        this.lastForcedLocation = location;
    }

    /** Test hook: the activation options, or null before activation. */
    public LocationComponentActivationOptions getActivationOptions() {
        return activationOptions;
    }

    /** Test hook: the options from activation or the last applyStyle, or null. */
    public LocationComponentOptions getLocationComponentOptions() {
        return options;
    }

    /** Test hook: the location last passed to forceLocationUpdate, or null. */
    public Location getLastForcedLocation() {
        return lastForcedLocation;
    }

    private void checkActivated() {
        if (activationOptions == null) {
            throw new IllegalStateException("LocationComponent is not activated; call activateLocationComponent first");
        }
    }
}
