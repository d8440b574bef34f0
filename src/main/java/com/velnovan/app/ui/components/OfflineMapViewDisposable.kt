/*
 * Releases a MapView when its Compose effect ends: it flags the shared disposed state, then runs
 * pause, stop and destroy in that order.
 */
package com.velnovan.app.ui.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import org.maplibre.android.maps.MapView

class OfflineMapViewDisposable(
    private val mapView: MapView,
    private val isDisposedState: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        // Set first, so readers of this state see the view as disposed before teardown.
        isDisposedState.value = true
        mapView.onPause()
        mapView.onStop()
        mapView.onDestroy()
    }
}
