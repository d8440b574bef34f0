// Stand-in for MapLibre's Android SDK class MapLibreMap, written for this project (no native code).
package org.maplibre.android.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.location.LocationComponent;

/**
 * Keeps the style, camera, listeners and location component; draws nothing.
 * Test hooks: the public constructor, getCameraUpdates, performClick, performLongClick,
 * performCameraMoveStarted.
 */
public class MapLibreMap {
    private Style style;
    private CameraPosition cameraPosition = new CameraPosition.Builder().build();
    private final List<CameraUpdate> cameraUpdates = new ArrayList<>();
    private final List<OnCameraMoveStartedListener> cameraMoveStartedListeners = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private final List<OnMapLongClickListener> mapLongClickListeners = new ArrayList<>();
    private final LocationComponent locationComponent = new LocationComponent();

    /** Public so tests can make a map without a MapView. */
    public MapLibreMap() {
    }

    /** The loaded style, or null before setStyle. */
    public Style getStyle() {
        return style;
    }

    /** Builds a Style from the builder's JSON, makes it current and calls the callback at once. */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        if (style != null) {
            style.unload();
        }
        // The JSON is kept unread; the library loads the style asynchronously, so its callback
        // comes after setStyle returns.
        style = new Style(builder.getJson());
        if (callback != null) {
            callback.onStyleLoaded(style);
        }
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        applyCameraUpdate(update);
    }

    /**
     * Applied with no animation; the library animates over a default duration.
     */
    public void animateCamera(CameraUpdate update) {
        applyCameraUpdate(update);
    }

    /** Applied at once; the duration is ignored. */
    public void animateCamera(CameraUpdate update, int durationMs) {
        applyCameraUpdate(update);
    }

    /**
     * Nothing here notifies the camera-move-started listeners; in the library, moveCamera and
     * animateCamera notify them with an API reason, so only performCameraMoveStarted reaches them
     * here.
     */
    private void applyCameraUpdate(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        cameraUpdates.add(update);
    }

    /** Test hook: every update passed to moveCamera/animateCamera, oldest first. */
    public List<CameraUpdate> getCameraUpdates() {
        return Collections.unmodifiableList(cameraUpdates);
    }

    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListeners.add(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListeners.add(listener);
    }

    /** Test hook: calls the camera-move-started listeners with the given reason. */
    public void performCameraMoveStarted(int reason) {
        for (OnCameraMoveStartedListener listener : new ArrayList<>(cameraMoveStartedListeners)) {
            listener.onCameraMoveStarted(reason);
        }
    }

    /** Test hook: simulates a tap; calls click listeners until one returns true, and returns that. */
    public boolean performClick(LatLng point) {
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners)) {
            if (listener.onMapClick(point)) {
                return true;
            }
        }
        return false;
    }

    /** Test hook: simulates a long press; calls long-click listeners until one returns true, and returns that. */
    public boolean performLongClick(LatLng point) {
        for (OnMapLongClickListener listener : new ArrayList<>(mapLongClickListeners)) {
            if (listener.onMapLongClick(point)) {
                return true;
            }
        }
        return false;
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(LatLng point);
    }
}
