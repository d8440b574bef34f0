/*
 * Sets up process-wide services when the app starts: it obtains the database through a Hilt entry
 * point, gives MapLibre an OkHttp client whose interceptor rewrites hosts and adds a bearer token,
 * registers the PMTiles handler, schedules periodic sync, stores a static reference to itself and
 * seeds speed cameras on a background coroutine. The injected token manager is read on every map
 * HTTP request, not once at startup.
 */
package com.velnovan.app

import android.app.Application
import com.velnovan.app.core.auth.TokenManager
import com.velnovan.app.core.data.db.AppDatabase
import com.velnovan.app.core.data.db.DatabaseInitializer
import com.velnovan.app.core.data.db.dao.SpeedCameraDao
import com.velnovan.app.core.map.PMTilesProtocolHandler
import com.velnovan.app.core.network.sync.SyncScheduler
import com.velnovan.app.core.network.sync.SyncWorkerEntryPoint
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.maplibre.android.MapLibre
import org.maplibre.android.WellKnownTileServer
import org.maplibre.android.module.http.HttpRequestUtil

@HiltAndroidApp
open class VelnoVanApp : Hilt_VelnoVanApp() {
    companion object {
        /**
         * Assigned only near the end of onCreate, so reading instance or context before that
         * throws because the lateinit is still unset.
         */
        lateinit var instance: VelnoVanApp
            private set
        val context: VelnoVanApp get() = instance
    }

    lateinit var database: AppDatabase
        private set

    @Inject
    lateinit var speedCameraDao: SpeedCameraDao

    @Inject
    lateinit var tokenManager: TokenManager

    override fun onCreate() {
        super.onCreate()

        // Set first, before the map client, the sync schedule and the seeding coroutine are
        // created.
        database = EntryPointAccessors.fromApplication(this, SyncWorkerEntryPoint::class.java).appDatabase()

        // Initialize MapLibre without an API key
        MapLibre.getInstance(this, null, WellKnownTileServer.MapLibre)

        // Inject local OkHttp client with Interceptor for host rewriting and Token Injection
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                var request = chain.request()
                val originalHost = request.url.host
                
                // Rewrite the legacy host to the current one
                if (originalHost.contains("legacy-host.example")) {
                    val newHost = originalHost.replace("legacy-host.example", "api-host.example")
                    val newUrl = request.url.newBuilder()
                        .host(newHost)
                        .build()
                    request = request.newBuilder().url(newUrl).build()
                }
                
                // Inject Authorization token if request is going to the API host
                val currentHost = request.url.host
                // The host is read again after the rewrite, so requests first aimed at the legacy
                // host also receive the token.
                if (currentHost.contains("api-host.example")) {
                    val token = tokenManager.getAccessToken()
                    // A null or blank token sends the request without an Authorization header;
                    // because the token is fetched per request, a newly stored one applies to the
                    // next call.
                    if (!token.isNullOrBlank()) {
                        request = request.newBuilder()
                            .header("Authorization", "Bearer $token")
                            .build()
                    }
                }
                
                chain.proceed(request)
            }
            .build()
        HttpRequestUtil.setOkHttpClient(okHttpClient)

        // Initialize PMTiles protocol handler
        PMTilesProtocolHandler.setup(this)

        // Schedule periodic synchronization
        SyncScheduler.schedulePeriodicSync(this)

        instance = this

        // Populate base speed cameras in background
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on the IO dispatcher in a scope nothing holds, so onCreate returns without
            // waiting for seeding to finish.
            DatabaseInitializer.initializeSpeedCameras(this@VelnoVanApp, speedCameraDao)
        }
    }
}
