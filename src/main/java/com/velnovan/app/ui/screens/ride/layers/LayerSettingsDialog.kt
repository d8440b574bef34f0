/*
 * Shows a dialog where the rider sets how the map draws the planned route, picks the ride mode,
 * and colors the recorded track and their own position marker. It keeps no state of its own. Every
 * control shows the value passed in and reports each change through a callback, so the caller must
 * store the new value and recompose the dialog before the control moves. All color choices go
 * through the private ColorPicker, which draws swatches from one shared list and marks the swatch
 * equal to the current value. Closing only calls onDismiss, because every change has already been
 * handed to the caller.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.R
import com.velnovan.app.ui.screens.RouteVisualizationMode

/**
 * trackColor defaults to "#FF6B35", which is not among the swatches, so no track swatch is marked
 * until the caller passes one of the listed strings.
 */
@Composable
fun LayerSettingsDialog(
    routeColor: String,
    routeWidth: Float,
    trackColor: String = "#FF6B35",
    packColor: String,
    packSize: Float,
    visualizationMode: RouteVisualizationMode,
    rallyAnticipationRadius: Int,
    onRouteStyleChange: (color: String, width: Float) -> Unit,
    onTrackStyleChange: ((color: String) -> Unit)? = null,
    onPackStyleChange: (color: String, size: Float) -> Unit,
    onVisualizationModeChange: (RouteVisualizationMode) -> Unit,
    onRallyAnticipationRadiusChange: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    // These swatch values are shared by all three pickers. Each must be a string that
    // android.graphics.Color.parseColor accepts, and a current color shows as selected only if it
    // equals one of these strings exactly.
    val colors = listOf(
        "#FF6600",
        "#0066FF",
        "#A020F0",
        "#FF0000",
        "#00FF00",
        "#F8F8F8",
        "#333333"
    )

    val backgroundColor = MaterialTheme.colorScheme.background

    // The DONE button and an outside tap or back press both go to onDismiss. There is no cancel
    // path that rolls earlier changes back.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onDismiss,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary)
            ) { Text("DONE") }
        },
        title = {
            Text(
                text = "MAP LAYER SETTINGS",
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(24.dp)) {
                // Route Line Settings
                Column {
                    Text("ROUTE LINE", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(12.dp))
                    // key(routeColor) throws away the picker and builds it again whenever the
                    // route color changes. The picker's callback pairs the chosen color with the
                    // current routeWidth, so picking a color keeps the width.
                    key(routeColor) {
                        ColorPicker(routeColor, colors) { onRouteStyleChange(it, routeWidth) }
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // toInt truncates, so a width of 12.7 shows as "12px". The slider below sends
                    // the unchanged routeColor along with each new width.
                    Text("Width: ${routeWidth.toInt()}px", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
                    // The slider stays in place while the width changes, so a drag goes on to its end.
                    Slider(
                        value = routeWidth,
                        onValueChange = { onRouteStyleChange(routeColor, it) },
                        valueRange = 4f..30f,
                        colors = SliderDefaults.colors(
                            thumbColor = MaterialTheme.colorScheme.secondary,
                            activeTrackColor = MaterialTheme.colorScheme.secondary
                        )
                    )
                }

                // === Rijmodus ===
                HorizontalDivider(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f))
                Column {
                    Text(
                        stringResource(R.string.settings_route_mode),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f), fontSize = 12.sp, fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(12.dp))

                    // Only the remaining entries get a radio row, and they appear in enum
                    // declaration order.
                    val modes = RouteVisualizationMode.entries.filter {
                        it != RouteVisualizationMode.SURFACE && it != RouteVisualizationMode.HEATMAP
                    }
                    modes.forEach { mode ->
                        val label = when (mode) {
                            // Any other entry that passes the filter gets an empty label.
                            RouteVisualizationMode.NORMAL -> stringResource(R.string.route_mode_normal)
                            RouteVisualizationMode.MANEUVER -> stringResource(R.string.route_mode_maneuver)
                            RouteVisualizationMode.RALLY -> stringResource(R.string.route_mode_rally)
                            else -> ""
                        }
                        // The row and its radio button both call onVisualizationModeChange with
                        // the same mode, so a tap on the label also selects it. The checked state
                        // follows only the visualizationMode passed in.
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .clickable { onVisualizationModeChange(mode) }
                                .padding(vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(
                                selected = visualizationMode == mode,
                                onClick = { onVisualizationModeChange(mode) },
                                colors = RadioButtonDefaults.colors(selectedColor = MaterialTheme.colorScheme.secondary)
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(label, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
                        }
                    }

                    // The radius control is composed only while RALLY is the mode passed in.
                    // Switching away hides it, but the radius value stays with the caller.
                    if (visualizationMode == RouteVisualizationMode.RALLY) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            "${stringResource(R.string.settings_rally_radius)}: ${rallyAnticipationRadius}m",
                            color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp
                        )
                        // steps = 17 adds 17 stops between the two ends, which gives 19 positions
                        // 50 m apart: 100, 150, … 1000. The snapped float is cut to an Int, so
                        // 150f is reported as 150.
                        Slider(
                            value = rallyAnticipationRadius.toFloat(),
                            onValueChange = { onRallyAnticipationRadiusChange(it.toInt()) },
                            valueRange = 100f..1000f, steps = 17,
                            colors = SliderDefaults.colors(
                                thumbColor = MaterialTheme.colorScheme.secondary,
                                activeTrackColor = MaterialTheme.colorScheme.secondary
                            )
                        )
                    }
                }

                // Recorded Track Settings
                HorizontalDivider(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f))
                // The whole track section and its trailing divider appear only when a track
                // callback is given. When it is null, the pack section follows the mode section
                // after a single divider.
                if (onTrackStyleChange != null) {
                    Column {
                        Text("RECORDED TRACK", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.height(12.dp))
                        ColorPicker(trackColor, colors, onTrackStyleChange)
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    HorizontalDivider(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f))
                }

                // Pack Settings
                Column {
                    Text("YOUR POSITION (PACK)", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(12.dp))
                    // Picking a pack color sends packSize back unchanged, since this dialog has no
                    // control for the size.
                    key(packColor) {
                        ColorPicker(packColor, colors) { onPackStyleChange(it, packSize) }
                    }
                }
            }
        },
        containerColor = backgroundColor
    )
}

/**
 * Draws one 32 dp circle per entry in colors, in list order, inside a horizontally scrolling row,
 * and reports the tapped entry's string through onSelect. Matching uses exact string equality with
 * selected, so "#ff6600" would not mark the "#FF6600" swatch. parseColor throws
 * IllegalArgumentException for a string it cannot read.
 */
@Composable
private fun ColorPicker(selected: String, colors: List<String>, onSelect: (String) -> Unit) {
    val accentColor = MaterialTheme.colorScheme.secondary
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // clip comes before background, border and clickable, so the fill, the 2 dp white ring and
        // the press ripple all stay inside the circle.
        items(colors) { colorHex ->
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(Color(android.graphics.Color.parseColor(colorHex)))
                    .then(
                        if (selected == colorHex) Modifier.border(2.dp, Color.White, CircleShape)
                        else Modifier
                    )
                    .clickable { onSelect(colorHex) },
                contentAlignment = Alignment.Center
            ) {
                // The selected swatch gets an 8 dp dot in the theme's secondary color at its
                // center, in addition to the white ring.
                if (selected == colorHex) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(accentColor)
                    )
                }
            }
        }
    }
}
