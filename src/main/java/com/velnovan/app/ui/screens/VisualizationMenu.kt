/*
 * Supplies the items of the visualization dropdown. Each item writes its mode into the shared
 * state and then closes the menu by setting showVisMenu to false. The Normal and heatmap items are
 * always shown, and the surface item appears only when parsed route segments exist.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun ColumnScope.VisualizationMenu(
    parsedSegments: List<RouteSegment>,
    visualizationMode: MutableState<RouteVisualizationMode>,
    showVisMenu: MutableState<Boolean>
) {
    DropdownMenuItem(
        text = { Text("Normal") },
        onClick = {
            visualizationMode.value = RouteVisualizationMode.NORMAL
            showVisMenu.value = false
        }
    )
    // With an empty segment list SURFACE cannot be picked here, but this function does not reset a
    // mode already set to it.
    if (parsedSegments.isNotEmpty()) {
        DropdownMenuItem(
            text = { Text("Superficie") },
            onClick = {
                visualizationMode.value = RouteVisualizationMode.SURFACE
                showVisMenu.value = false
            }
        )
    }
    DropdownMenuItem(
        text = { Text("Mapa de Calor") },
        onClick = {
            visualizationMode.value = RouteVisualizationMode.HEATMAP
            showVisMenu.value = false
        }
    )
}
