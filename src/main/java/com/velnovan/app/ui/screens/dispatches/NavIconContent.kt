/*
 * Renders a single icon button that forwards clicks straight to the onBack callback supplied by
 * the caller.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** Back-pressed icon for the dispatch reader's top app bar. */
internal class NavIconContent(private val onBack: () -> Unit) {
    @Composable
    fun Content() {
        IconButton(onClick = onBack) {
            // The auto-mirrored arrow flips in right-to-left layouts, and contentDescription gives
            // accessibility services a label.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
        }
    }
}
