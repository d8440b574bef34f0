/*
 * Draws a 20 dp icon showing the current route visualization mode: terrain for surface, speed for
 * heatmap, palette otherwise.
 */
package com.velnovan.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Terrain
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.dp

@Composable
internal fun visualizationModeIcon(visualizationMode: MutableState<RouteVisualizationMode>) {
    val icon =
        when (visualizationMode.value) {
            RouteVisualizationMode.SURFACE -> Icons.Filled.Terrain
            RouteVisualizationMode.HEATMAP -> Icons.Filled.Speed
            else -> Icons.Filled.Palette
        }
    // The content description stays the same for every mode.
    Icon(
        imageVector = icon,
        contentDescription = "Visualización",
        modifier = Modifier.size(20.dp),
    )
}
