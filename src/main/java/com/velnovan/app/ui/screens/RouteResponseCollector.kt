/*
 * Writes each route response and its parsed maneuver and surface segments into the UI state's
 * navigation part; a null response clears the route and both segment lists.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.network.api.valhalla.ValhallaResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class RouteResponseCollector(
    private val viewModel: RideViewModel,
) : FlowCollector<ValhallaResponse?> {
    override suspend fun emit(routeResponse: ValhallaResponse?) {
        if (routeResponse != null) {
            // Segments are parsed before update, whose lambda may rerun on contention, so parsing
            // happens once.
            val maneuverSegments = viewModel.parseManeuverSegments(routeResponse)
            val surfaceSegments = viewModel.parseSurfaceSegments(routeResponse)
            viewModel._uiState.update { state ->
                state.copy(navigation = state.navigation.copy(route = routeResponse, maneuverSegments = maneuverSegments, surfaceSegments = surfaceSegments))
            }
        } else {
            viewModel._uiState.update { state ->
                state.copy(navigation = state.navigation.copy(route = null, maneuverSegments = emptyList(), surfaceSegments = emptyList()))
            }
        }
    }
}
