/*
 * Holds one selectable mode option with the id, label, icon and description it shows.
 */
package com.velnovan.app.ui.screens.ride

import androidx.compose.ui.graphics.vector.ImageVector

data class ModeOptions(
    val id: String,
    val label: String,
    val icon: ImageVector,
    val desc: String,
)
