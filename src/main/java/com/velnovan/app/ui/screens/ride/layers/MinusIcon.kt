/*
 * Draws the remove icon with a fixed spoken label and a dimmed theme tint, sized only by the
 * modifier passed in.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Minus sign of the distance decrement button; the caller sizes it.
 */
@Composable
internal fun MinusIcon(modifier: Modifier = Modifier) {
    // The tint is the theme's onSurface with its alpha replaced by 0.6, so it follows light and
    // dark schemes but stays fainter than full text.
    Icon(
        imageVector = Icons.Default.Remove,
        contentDescription = "Restar distancia",
        modifier = modifier,
        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
    )
}
