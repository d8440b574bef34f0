/*
 * Fills a lazy list with one card per roadbook note, where one shared index marks the focused note
 * and every note before it as read. Tapping a card moves that index to the card and sets the
 * shared odometer to the note's total kilometres, so focus and odometer always change together.
 * Each card shows a kilometre badge, an arrow turned by the note's heading, the CAP title, a
 * hazard mark when the level is above zero, a direction label coloured by read state, and the
 * description. Only the focused note adds the hazard level and GPS line. The class is passed as
 * the content lambda of a lazy list.
 */
package com.velnovan.app.ui.screens.roadbook

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BroadcastOnHome
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.Signpost
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Both state holders are read inside the item composables and written on tap, so a tap recomposes
 * the items whose focus or read state changed.
 */
internal class RoadbookNotesContent(private val roadbook: Roadbook, private val activeNoteIndex: MutableState<Int>, private val currentOdometer: MutableState<Double>) : (LazyListScope) -> Unit {
  override fun invoke(scope: LazyListScope) {
                    // No key is given to itemsIndexed, so each item is identified by its position
                    // in this list.
                    val items = roadbook.notes
                    scope.itemsIndexed(items) { index, note ->
                        val isFocused = index == activeNoteIndex.value
                        val isRead = index < activeNoteIndex.value

                        // ── Highlighted rectangle container ──────────────────────
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    if (isFocused) Color(0xFFFF6600).copy(alpha = 0.15f)
                                    else Color.Transparent
                                )
                                .clickable {
                                    // Tapping the note at index 2 with kmTotal 12.345 sets the
                                    // index to 2 and the odometer to 12.345, so notes 0 and 1 turn
                                    // read. The tap can also move focus backwards, which marks
                                    // later notes unread again.
                                    activeNoteIndex.value = index
                                    currentOdometer.value = note.kmTotal
                                },
                            contentAlignment = Alignment.TopStart
                        ) {
                            // ── White rectangle with border (the "card") ─────────
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 1.dp),
                                shape = RoundedCornerShape(0.dp),   // sharp rectangle
                                colors = CardDefaults.cardColors(containerColor = Color.White),
                                border = BorderStroke(
                                    width = if (isFocused) 3.dp else 1.dp,
                                    color = if (isFocused) Color(0xFF0066FF) else Color.DarkGray
                                )
                            ) {
                                // The column stacks the header row, the optional direction label,
                                // the description and the optional hazard details, all inside the
                                // card's padding.
                                Column(
                                    modifier = Modifier.padding(
                                        horizontal = 16.dp, vertical = 14.dp
                                    )
                                ) {
                                    // Header row: [badge] [odo] [icon] [title] [help]
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        modifier = Modifier.fillMaxWidth()
                                    ) {
                                        // Odometer badge
                                        Box(
                                            modifier = Modifier
                                                .wrapContentWidth()
                                                .background(
                                                    Color(0xFF212121),
                                                    RoundedCornerShape(4.dp)
                                                )
                                                .padding(horizontal = 6.dp, vertical = 2.dp)
                                        ) {
                                            // Kilometres, like the odometer and the trip steps, with
                                            // two decimals in the default locale: 12.345 becomes
                                            // "12.35 km", and some locales print a comma.
                                            Text(
                                                text = "%.2f km".format(note.kmTotal),
                                                color = Color.White,
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                        // Gap between the kilometre badge and the heading arrow.
                                        Spacer(Modifier.width(8.dp))
                                        // Heading (CAP) arrow, turned to the note's heading
                                        // With a null description the icon is decorative, and
                                        // screen readers skip it.
                                        Icon(Icons.Default.Navigation, contentDescription = null,
                                            tint = Color.Black, modifier = Modifier.size(18.dp).rotate(note.heading.toFloat()))
                                        // The title shows the raw heading value, so a heading of
                                        // 90 reads "CAP 90°". Its weight(1f) takes the width left
                                        // over by the badge, the arrow and the spacers.
                                        Spacer(Modifier.width(6.dp))
                                        // Dark green title
                                        Text(
                                            text = "CAP ${note.heading}°",
                                            fontWeight = FontWeight.Bold,
                                            color = Color(0xFF1B5E20),
                                            modifier = Modifier.weight(1f),
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                        // Red hazard icon
                                        if (note.hazardLevel > 0) {
                                            // The title before this icon takes weight(1f) on one
                                            // ellipsized line, so the help icon keeps its place at
                                            // the row end. The icon only marks a hazard; its level
                                            // and point open when the note is focused.
                                            Icon(
                                                Icons.Default.Help,
                                                contentDescription = "Peligro",
                                                tint = Color(0xFFD32F2F),
                                                modifier = Modifier.size(18.dp)
                                            )
                                        }
                                    }

                                    // Direction pill + read state
                                    if (note.directionType.isNotBlank()) {
                                        // This spacer sits inside the blank check, so a note with
                                        // no direction type leaves no gap above the description.
                                        Spacer(Modifier.height(6.dp))
                                        // The focused case is checked first. The focused index can
                                        // never be below itself, so a focused note is never shown
                                        // green.
                                        val labelColor = when {
                                            isFocused    -> Color(0xFF2979FF)   // blue — active note
                                            isRead       -> Color(0xFF4CAF50)   // green — already passed
                                            else         -> Color(0xFF212121)
                                        }
                                        // Only the focused note and read notes get a suffix.
                                        // Unread notes show the direction type alone.
                                        val statusText = when {
                                            isFocused   -> "  ·  AKTIV"
                                            isRead      -> "  ·  ✓"
                                            else        -> ""
                                        }
                                        // A focused note whose direction type is "left" reads
                                        // "left  ·  AKTIV", and a read one reads "left  ·  ✓". The
                                        // two spaces on each side of the dot come from the suffix
                                        // strings.
                                        Text(
                                            text = "${note.directionType}$statusText",
                                            color = labelColor,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }

                                    // Note text (always dark/black for readability)
                                    Spacer(Modifier.height(4.dp))
                                    // The description is drawn for every note, whether or not the
                                    // direction label above it was shown.
                                    Text(
                                        text = note.description,
                                        color = Color(0xFF212121)
                                    )

                                    // Inline hazard text when expanded
                                    if (note.hazardLevel > 0 && isFocused) {
                                        // The hazard expands only on the focused note, so at most
                                        // one note shows it at a time.
                                        Spacer(Modifier.height(8.dp))
                                        // A divider parts the description from the hazard details,
                                        // with 8 dp of space above it and 6 dp below.
                                        HorizontalDivider(thickness = 1.dp, color = Color(0xFFBDBDBD))
                                        Spacer(Modifier.height(6.dp))
                                        // For a note with hazardLevel 2, the text is "Peligro
                                        // nivel 2 · GPS " followed by whatever gpsCoords turns
                                        // into as a string.
                                        Text(
                                            text = "Peligro nivel ${note.hazardLevel} · GPS ${note.gpsCoords}",
                                            color = Color(0xFF757575),
                                            fontWeight = FontWeight.Normal
                                        )
                                    }
                                }
                            }
                        }
                    }
  }
}
