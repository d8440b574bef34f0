/*
 * Turns LocationManager GPS callbacks into one shared flow of Location values. callbackFlow
 * registers the listener, shareIn runs that producer once for all collectors in the provider's own
 * scope, and awaitClose unregisters the listener when sharing stops.
 */
package com.velnovan.app.core.data.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import com.velnovan.app.core.domain.location.MapConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.shareIn

/**
 * GPS fixes from the platform LocationManager, shared by every collector: the listener is
 * registered while at least one collector is active and removed when the last one leaves. The
 * last fix is replayed to a new collector.
 */
class LocationProvider(private val context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Runs the shared upstream on Dispatchers.Default; SupervisorJob keeps one failing child from
     * cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @SuppressLint("MissingPermission")
    val locationUpdates: SharedFlow<Location> = callbackFlow {
        // trySend never suspends the platform callback; if the flow's buffer is full, the fix is
        // dropped.
        val listener = LocationListener { location -> trySend(location) }
        try {
            // The last known fix, if any, goes out first so a caller waiting for one position
            // does not have to wait for the next GPS fix.
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { trySend(it) }
            // Callbacks arrive on the main looper, and the time and distance thresholds come from
            // MapConfig.TrackConfig.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                MapConfig.TrackConfig.UPDATE_INTERVAL,
                MapConfig.TrackConfig.DISTANCE_INTERVAL,
                listener,
                Looper.getMainLooper()
            )
        } catch (e: SecurityException) {
            // Without the location permission no fix ever arrives; collectors simply wait.
            Log.e("LocationProvider", "Location permission missing", e)
        } catch (e: IllegalArgumentException) {
            // No GPS provider on this device.
            Log.e("LocationProvider", "GPS provider unavailable", e)
        }
        // Suspends until sharing stops. WhileSubscribed() has no delay, so the listener goes as
        // soon as the last collector leaves, and the replayed fix may already be old when the next
        // collector joins.
        awaitClose { locationManager.removeUpdates(listener) }
    }.shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)
}
