/*
 * Holds one help entry: an icon, a title and descriptive text.
 */
package com.velnovan.app.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class HelpItem(val icon: ImageVector, val title: String, val description: String)
