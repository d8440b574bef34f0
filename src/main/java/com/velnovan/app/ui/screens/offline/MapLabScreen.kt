/*
 * Shows the offline maps on the device, two storage figures and the download entry points, all in
 * one LazyColumn. The map list comes from the view model's allMaps flow. The byte counts are
 * requested from the view model on each composition and turned into readable sizes by Android's
 * Formatter. Deleting a map and downloading Iberia go to the view model, while picking a region
 * leaves through onNavigateToRegions.
 */
package com.velnovan.app.ui.screens.offline

import android.text.format.Formatter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.R

/**
 * The maps on the device, the storage they use and the free space left, and the ways to get more:
 * the whole of Iberia or a region picked on the map.
 */
@Composable
fun MapLabScreen(
    onBack: () -> Unit,
    onNavigateToRegions: () -> Unit,
    viewModel: MapLabViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val maps by viewModel.allMaps.collectAsState()
    // Read on each composition; the map list changing recomposes this screen.
    val usedText = Formatter.formatFileSize(context, viewModel.getMapsStorageBytes())
    // The free-space figure is read the same way, so it only changes on screen when something
    // recomposes, such as a map being added or removed.
    val freeText = Formatter.formatFileSize(context, viewModel.getAvailableDiskBytes())
    // This is a name match only: any map whose name contains "iberia" in any letter case counts,
    // for example "Iberia" or "mapa-IBERIA".
    val iberiaInstalled = maps.any { it.name.contains("Iberia", ignoreCase = true) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.map_lab_title), fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Volver")
                    }
                }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The storage card comes first; both figures are already formatted strings, passed
            // into the string resources as arguments.
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                ) {
                    Column(Modifier.padding(16.dp)) {
                        Text(stringResource(R.string.map_lab_storage_title), fontWeight = FontWeight.Bold)
                        Text(stringResource(R.string.map_lab_storage_used, usedText), fontSize = 13.sp)
                        Text(stringResource(R.string.map_lab_storage_free, freeText), fontSize = 13.sp)
                    }
                }
            }

            item {
                Text(
                    stringResource(R.string.map_lab_header_installed),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )
            }
            // With no maps the placeholder row is added and the items call below adds nothing, so
            // the header is followed only by the placeholder.
            if (maps.isEmpty()) {
                item { Text(stringResource(R.string.map_lab_no_maps), color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
            // Keyed by map id. Each row shows the name, the size formatted from sizeBytes, and a
            // delete button that calls deleteMap at once with no confirmation step.
            items(maps, key = { it.id }) { map ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp, end = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(map.name, fontWeight = FontWeight.Bold)
                            Text(Formatter.formatFileSize(context, map.sizeBytes), fontSize = 12.sp)
                        }
                        IconButton(onClick = { viewModel.deleteMap(map) }) {
                            Icon(Icons.Default.Delete, contentDescription = "Eliminar ${map.name}")
                        }
                    }
                }
            }

            item {
                Text(
                    stringResource(R.string.map_lab_header_get_more),
                    modifier = Modifier.padding(top = 8.dp),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )
            }
            // Exactly one of these two shows, chosen by iberiaInstalled from the name match above.
            item {
                if (iberiaInstalled) {
                    Text(stringResource(R.string.map_lab_iberia_installed), color = MaterialTheme.colorScheme.secondary)
                } else {
                    Button(onClick = { viewModel.downloadIberia() }, modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.map_lab_iberia_download))
                    }
                }
            }
            // Always shown, whether or not Iberia is installed; the region itself is picked on
            // another screen.
            item {
                OutlinedButton(onClick = onNavigateToRegions, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.map_lab_btn_custom))
                }
            }
        }
    }
}
