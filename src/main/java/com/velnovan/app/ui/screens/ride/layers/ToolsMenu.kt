/*
 * Shows a themed dropdown of three actions whose visibility is set wholly by the caller through
 * expanded. The menu closes only through onDismissRequest, which it calls on outside taps and
 * after each item's action. The caller must clear its own expanded state there, or the menu stays
 * open.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnovan.app.ui.theme.darkTeal
import com.velnovan.app.ui.theme.riverBlue
import com.velnovan.app.ui.theme.sand

/**
 * Dropdown with the social, import and settings actions.
 * Each item runs its action and then closes the menu.
 */
@Composable
fun ToolsMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    onSocialClick: () -> Unit,
    onImportClick: () -> Unit,
    onSettingsClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, so the 95% opaque teal background and fixed
    // 200dp width are added after it.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = modifier
            .background(darkTeal.copy(alpha = 0.95f), RoundedCornerShape(16.dp))
            .width(200.dp)
    ) {
        // The icons pass a null content description because the text label already names each
        // action.
        DropdownMenuItem(
            text = { Text("Social", color = sand) },
            onClick = { onSocialClick(); onDismissRequest() },
            leadingIcon = { Icon(Icons.Default.Group, null, tint = riverBlue) }
        )
        // Dividers sit only between items, so three items get two faint lines at 10% alpha.
        HorizontalDivider(color = sand.copy(alpha = .1f))
        // The menu only forwards the click, and choosing a file is left to onImportClick.
        DropdownMenuItem(
            text = { Text("Import .fit", color = sand) },
            onClick = { onImportClick(); onDismissRequest() },
            leadingIcon = { Icon(Icons.Default.FileDownload, null, tint = riverBlue) }
        )
        HorizontalDivider(color = sand.copy(alpha = .1f))
        DropdownMenuItem(
            text = { Text("Settings", color = sand) },
            onClick = { onSettingsClick(); onDismissRequest() },
            leadingIcon = { Icon(Icons.Default.Settings, null, tint = riverBlue) }
        )
    }
}
