package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.runtime.Composable

/** SOS emergency button; currently renders nothing. */
@Composable
fun SOSButton(
    isActive: Boolean,
    onToggle: (Boolean) -> Unit,
) {
}
