/*
 * Renders a back-arrow icon button that passes each tap straight to the caller's navigation
 * callback.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun DispatchEditorBackButton(onNavigateBack: () -> Unit) {
    // The button adds no logic of its own, so a tap does whatever onNavigateBack does.
    IconButton(onClick = onNavigateBack) {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Back"
        )
    }
}
