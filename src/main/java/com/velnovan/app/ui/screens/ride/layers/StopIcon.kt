/*
 * Draws the stop icon at the caller's size with a fixed color and spoken label.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Red stop square, matching the red outline of the stop button around it.
 */
@Composable
internal fun StopIcon(size: Dp) {
    // Color.Red is fixed rather than taken from the theme, so the square is the same red in light
    // and dark schemes.
    Icon(
        imageVector = Icons.Default.Stop,
        contentDescription = "Detener",
        modifier = Modifier.size(size),
        tint = Color.Red
    )
}
