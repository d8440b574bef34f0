/*
 * Callback that switches route drawing to heatmap mode and then closes the visualization menu,
 * both through shared Compose state.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectHeatmapMode(
    private val visualizationMode: MutableState<RouteVisualizationMode>,
    private val showVisMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        visualizationMode.value = RouteVisualizationMode.HEATMAP
        showVisMenu.value = false
    }
}
