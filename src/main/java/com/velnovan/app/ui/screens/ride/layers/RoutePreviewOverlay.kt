/*
 * Draws the route-preview panel shown before a ride starts. It has a style header with a
 * guided/free toggle, a scrolling strip of costing chips, a visualization-mode switch, an optional
 * forecast strip, and a footer with the route summary and cancel/start buttons. The composable
 * keeps no state of its own. Each highlighted choice is worked out by comparing a parameter with
 * the option being drawn, and each tap only calls the matching callback. So a choice changes on
 * screen only after the caller updates that parameter and the panel recomposes. The forecast and
 * summary parts are left out when their inputs are empty or null.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.R
import com.velnovan.app.core.data.network.api.valhalla.ValhallaResponse
import com.velnovan.app.core.util.RoutePointWeather
import com.velnovan.app.ui.screens.RouteVisualizationMode
import com.velnovan.app.ui.theme.DarkTeal
import com.velnovan.app.ui.theme.DarkTealSoft
import com.velnovan.app.ui.theme.Green
import com.velnovan.app.ui.theme.Sand

/**
 * selectedCosting is matched by exact string equality against the chip keys below. A value that is
 * not in that list highlights no chip, but the header still shows it. A null route hides only the
 * distance and duration. The routeWeather default of an empty list hides the whole forecast
 * section.
 */
