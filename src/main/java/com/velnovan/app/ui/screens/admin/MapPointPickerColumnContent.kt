/*
 * Lets the user pick a GPS point on an offline map and confirm it. Map taps write the tapped
 * position into the caller's selectedPoint state, and that state change recomposes the marker and
 * the coordinate line. "Use Point" hands the current value to onSelect, while "Close" and "Cancel"
 * only call onDismiss. The map file path is computed once and reused across recompositions.
 */
package com.velnovan.app.ui.screens.admin

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnovan.app.core.map.MapDownloadManager
import com.velnovan.app.ui.components.MapMarker
import com.velnovan.app.ui.components.OfflineMapView
import com.velnovan.app.ui.theme.green
import com.velnovan.app.ui.theme.sand
import org.maplibre.android.geometry.LatLng
import org.osmdroid.util.GeoPoint

/**
 * Declared on ColumnScope, so it is meant to be placed inside a caller's Column. The caller owns
 * selectedPoint and must seed it before the first composition, because it sets where the map
 * starts. initialPoint only affects the starting zoom.
 */
@Composable
fun ColumnScope.MapPointPickerColumnContent(
    onDismiss: () -> Unit,
    initialPoint: GeoPoint?,
    context: Context,
    selectedPoint: MutableState<GeoPoint>,
    onSelect: (GeoPoint) -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Pick event point", Modifier.weight(1f), color = sand, fontWeight = FontWeight.Bold)
            TextButton(onDismiss) { Text("Close") }
        }

        Text("Tap map to select a GPS point", Modifier.padding(horizontal = 16.dp), color = Color.Gray)

        HorizontalDivider(Modifier.padding(vertical = 8.dp), thickness = 0.5.dp, color = Color.Gray.copy(alpha = 0.3f))

        // The weight gives the map all the height left after the header, coordinate text and
        // button row have been measured.
        Box(Modifier.weight(1f).fillMaxWidth().padding(12.dp), contentAlignment = Alignment.TopStart) {
            // Wrapped in remember so that recompositions caused by map taps reuse the path instead
            // of building a new MapDownloadManager each time.
            val pmtilesPath = remember { MapDownloadManager(context).getLocalMapFile().absolutePath }

            // The map opens centred on selectedPoint; the marker follows it with each tap.
            OfflineMapView(
                modifier = Modifier.fillMaxSize(),
                pmtilesPath = pmtilesPath,
                initialCenter = LatLng(selectedPoint.value.latitude, selectedPoint.value.longitude),
                // Zoom in closer when an existing point is being edited
                initialZoom = if (initialPoint != null) 15.0 else 6.0,
                markers = listOf(MapMarker("selected_point", LatLng(selectedPoint.value.latitude, selectedPoint.value.longitude))),
                onMapClick = remember {
                    { latLng: LatLng -> selectedPoint.value = GeoPoint(latLng.latitude, latLng.longitude) }
                },
            )
        }

        // Reading selectedPoint.value here makes this text recompose after every tap, so it always
        // shows the point that "Use Point" would return.
        Text(
            text = formatCoordinates(selectedPoint.value.latitude, selectedPoint.value.longitude),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            color = sand,
        )

        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
            // Cancel only dismisses. Taps have already written to selectedPoint, so a caller that
            // keeps that state will still hold the last tapped point after cancelling.
            TextButton(onDismiss) { Text("Cancel") }
            Spacer(Modifier.width(8.dp))
            // The lambda is keyed on onSelect and reads selectedPoint.value when clicked, not when
            // remembered. For example, tapping twice and then pressing the button passes the
            // second tapped point.
            Button(
                onClick = remember(onSelect) { { onSelect(selectedPoint.value) } },
                colors = ButtonDefaults.buttonColors(containerColor = green),
            ) { Text("Use Point") }
        }
    }
}
