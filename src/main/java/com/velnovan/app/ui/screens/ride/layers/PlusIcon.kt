/*
 * Draws the add icon with a fixed spoken label and a dimmed theme tint, sized only by the modifier
 * passed in.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Plus sign of the distance increment button; the caller sizes it.
 */
@Composable
internal fun PlusIcon(modifier: Modifier = Modifier) {
    // onSurface with its alpha replaced by 0.6, the same tint the minus icon uses, so the two
    // buttons look alike in either scheme.
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = "Sumar distancia",
        modifier = modifier,
        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
    )
}
