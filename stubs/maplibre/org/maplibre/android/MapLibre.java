// Stand-in for MapLibre's Android SDK class MapLibre, written for this project (no native code).
package org.maplibre.android;

import android.content.Context;

public final class MapLibre {
    private static MapLibre instance;

    private final Context context;
    private final String apiKey;
    private final WellKnownTileServer tileServer;

    private MapLibre(Context context, String apiKey, WellKnownTileServer tileServer) {
        this.context = context;
        this.apiKey = apiKey;
        this.tileServer = tileServer;
    }

    /** Returns the one instance; the arguments of the first call are kept. */
    public static synchronized MapLibre getInstance(Context context, String apiKey, WellKnownTileServer tileServer) {
        // Later calls change nothing here; MapLibre's own getInstance replaces the API key and
        // tile server on each later call.
        if (instance == null) {
            instance = new MapLibre(context, apiKey, tileServer);
        }
        return instance;
    }
}
