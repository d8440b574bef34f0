/*
 * Builds the entries of a dropdown menu for choosing how a route is drawn, and returns them as a
 * lambda that runs inside the menu's ColumnScope. Each entry's click handler is an action object
 * that gets both the shared visualization mode state and the menu's visibility state.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun TrackDetailMenuContent(
    parsedSegments: List<RouteSegment>,
    visualizationMode: MutableState<RouteVisualizationMode>,
    showVisMenu: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit {
    // The items are laid out vertically in the order written: Uniform, then the optional segment
    // option, then Open Map.
    return {
        DropdownMenuItem(
            text = { Text("Uniform") },
            onClick = remember { SelectNormalMode(visualizationMode, showVisMenu) }
        )
        // The segment-based option is only offered when segments were parsed
        if (parsedSegments.isNotEmpty()) {
            DropdownMenuItem(
                text = { Text("By Currents (Beta)") },
                onClick = remember { SelectSurfaceMode(visualizationMode, showVisMenu) }
            )
        }
        DropdownMenuItem(
            text = { Text("Open Map (Beta)") },
            onClick = remember { SelectHeatmapMode(visualizationMode, showVisMenu) }
        )
    }
}
