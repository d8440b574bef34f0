/*
 * Holds one fixed visualization mode and hands it to onVisualizationModeChange each time this
 * no-argument callback is invoked.
 */
package com.velnovan.app.ui.screens.ride.layers

import com.velnovan.app.ui.screens.RouteVisualizationMode

private class VisualizationModeSelected(
    private val onVisualizationModeChange: (RouteVisualizationMode) -> Unit,
    private val mode: RouteVisualizationMode,
) : () -> Unit {
    override fun invoke() {
        onVisualizationModeChange(mode)
    }
}
