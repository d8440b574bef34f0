/*
 * Renders the offline map block inside a parent column: a status row whose text, colour and check
 * icon follow isDownloaded, then either a download button or a confirmation line. The caller owns
 * the download state and the coroutine scope. On click, this composable launches a coroutine in
 * that scope, reads an access token, and hands it with the map URL to
 * mapDownloadManager.startDownload. It never changes isDownloaded itself, so the view switches
 * only when the caller recomposes with a new value.
 */
package com.velnovan.app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.MapDownloadSection(
    isDownloaded: Boolean,
    scope: CoroutineScope,
    context: Context,
    mapDownloadManager: com.velnovan.app.core.map.MapDownloadManager
) {
    // Map Section
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all the width left after the icon, so long status text
        // wraps rather than pushing the icon out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Mapa Local (Offline)",
                color = MaterialTheme.colorScheme.onSurface
            )
            Text(
                text = if (isDownloaded) "Región Iberia activada" else "Requiere descarga para navegar",
                color = if (isDownloaded) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
        }

        // The icon appears only once the map is downloaded; otherwise the row holds just the text
        // column.
        if (isDownloaded) {
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = "Active",
                tint = MaterialTheme.colorScheme.secondary
            )
        }
    }

    // Exactly one of the button or the confirmation text is shown, chosen by the same flag as the
    // status row.
    if (!isDownloaded) {
        Spacer(modifier = Modifier.height(8.dp))
        Button(
            onClick = {
                scope.launch {
                    // A new TokenManager is built from context on every click, so the token is
                    // read fresh each time and not cached here.
                    val tokenManager = com.velnovan.app.core.auth.TokenManager(context)
                    val token = tokenManager.getAccessToken()
                    mapDownloadManager.startDownload(
                        url = "https://tiles.example/data/iberia.pmtiles",
                        token = token ?: ""
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            )
        ) {
            Text("Descargar Cobertura Iberia")
        }
    } else {
        Text(
            text = "Iberia descargado correctamente",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = Color(0xFF2E7D32),
            fontSize = 12.sp
        )
    }
}