@Composable
fun RoutePreviewOverlay(
    route: ValhallaResponse?,
    selectedCosting: String,
    onCostingSelected: (String) -> Unit,
    isGuided: Boolean,
    onGuidedToggle: (Boolean) -> Unit,
    visualizationMode: RouteVisualizationMode,
    onVisualizationModeChange: (RouteVisualizationMode) -> Unit,
    onStartNavigation: () -> Unit,
    onCancel: () -> Unit,
    routeWeather: List<RoutePointWeather> = emptyList(),
    modifier: Modifier = Modifier,
) {
    // Pairs each costing key with its chip icon. List order is the left-to-right chip order. The
    // key string is both what onCostingSelected receives and the source of the chip's visible
    // label.
    val costingOptions = listOf(
        "fastest" to Icons.Default.Bolt,
        "scenic_chill" to Icons.Default.Landscape,
        "curvy_road" to Icons.Default.Waves,
        "wild" to Icons.Default.Forest,
        "gravel_flow" to Icons.Default.Shuffle,
        "tech_offroad" to Icons.Default.Pets,
        "adventure_lite" to Icons.Default.Map,
        "avoid_highways" to Icons.Default.Navigation,
        "efficient" to Icons.Default.Speed,
        "shortest" to Icons.Default.Straighten
    )

    // The panel fills the width given by the caller's modifier, minus 12dp on each side, on a
    // DarkTeal fill at 95% opacity with a faint Sand border.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        color = DarkTeal.copy(alpha = 0.95f),
        shape = RoundedCornerShape(20.dp),
        tonalElevation = 8.dp,
        border = BorderStroke(1.dp, Sand.copy(alpha = 0.1f))
    ) {
        // spacedBy(10.dp) puts equal gaps between the sections. When the forecast block is absent,
        // no empty gap is left in its place.
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Header: Mode Selector
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
                    Text("STYLE", color = Sand.copy(alpha = 0.5f), fontSize = 8.sp, fontWeight = FontWeight.Bold)
                    // The header text is derived straight from selectedCosting: underscores become
                    // spaces and the whole string is uppercased, so "curvy_road" shows as "CURVY
                    // ROAD".
                    Text(
                        text = selectedCosting.replace("_", " ").uppercase(),
                        color = Green,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
                
                Row(
                    modifier = Modifier
                        .background(DarkTealSoft, RoundedCornerShape(10.dp))
                        .padding(2.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // Builds two segments from value/label pairs. A segment is highlighted when
                    // isGuided equals its value. Tapping calls onGuidedToggle with that value even
                    // if it is already selected, so the caller sees repeated taps.
                    listOf(true to "GUIDED", false to "FREE").forEach { (value, label) ->
                        val isSelected = isGuided == value
                        // The selected segment is filled Green with DarkTeal text. The other is
                        // transparent over the DarkTealSoft track with dimmed Sand text.
                        Surface(
                            onClick = { onGuidedToggle(value) },
                            color = if (isSelected) Green else Color.Transparent,
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text(
                                text = label,
                                color = if (isSelected) DarkTeal else Sand.copy(alpha = 0.7f),
                                fontSize = 9.sp,
                                fontWeight = FontWeight.ExtraBold,
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp)
                            )
                        }
                    }
                }
            }

            // Content: Costing Options (Horizontal)
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(horizontal = 2.dp)
            ) {
                // Each Pair is destructured into its key and icon. LazyRow composes only the chips
                // near the visible area, so the strip scrolls horizontally when the chips are
                // wider than the panel.
                items(costingOptions) { (key, icon) ->
                    val isSelected = selectedCosting == key
                    // Every chip is fixed at 32dp high so that icons and labels line up across the
                    // strip.
                    Surface(
                        onClick = { onCostingSelected(key) },
                        color = if (isSelected) Green else DarkTealSoft,
                        shape = RoundedCornerShape(12.dp),
                        modifier = Modifier.height(32.dp)
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(5.dp),
                            modifier = Modifier.padding(horizontal = 8.dp)
                        ) {
                            // contentDescription is null because the Text beside the icon already
                            // names the chip.
                            Icon(
                                imageVector = icon,
                                contentDescription = null,
                                tint = if (isSelected) DarkTeal else Sand,
                                modifier = Modifier.size(13.dp)
                            )
                            // The chip label turns the key into words and capitalizes only the
                            // first character, using the device's default locale. For example,
                            // "tech_offroad" becomes "Tech offroad". A first character that is not
                            // lowercase is left as it is.
                            Text(
                                text = key.replace("_", " ").replaceFirstChar { if (it.isLowerCase()) it.titlecase(java.util.Locale.getDefault()) else it.toString() },
                                color = if (isSelected) DarkTeal else Sand,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }

            // Visualization Mode Selector (Compact Row)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(DarkTealSoft, RoundedCornerShape(12.dp))
                    .padding(2.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // SURFACE and HEATMAP are skipped. Any other mode without a case in the when below
                // still gets a clickable segment, but with an empty label.
                RouteVisualizationMode.values()
                    .filter { it != RouteVisualizationMode.SURFACE && it != RouteVisualizationMode.HEATMAP } // Only show the 3 distinct modes
                    .forEach { mode ->
                        val isSelected = visualizationMode == mode
                        // Labels come from string resources, so they follow the app's
                        // translations, unlike the hard-coded English texts elsewhere in this
                        // panel.
                        val label = when(mode) {
                            RouteVisualizationMode.NORMAL -> stringResource(R.string.route_mode_normal)
                            RouteVisualizationMode.MANEUVER -> stringResource(R.string.route_mode_maneuver)
                            RouteVisualizationMode.RALLY -> stringResource(R.string.route_mode_rally)
                            else -> ""
                        }
                        // weight(1f) shares the row width equally among the segments that are
                        // shown. Each segment then reports its own mode, not an index, to
                        // onVisualizationModeChange.
                        Surface(
                            onClick = { onVisualizationModeChange(mode) },
                            color = if (isSelected) Green else Color.Transparent,
                            shape = RoundedCornerShape(10.dp),
                            modifier = Modifier.weight(1f).padding(1.dp)
                        ) {
                            // fillMaxWidth with centered alignment centers the label inside its
                            // weighted segment. maxLines = 1 keeps a long translated label from
                            // making that segment taller than the others.
                            Text(
                                text = label,
                                color = if (isSelected) DarkTeal else Sand,
                                fontSize = 9.sp,
                                fontWeight = FontWeight.ExtraBold,
                                modifier = Modifier.padding(vertical = 6.dp).fillMaxWidth(),
                                textAlign = TextAlign.Center,
                                maxLines = 1
                            )
                        }
                    }
            }

            // The heading and the strip are shown together, and only when there is at least one
            // forecast point.
            if (routeWeather.isNotEmpty()) {
                Text(
                    text = "PRONÓSTICO EN RUTA",
                    color = Sand.copy(alpha = 0.5f),
                    fontSize = 8.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(bottom = 2.dp)
                )
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Entries are drawn in list order with no sorting, so any ordering by
                    // distanceKm must come from the caller.
                    items(routeWeather) { wx ->
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // temperature is printed as-is, followed by a degree sign, with no
                            // unit conversion or rounding applied here.
                            Text(
                                text = "${wx.temperature}°",
                                color = Sand,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.ExtraBold
                            )
                            // distanceKm is printed unformatted, followed by the letter "m".
                            Text(
                                text = "${wx.distanceKm}m",
                                color = Sand.copy(alpha = 0.4f),
                                fontSize = 8.sp
                            )
                        }
                    }
                }
            }

            // Footer: Summary & Actions
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When route is null the summary is dropped. With Arrangement.SpaceBetween and
                // only one child left, the buttons then sit at the start of the row instead of the
                // end.
                if (route != null) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        // Locale.US forces a dot as the decimal separator whatever the device
                        // locale. %.1f keeps one decimal, so 12.345 prints as "12.3 km".
                        Text(
                            text = String.format(java.util.Locale.US, "%.1f km", route.meta.distanceKm),
                            color = Sand,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Black
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // Dividing by 60 and converting to Int truncates the minutes instead of
                        // rounding them. For example, 3599 seconds prints as "59 min" and 59
                        // seconds as "0 min".
                        Text(
                            text = String.format(java.util.Locale.US, "%d min", (route.meta.durationSeconds / 60).toInt()),
                            color = Sand.copy(alpha = 0.5f),
                            fontSize = 12.sp
                        )
                    }
                }
                
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // Both buttons only forward to their callbacks. The panel does no clearing,
                    // dismissing or navigation itself.
                    TextButton(
                        onClick = onCancel,
                        modifier = Modifier.height(36.dp),
                        contentPadding = PaddingValues(horizontal = 8.dp)
                    ) {
                        Text("CANCEL", color = Sand.copy(alpha = 0.6f), fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    }
                    Spacer(modifier = Modifier.width(6.dp))
                    // START is 42dp high, taller than CANCEL at 36dp, and uses a Green container
                    // with DarkTeal text, matching the selected state of the toggles above.
                    Button(
                        onClick = onStartNavigation,
                        colors = ButtonDefaults.buttonColors(containerColor = Green),
                        shape = RoundedCornerShape(12.dp),
                        contentPadding = PaddingValues(horizontal = 16.dp),
                        modifier = Modifier.height(42.dp)
                    ) {
                        Text("START", fontWeight = FontWeight.Black, color = DarkTeal, fontSize = 15.sp)
                    }
                }
            }
        }
    }
}
