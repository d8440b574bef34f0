// Stand-in for MapLibre's Android SDK class HttpRequestUtil, written for this project (no native code).
package org.maplibre.android.module.http;

import okhttp3.OkHttpClient;

public final class HttpRequestUtil {
    private static OkHttpClient client;

    private HttpRequestUtil() {
    }

    public static synchronized void setOkHttpClient(OkHttpClient okHttpClient) {
        // Null is kept; the library reverts to its default client.
        client = okHttpClient;
    }

    /** Test hook: the client last passed to setOkHttpClient, or null. */
    public static synchronized OkHttpClient getOkHttpClient() {
        return client;
    }
}
