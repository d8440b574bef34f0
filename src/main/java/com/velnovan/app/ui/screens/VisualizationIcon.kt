/*
 * A private composable reads the visualization mode state through a delegate, so it recomposes
 * when the mode changes, and it draws a matching 20 dp icon.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Terrain
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shows the icon for the current visualization mode.
 */
@Composable
private fun VisualizationIcon(visualizationMode: MutableState<RouteVisualizationMode>) {
    val mode by visualizationMode
    // SURFACE gives the terrain icon and HEATMAP the speed icon, while any other mode, NORMAL
    // included, falls back to the palette icon.
    val icon = when (mode) {
        RouteVisualizationMode.SURFACE -> Icons.Default.Terrain
        RouteVisualizationMode.HEATMAP -> Icons.Default.Speed
        else -> Icons.Default.Palette
    }
    // The content description is one fixed label, so a screen reader announces the same text
    // whatever the mode.
    Icon(icon, contentDescription = "Visualización", modifier = Modifier.size(20.dp))
}
