// Stand-in for MapLibre's Android SDK class MapView, written for this project (no native code).
package org.maplibre.android.maps;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty FrameLayout that hands out one MapLibreMap; it draws nothing. */
public class MapView extends FrameLayout {
    private MapLibreMap map;

    public MapView(Context context) {
        super(context);
    }

    /** Calls the callback at once (not posted) with this view's single MapLibreMap. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new MapLibreMap();
        }
        callback.onMapReady(map);
    }

    /**
     * These lifecycle calls do nothing here; in the library they start, pause and free the
     * renderer.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
