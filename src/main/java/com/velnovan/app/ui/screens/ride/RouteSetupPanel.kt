/*
 * Builds the preview panel from its arguments alone. It draws a sideways row of routing-mode
 * tiles, an optional forecast strip, a distance and time summary, and the cancel and start
 * buttons. The tiles come from a content builder made from the mode list and the selected id. A
 * tap goes through ModeSelectAction into onCostingSelected, and the highlighted tile changes only
 * when the caller passes a new selectedCosting. A missing route or forecast drops that part of the
 * panel, and the buttons stay in place either way.
 */
package com.velnovan.app.ui.screens.ride

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Forest
import androidx.compose.material.icons.filled.Landscape
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Straighten
import androidx.compose.material.icons.filled.Waves
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.core.data.network.api.valhalla.ValhallaResponse
import com.velnovan.app.core.util.RoutePointWeather
import com.velnovan.app.ui.theme.DarkTeal
import com.velnovan.app.ui.theme.Green
import com.velnovan.app.ui.theme.Sand

/**
 * Route setup shown while previewing: the routing-mode tiles, the forecast along the route, the
 * route summary and the cancel/start actions. Stateless; the selected mode comes from
 * selectedCosting and every choice goes out through the callbacks.
 */
@Composable
fun RouteSetupPanel(
    route: ValhallaResponse?,
    selectedCosting: String,
    onCostingSelected: (String) -> Unit,
    onStartNavigation: () -> Unit,
    onCancel: () -> Unit,
    routeWeather: List<RoutePointWeather> = emptyList(),
    modifier: Modifier = Modifier,
) {
    // Same ids, order and texts as the routing picker of the search dialog.
    val modes = listOf(
        ModeOptions("fastest", "Fastest", Icons.Default.Bolt, "Quickest route"),
        ModeOptions("scenic_chill", "Scenic Chill", Icons.Default.Landscape, "Relaxed views"),
        ModeOptions("curvy_road", "Curvy Road", Icons.Default.Waves, "Maximum twists"),
        ModeOptions("wild", "Wild", Icons.Default.Forest, "Off-grid adventure"),
        ModeOptions("gravel_flow", "Gravel Flow", Icons.Default.Shuffle, "Smooth dirt"),
        ModeOptions("tech_offroad", "Tech Offroad", Icons.Default.Pets, "GOAT Mode 🐐"),
        ModeOptions("adventure_lite", "Adv Lite", Icons.Default.Map, "Mixed easy"),
        ModeOptions("avoid_highways", "No Highways", Icons.Default.Navigation, "Local roads"),
        ModeOptions("efficient", "Efficient", Icons.Default.Speed, "Balanced"),
        ModeOptions("shortest", "Shortest", Icons.Default.Straighten, "Least distance")
    )
    // The builder is made again on each composition with the current list and selection. Its
    // lambda builds a ModeSelectAction for the tapped mode and invokes it at once.
    val tile = RoutingOptionItemContent(modes, selectedCosting) { mode -> ModeSelectAction(onCostingSelected, mode)() }

    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        color = DarkTeal.copy(alpha = 0.95f),
        shape = RoundedCornerShape(20.dp),
        tonalElevation = 8.dp,
        border = BorderStroke(1.dp, Sand.copy(alpha = 0.1f))
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The ten tiles scroll sideways. contentPadding adds 2 dp before the first tile and
            // after the last.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(horizontal = 2.dp)
            ) {
                // Keyed by mode id, so a tile keeps its place when the selection changes.
                items(
                    count = modes.size,
                    key = ItemKeyAt({ it.id }, modes),
                    contentType = ItemContentTypeAt(NullContentType, modes)
                ) { index ->
                    tile(this, index)
                }
            }

            // Omitted entirely when there is no forecast for the route.
            if (routeWeather.isNotEmpty()) {
                Text(
                    text = "PRONÓSTICO EN RUTA",
                    color = Sand.copy(alpha = 0.5f),
                    fontSize = 8.sp,
                    fontWeight = FontWeight.Bold
                )
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Forecast entries have no key, so they are tracked by position in the list's
                    // order.
                    items(routeWeather) { wx ->
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // Each entry shows the temperature above its distance value, both
                            // printed as stored.
                            Text(text = "${wx.temperature}°", color = Sand, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
                            Text(text = "${wx.distanceKm}m", color = Sand.copy(alpha = 0.4f), fontSize = 8.sp)
                        }
                    }
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The summary needs a route; the actions are always shown.
                if (route != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Locale.US fixes the decimal point whatever the device locale, so a
                        // distance of 12.36 prints as "12.4 km".
                        Text(
                            text = String.format(java.util.Locale.US, "%.1f km", route.meta.distanceKm),
                            color = Sand,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Black
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // Seconds are divided by 60 and cut to an Int, never rounded up: 179 s
                        // shows "2 min" and 59 s shows "0 min".
                        Text(
                            text = String.format(java.util.Locale.US, "%d min", (route.meta.durationSeconds / 60).toInt()),
                            color = Sand.copy(alpha = 0.5f),
                            fontSize = 12.sp
                        )
                    }
                } else {
                    // A 1 dp spacer fills the left slot so that SpaceBetween still pushes the
                    // buttons to the right edge; with a single child, they would sit on the left.
                    Spacer(modifier = Modifier.width(1.dp))
                }

                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Cancel and start only forward to their callbacks; the panel holds no state
                    // of its own.
                    TextButton(onClick = onCancel, modifier = Modifier.height(36.dp)) {
                        Text("CANCELAR", color = Sand.copy(alpha = 0.6f), fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    }
                    Spacer(modifier = Modifier.width(6.dp))
                    Button(
                        onClick = onStartNavigation,
                        colors = ButtonDefaults.buttonColors(containerColor = Green),
                        shape = RoundedCornerShape(12.dp),
                        modifier = Modifier.height(42.dp)
                    ) {
                        Text("INICIAR", fontWeight = FontWeight.Black, color = DarkTeal, fontSize = 15.sp)
                    }
                }
            }
        }
    }
}
