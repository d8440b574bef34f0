/*
 * Describes one selectable map style: its id, display name, asset path and icon.
 */
package com.velnovan.app.core.map

import androidx.compose.ui.graphics.vector.ImageVector

data class MapStyle(
    val id: String,
    val name: String,
    val assetPath: String,
    val icon: ImageVector
)
