/*
 * Lays out the route preview by filling the available area with a Box and pinning RouteSetupPanel
 * to its bottom centre. Route, costing, weather and the three callbacks pass through unchanged,
 * and no state is held here.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.velnovan.app.core.data.network.api.valhalla.ValhallaResponse
import com.velnovan.app.core.util.RoutePointWeather
import com.velnovan.app.ui.screens.ride.RouteSetupPanel

/** Preview mode controls: the route setup panel pinned to the bottom of the screen. */
@Composable
fun PreviewControls(
    route: ValhallaResponse?,
    selectedCosting: String,
    onCostingSelected: (String) -> Unit,
    onStartNavigation: () -> Unit,
    onCancel: () -> Unit,
    routeWeather: List<RoutePointWeather> = emptyList(),
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied before fillMaxSize, so BottomCenter refers to the whole
    // area and not the panel's own size.
    Box(modifier = modifier.fillMaxSize()) {
        // The panel gets a fresh Modifier, so caller modifiers affect only the outer Box.
        RouteSetupPanel(
            route = route,
            selectedCosting = selectedCosting,
            onCostingSelected = onCostingSelected,
            onStartNavigation = onStartNavigation,
            onCancel = onCancel,
            routeWeather = routeWeather,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }
}
