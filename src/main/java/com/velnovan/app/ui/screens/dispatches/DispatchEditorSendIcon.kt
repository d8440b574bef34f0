/*
 * Draws the send icon, tinted to show whether the title and body fields both hold non-blank text.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun DispatchEditorSendIcon(
    title: MutableState<String>,
    body: MutableState<String>
) {
    // Reading both state values here makes the tint recompose as the user types, and
    // whitespace-only text counts as blank, so "  " keeps the muted color.
    val tint = if (title.value.isNotBlank() && body.value.isNotBlank()) {
        MaterialTheme.colorScheme.secondary
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }
    Icon(
        imageVector = Icons.Default.Send,
        contentDescription = "Transmit",
        tint = tint
    )
}
