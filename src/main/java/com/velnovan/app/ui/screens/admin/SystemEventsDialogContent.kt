/*
 * Renders the body of a dialog that creates a system event: a fixed header with a close action, a
 * scrolling column of input fields, and a fixed footer with Cancel and Create. All form values
 * live in MutableState holders owned by the caller, so each edit here writes straight into the
 * caller's state and every recomposition reads it back. The caller also supplies the parsed
 * radius, the enabled flag for Create and the coordinates error text. This code only clears that
 * error and turns the coordinate text into a point. Create hands the collected values to onCreate
 * in one call, and both the header and the footer dismiss through onDismiss.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.velnovan.app.ui.theme.green
import com.velnovan.app.ui.theme.sand
import org.osmdroid.util.GeoPoint

/**
 * Takes the caller's state holders rather than plain values so that each field edit updates shared
 * state in place. radiusValue and canCreate are plain values read once per composition, so the
 * caller has to recompute them from radius and the other holders for the Create button to reflect
 * the latest input.
 */
@Composable
fun ColumnScope.SystemEventsDialogContent(
    onDismiss: () -> Unit,
    textFieldColors: TextFieldColors,
    title: MutableState<String>,
    iconEmoji: MutableState<String>,
    description: MutableState<String>,
    meta: MutableState<String>,
    coordinatesInput: MutableState<String>,
    selectedPoint: MutableState<GeoPoint?>,
    coordsError: MutableState<String>,
    showMapPicker: MutableState<Boolean>,
    radius: MutableState<String>,
    radiusValue: Double?,
    onCreate: (String, String, Double, Double, Double?, String, String) -> Unit,
    canCreate: Boolean
) {
    // Fills the space the caller gives it. The inner column takes the weight, so the header and
    // footer rows keep their natural height and stay visible while the fields scroll.
    Column(modifier = Modifier
        .fillMaxSize()
    ) {
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight gives the title all the width the close button leaves, which pushes the
            // button to the right edge.
            Text("New System Event", modifier = Modifier.weight(1f), color = sand, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            TextButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.Gray) }
        }
        HorizontalDivider(color = Color.Gray.copy(alpha = 0.4f))

        // Weighting this column gives it a bounded height equal to whatever the header and footer
        // leave, which is what lets verticalScroll scroll the fields instead of growing past the
        // dialog.
        Column(modifier = Modifier
            .weight(1f)
            .fillMaxWidth()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // One modifier is shared by every field, so all inputs span the full width.
            val fieldWidth = Modifier.fillMaxWidth()
            OutlinedTextField(
                value = title.value,
                onValueChange = CreateSystemEventDialogTitleChange(title),
                label = { Text("Event Title *") },
                singleLine = true,
                modifier = fieldWidth,
                colors = textFieldColors
            )
            OutlinedTextField(
                value = iconEmoji.value,
                onValueChange = CreateSystemEventDialogIconEmojiChange(iconEmoji),
                label = { Text("Icon Emoji (🌡️)") },
                placeholder = { Text("🌡️") },
                singleLine = true,
                modifier = fieldWidth,
                colors = textFieldColors
            )
            OutlinedTextField(
                value = description.value,
                onValueChange = CreateSystemEventDialogDescriptionChange(description),
                label = { Text("Description") },
                minLines = 2,
                modifier = fieldWidth,
                colors = textFieldColors
            )
            OutlinedTextField(
                value = meta.value,
                onValueChange = CreateSystemEventDialogMetaChange(meta),
                label = { Text("Meta") },
                placeholder = { Text("Optional") },
                minLines = 2,
                modifier = fieldWidth,
                colors = textFieldColors
            )
            // Each keystroke re-parses the whole text through parseGeoPoint and stores the result,
            // so selectedPoint always matches the current text. Any error message set elsewhere is
            // wiped as soon as the user edits.
            OutlinedTextField(
                value = coordinatesInput.value,
                onValueChange = { value ->
                    coordinatesInput.value = value
                    selectedPoint.value = parseGeoPoint(value)
                    coordsError.value = ""
                },
                label = { Text("Coordinates (Lat,Lng or GeoPoint(...)) *") },
                placeholder = { Text("Lat,Lng") },
                supportingText = {
                    if (coordsError.value.isNotBlank()) {
                        // An error message takes priority over the success hint. With no error and
                        // no parsed point, nothing is shown below the field.
                        Text(coordsError.value, color = MaterialTheme.colorScheme.error)
                    } else if (selectedPoint.value != null) {
                        Text("Valid coordinates", color = Color.Gray)
                    }
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                modifier = fieldWidth,
                colors = textFieldColors
            )
            // This only sets the flag. The caller decides how the map picker is shown.
            TextButton(onClick = CreateSystemEventDialogOpenMapPicker(showMapPicker)) {
                Text("Pick on Map")
            }
            // The number keyboard only changes which keys are offered, and the field still holds
            // free text. The numeric value used by Create arrives separately as radiusValue.
            OutlinedTextField(
                value = radius.value,
                onValueChange = CreateSystemEventDialogRadiusChange(radius),
                label = { Text("Activation Radius (meters) *") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = fieldWidth,
                colors = textFieldColors
            )
        }
        HorizontalDivider(color = Color.Gray.copy(alpha = 0.4f))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.End
        ) {
            TextButton(onClick = onDismiss) {
                Text("Cancel", color = Color.Gray)
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Create only acts when both a point and a radius value exist, even if canCreate is
            // true. If either is null, the click does nothing and shows no message. onDismiss is
            // not called after onCreate, so closing the dialog after a creation is left to
            // onCreate or the caller.
            Button(
                onClick = {
                    val point = selectedPoint.value
                    if (point != null && radiusValue != null) {
                        // Argument order is title, description, latitude, longitude, radius, meta,
                        // icon, as the view model takes them. A blank icon is replaced by the pin
                        // emoji. Title and meta are passed unchanged, even when empty.
                        onCreate(
                            title.value,
                            description.value,
                            point.latitude,
                            point.longitude,
                            radiusValue,
                            meta.value,
                            iconEmoji.value.ifBlank { "📍" }
                        )
                    }
                },
                enabled = canCreate,
                colors = ButtonDefaults.buttonColors(
                    containerColor = green
                )
            ) {
                Text("Create")
            }
        }
    }
}
