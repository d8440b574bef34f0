/*
 * Shows the map cache's size in megabytes beside a button that only sets a flag asking for the
 * clear-cache confirmation dialog. Both values are MutableState objects held by the caller. A
 * change to cacheSize redraws the text, and opening the dialog is left to whatever reads the flag.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

@Composable
internal fun ColumnScope.CacheSizeSection(
    cacheSize: MutableState<Long>,
    showClearCacheDialog: MutableState<Boolean>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all width the button does not need, keeping the button
        // at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "Caché de Mapas",
                color = MaterialTheme.colorScheme.onSurface
            )
            // Cache size is stored in bytes and shown in megabytes
            val sizeMb = String.format(Locale.getDefault(), "%.1f", cacheSize.value / 1048576f)
            // For 5242880 bytes, 5242880 / 1048576 = 5.0, shown as "Ocupado: 5.0 MB"; the default
            // locale may print a comma instead.
            Text(
                text = "Ocupado: " + sizeMb + " MB",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
        }
        // remember keeps one lambda across recompositions, capturing the state object passed at
        // first composition.
        val onClearClick = remember { { showClearCacheDialog.value = true } }
        Button(
            onClick = onClearClick,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.secondaryContainer
            ),
            contentPadding = PaddingValues(12.dp, 4.dp)
        ) {
            Text(text = "Limpar Cache")
        }
    }
}
