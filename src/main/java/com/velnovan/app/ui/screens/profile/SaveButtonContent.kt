/*
 * Supplies the inner row content of a save button, switching between a busy spinner and an icon
 * with a label. The switch depends on the profile UI state. uiState is read inside the composable,
 * so recomposition follows changes to isSaving without the caller passing a new object.
 */
package com.velnovan.app.ui.screens.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class SaveButtonContent(
    private val uiState: State<ProfileUiState>
) {
    @Composable
    fun RowScope.Content() {
        // While a save runs, only the spinner shows; the icon and label come back once isSaving
        // turns false.
        if (uiState.value.isSaving) {
            // The 24 dp size keeps the spinner small enough to sit inside the button row.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MaterialTheme.colorScheme.background
            )
        } else {
            Icon(
                imageVector = Icons.Default.Save,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.background
            )
            // An 8 dp gap separates the icon from the label in the row.
            Spacer(Modifier.width(8.dp))
            Text(
                "SAVE CHANGES",
                color = MaterialTheme.colorScheme.background,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
