/*
 * Lets the rider mark a rectangular region on the offline map and send its bounds for download.
 * Taps on OfflineMapView update a remembered list of corner points. Two points give a bounding
 * box, and the box drives both the caption and whether the download button is enabled. Pressing
 * the button passes the four bounds to the view model, shows a toast and then calls onDownload.
 */
package com.velnovan.app.ui.screens.offline

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.R
import com.velnovan.app.core.map.MapDownloadManager
import com.velnovan.app.ui.components.MapMarker
import com.velnovan.app.ui.components.OfflineMapView
import java.util.Locale
import org.maplibre.android.geometry.LatLng

/**
 * A box on the map, marked by two taps at opposite corners (a third tap starts a new box). The
 * box is cut out by the backend and downloaded through [MapLabViewModel.downloadCustomRegion].
 */
@Composable
fun RegionSelectorScreen(
    onBack: () -> Unit,
    onDownload: () -> Unit,
    viewModel: MapLabViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Worked out once for the life of the composition; MapDownloadManager is built here only to
    // get the local map file path that is handed to OfflineMapView.
    val pmtilesPath = remember { MapDownloadManager(context).getLocalMapFile().absolutePath }
    // Holds zero, one or two taps. A tap with one corner stored appends the second; with none or
    // two stored, it starts over with the tap alone. For example, taps A and B give [A, B], and a
    // tap C then gives [C].
    val corners = remember { mutableStateOf<List<LatLng>>(emptyList()) }
    // The map keeps the click callback it got first, so the callback reads the state, not a copy.
    val onMapClick = remember {
        { latLng: LatLng -> corners.value = if (corners.value.size == 1) corners.value + latLng else listOf(latLng) }
    }
    // Only two corners make a box, laid out as min longitude, min latitude, max longitude, max
    // latitude, so the order of the taps does not matter. For example, taps at lat 40.5, lon −3.8
    // and lat 40.3, lon −3.6 give [−3.8, 40.3, −3.6, 40.5].
    val box = corners.value.takeIf { it.size == 2 }?.let { (a, b) ->
        doubleArrayOf(
            minOf(a.longitude, b.longitude), minOf(a.latitude, b.latitude),
            maxOf(a.longitude, b.longitude), maxOf(a.latitude, b.latitude)
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.map_lab_btn_custom), fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Volver")
                    }
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // Each stored corner gets a marker with the id corner_0 or corner_1, by its place
                // in the list.
                OfflineMapView(
                    modifier = Modifier.fillMaxSize(),
                    pmtilesPath = pmtilesPath,
                    markers = corners.value.mapIndexed { i, corner -> MapMarker("corner_$i", corner) },
                    onMapClick = onMapClick
                )
            }
            // Locale.US keeps the decimal separator a dot whatever the device language, and each
            // bound shows three decimals.
            Text(
                text = box?.let { String.format(Locale.US, "Región: %.3f, %.3f → %.3f, %.3f", it[0], it[1], it[2], it[3]) }
                    ?: "Toca el mapa en dos esquinas opuestas de la región",
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.onSurface
            )
            // The button is disabled without a box. On a press, the download request goes out
            // first, then the toast, and onDownload runs last.
            Button(
                onClick = {
                    box?.let {
                        viewModel.downloadCustomRegion(it[0], it[1], it[2], it[3])
                        Toast.makeText(context, "Preparando la descarga de la región…", Toast.LENGTH_SHORT).show()
                        onDownload()
                    }
                },
                enabled = box != null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                Text("Descargar región")
            }
        }
    }
}
