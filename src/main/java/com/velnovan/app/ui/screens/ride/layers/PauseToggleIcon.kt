/*
 * Picks the icon, its spoken label and its tint from the one isPaused flag, so all three always
 * agree with each other. The caller supplies only the size.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Play while paused (tap resumes), pause otherwise; dark on the secondary fill of the paused button.
 */
@Composable
internal fun PauseToggleIcon(isPaused: Boolean, size: Dp) {
    // Modifier.size applies the caller's size to both width and height, so the icon is always
    // square; no other modifier can be passed in.
    Icon(
        imageVector = if (isPaused) Icons.Default.PlayArrow else Icons.Default.Pause,
        contentDescription = if (isPaused) "Reanudar" else "Pausar",
        modifier = Modifier.size(size),
        tint = if (isPaused) MaterialTheme.colorScheme.onSecondary else MaterialTheme.colorScheme.onSurface
    )
}
