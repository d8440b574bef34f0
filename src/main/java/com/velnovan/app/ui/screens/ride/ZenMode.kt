/*
 * Draws a full-screen riding dashboard that shows only live numbers and, while navigating, the
 * next turn. ZenModeOverlay picks a landscape or portrait layout from its isLandscape flag. Each
 * layout stacks an optional maneuver panel above speed, heading, trip and time cells, with a round
 * exit button layered on top that calls onExitZenMode. The cells come from RallyCellLandscape
 * (compact) or RallyCell (large, bordered), and the heading cell receives a rotating arrow as a
 * BoxScope content lambda. compassDirection turns the heading into an eight-point label; all
 * values arrive as parameters and nothing is remembered between recompositions.
 */
package com.velnovan.app.ui.screens.ride

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.core.data.network.api.valhalla.Maneuver
import com.velnovan.app.core.util.ManeuverUtils
import com.velnovan.app.core.util.formatDuration
import java.util.Locale

/**
 * Heading is in degrees and drives both the numeric text and the arrow rotation. distanceMeters is
 * shown in kilometres. The maneuver distance prefers distanceToManeuver and otherwise multiplies
 * nextManeuver.length by 1000 before labelling it in metres, so that fallback treats length as
 * kilometres.
 */
@Composable
fun ZenModeOverlay(
    heading: Float,
    speedKmh: Float,
    distanceMeters: Double,
    durationSeconds: Long,
    isNavigating: Boolean = false,
    nextManeuver: Maneuver? = null,
    distanceToManeuver: Double? = null,
    onExitZenMode: () -> Unit,
    isLandscape: Boolean = false,
    modifier: Modifier = Modifier
) {
    // The exit Surface is a sibling of the layout Column inside this Box, so it can use align to
    // float over the cells instead of taking space in the Column.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center
    ) {
        // Orientation is never detected here; the caller must pass isLandscape, and a wrong value
        // still renders, just with the other layout.
        if (isLandscape) {
            // Landscape layout
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Top Banner Maneuver
                if (isNavigating && nextManeuver != null) {
                    // The banner needs both isNavigating and a non-null nextManeuver. If either is
                    // missing, the data row below takes all the height through its weight.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 4.dp),
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surface,
                        border = androidx.compose.foundation.BorderStroke(1.dp, MaterialTheme.colorScheme.secondary)
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                imageVector = ManeuverUtils.getIconForManeuver(nextManeuver.type),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = MaterialTheme.colorScheme.secondary
                            )
                            Spacer(Modifier.width(8.dp))
                            // The value is truncated rather than rounded. For example,
                            // distanceToManeuver null and length 0.35 gives 350.0 and "350 m",
                            // while a distanceToManeuver of 12.9 shows "12 m".
                            Text(
                                text = "${(distanceToManeuver ?: (nextManeuver.length * 1000)).toInt()} m",
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Black
                            )
                            Spacer(Modifier.width(8.dp))
                            // firstOrNull returns null for both a null list and an empty list, so
                            // either case falls back to the instruction text.
                            val displayStreet = nextManeuver.streetNames?.firstOrNull() ?: nextManeuver.instruction
                            // A single line keeps the banner one row tall so it does not squeeze
                            // the data row in the short landscape height.
                            Text(
                                text = displayStreet,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                maxLines = 1
                            )
                        }
                    }
                }

                // Single data row
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each of the four cells gets weight 1f, so they split the width equally after
                    // the 4dp gaps. "%.0f" rounds, so 24.6 km/h shows "25", and the default Locale
                    // controls the digits used.
                    RallyCellLandscape(
                        label = "SPEED",
                        value = String.format(Locale.getDefault(), "%.0f", speedKmh),
                        unit = "km/h",
                        modifier = Modifier.weight(1f)
                    )
                    // The heading text truncates while compassDirection rounds to the nearest
                    // sector, so 359.7 shows "359°" with unit "N". The arrow is rotated by minus
                    // the heading, so at 90 it turns 90 degrees counter-clockwise. Its align call
                    // works because the lambda runs with the cell's BoxScope as receiver.
                    RallyCellLandscape(
                        label = "HEADING",
                        value = "${heading.toInt()}°",
                        unit = compassDirection(heading),
                        modifier = Modifier.weight(1f),
                        content = {
                            Icon(
                                imageVector = Icons.Default.Navigation,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(24.dp)
                                    .rotate(-heading)
                                    .align(Alignment.TopEnd)
                                    .padding(4.dp),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                    )
                    // Metres become kilometres with one decimal, so 12345.0 shows "12.3".
                    RallyCellLandscape(
                        label = "TRIP",
                        value = String.format(Locale.getDefault(), "%.1f", distanceMeters / 1000),
                        unit = "km",
                        modifier = Modifier.weight(1f)
                    )
                    // The "h:m:s" unit label is fixed text; the value's real shape comes from
                    // formatDuration.
                    RallyCellLandscape(
                        label = "TIME",
                        value = formatDuration(durationSeconds),
                        unit = "h:m:s",
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            // Small Exit Button in Top-Right
            Surface(
                onClick = onExitZenMode,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .size(44.dp),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.primary,
                tonalElevation = 8.dp,
                shadowElevation = 8.dp
            ) {
                // Because this Surface comes after the Column in the Box, it is drawn over the
                // top-right corner of the banner or the last cell rather than beside them.
                Box(contentAlignment = Alignment.Center) {
                    Text(text = "EXIT", color = MaterialTheme.colorScheme.onPrimary, fontSize = 10.sp, fontWeight = FontWeight.Black)
                }
            }
        } else {
            // Portrait Column layout
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp)
                    .padding(bottom = 80.dp), // Space for exit button
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Maneuver Pane (Rally Cell Style)
                if (isNavigating && nextManeuver != null) {
                    // With weights 0.7, 1 and 1, the maneuver pane gets about 26% of the leftover
                    // height and each data row about 37%. Without the pane, the two rows split it
                    // evenly.
                    Box(
                        modifier = Modifier
                            .weight(0.7f)
                            .fillMaxWidth()
                            .border(2.dp, MaterialTheme.colorScheme.secondary, RoundedCornerShape(16.dp))
                            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The content is centred both ways so the large icon, distance and street
                        // sit in the middle of the pane whatever its height.
                        Column(
                            modifier = Modifier.fillMaxSize().padding(16.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                imageVector = ManeuverUtils.getIconForManeuver(nextManeuver.type),
                                contentDescription = null,
                                modifier = Modifier.size(80.dp),
                                tint = MaterialTheme.colorScheme.secondary
                            )
                            Spacer(Modifier.height(8.dp))
                            // Same distance rule as the landscape banner: distanceToManeuver
                            // first, else length times 1000, truncated to whole metres.
                            Text(
                                text = "${(distanceToManeuver ?: (nextManeuver.length * 1000)).toInt()} m",
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 64.sp,
                                fontWeight = FontWeight.Black
                            )
                            Spacer(Modifier.height(8.dp))
                            // Same null-or-empty fallback to the instruction. This Text has no
                            // maxLines, so long names wrap and are centred.
                            val displayStreet = nextManeuver.streetNames?.firstOrNull() ?: nextManeuver.instruction
                            Text(
                                text = displayStreet,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }

                // Portrait splits the four values into two rows of two, speed and heading first,
                // each cell taking half the row width.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    RallyCell(
                        label = "SPEED",
                        value = String.format(Locale.getDefault(), "%.0f", speedKmh),
                        unit = "km/h",
                        modifier = Modifier.weight(1f)
                    )

                    // Padding comes after size in the modifier chain, so the arrow glyph draws
                    // inside a 32dp area within its 48dp bounds, pinned to the cell's top-right
                    // corner.
                    RallyCell(
                        label = "HEADING",
                        value = "${heading.toInt()}°",
                        unit = compassDirection(heading),
                        modifier = Modifier.weight(1f),
                        content = {
                            Icon(
                                imageVector = Icons.Default.Navigation,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(48.dp)
                                    .rotate(-heading)
                                    .align(Alignment.TopEnd)
                                    .padding(8.dp),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                    )
                }

                // Second row of the portrait grid. It shares the remaining height equally with the
                // first row through the same weight.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Same metres-to-kilometres conversion as the landscape trip cell, with one
                    // decimal.
                    RallyCell(
                        label = "TRIP",
                        value = String.format(Locale.getDefault(), "%.1f", distanceMeters / 1000),
                        unit = "km",
                        modifier = Modifier.weight(1f)
                    )

                    // Again the "h:m:s" unit is a fixed label and formatDuration alone decides the
                    // text.
                    RallyCell(
                        label = "TIME",
                        value = formatDuration(durationSeconds),
                        unit = "h:m:s",
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            // Small Exit Button at Bottom Center
            Surface(
                onClick = onExitZenMode,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(32.dp)
                    .size(64.dp),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.primary,
                tonalElevation = 8.dp,
                shadowElevation = 8.dp
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // No fontSize is given, so the label uses the default text size inside the
                    // 64dp circle.
                    Text(text = "EXIT", color = MaterialTheme.colorScheme.onPrimary, fontWeight = FontWeight.Black)
                }
            }
        }
    }
}

/**
 * Compact cell for landscape: it places the label at top-start, the unit at bottom-end and the
 * value centred in a Box. fillMaxSize makes it fill whatever slot the caller's weight modifier
 * gives it.
 */
@Composable
fun RallyCellLandscape(
    label: String,
    value: String,
    unit: String,
    modifier: Modifier = Modifier,
    content: (@Composable BoxScope.() -> Unit)? = null
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Top Label
        Text(
            text = label,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(6.dp),
            color = MaterialTheme.colorScheme.secondary,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )

        // Bottom Unit
        Text(
            text = unit,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(6.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )

        // Center Value
        Text(
            text = value,
            modifier = Modifier.align(Alignment.Center),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 28.sp,
            fontWeight = FontWeight.Black
        )

        // The optional overlay runs last with this Box as its BoxScope receiver, so it can align
        // itself and is drawn above the three texts. Passing null draws nothing extra.
        content?.invoke(this)
    }
}

/**
 * Portrait version of the cell, with the same three-slot placement and content hook but larger
 * padding and text and a 2dp primary-colour rounded border.
 */
@Composable
fun RallyCell(
    label: String,
    value: String,
    unit: String,
    modifier: Modifier = Modifier,
    content: (@Composable BoxScope.() -> Unit)? = null
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Top Label
        Text(
            text = label,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(16.dp),
            color = MaterialTheme.colorScheme.secondary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        // Bottom Unit
        Text(
            text = unit,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        // Center Value
        Text(
            text = value,
            modifier = Modifier.align(Alignment.Center),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 56.sp,
            fontWeight = FontWeight.Black
        )

        // Same overlay hook as the landscape cell: it runs last in this Box's scope, so the
        // heading arrow sits above the value text.
        content?.invoke(this)
    }
}

/**
 * Adding 22.5 centres each 45-degree sector on its direction, then integer division by 45 picks
 * the sector. For example, 350 gives 372.5, wrapped to 12.5, then index 0 and "N"; 100 gives
 * 122.5, index 2 and "E". The sum is computed as a Double because 22.5 is a Double literal.
 */
fun compassDirection(heading: Float): String {
    // The order must run clockwise from north in 45-degree steps, because the index is the sector
    // count from north.
    val directions = arrayOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")
    // Normalize into [0, 360) so negative headings map to a valid sector
    val index = ((((heading + 22.5) % 360 + 360) % 360 / 45)).toInt()
    // For a finite heading the wrapped value lies in [0, 360), so the index is 0 through 7. For
    // example, -30 gives -7.5, then Kotlin's sign-keeping % is lifted by +360 to 352.5, giving
    // index 7 and "NW". A NaN heading turns into index 0 through toInt.
    return directions[index]
}
