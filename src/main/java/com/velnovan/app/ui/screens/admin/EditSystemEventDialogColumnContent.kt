/*
 * Renders the edit form for a system event as one column: a header with a Cancel button, a
 * scrollable body of text fields, and a footer with Cancel and Save. Every field reads from and
 * writes to a MutableState the caller passes in, so the caller sees edits as they happen and can
 * also set the values from outside. The coordinates field is parsed on every keystroke into
 * selectedPointState and coordsErrorState, and the map button only sets showMapPickerState for the
 * caller to act on. Save reads the current states, requires an event id, a point and radiusValue,
 * then sends trimmed values to onSave.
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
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
import com.velnovan.app.core.data.repository.SystemEventResponse
import com.velnovan.app.ui.theme.green
import com.velnovan.app.ui.theme.sand
import org.osmdroid.util.GeoPoint

/**
 * The MutableState fields are owned by the caller and shared with it, but radiusValue and canSave
 * are plain values fixed for this instance, so they track radiusState only if the caller creates a
 * new instance after each edit.
 */
internal class EditSystemEventDialogColumnContent(
    private val onDismiss: () -> Unit,
    private val textFieldColors: TextFieldColors,
    private val titleState: MutableState<String>,
    private val iconEmojiState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val metaState: MutableState<String>,
    private val coordinatesInputState: MutableState<String>,
    private val selectedPointState: MutableState<GeoPoint?>,
    private val coordsErrorState: MutableState<String?>,
    private val showMapPickerState: MutableState<Boolean>,
    private val radiusState: MutableState<String>,
    private val onSave: (
        eventId: Int,
        title: String,
        description: String,
        latitude: Double,
        longitude: Double,
        radiusM: Double,
        meta: String,
        iconEmoji: String,
    ) -> Unit,
    private val event: SystemEventResponse?,
    private val radiusValue: Double?,
    private val canSave: Boolean,
) {
    /**
     * Fills the available size with a fixed header, a body and a fixed footer. The body gets
     * weight 1f and its own vertical scroll, so only the form scrolls while the header and footer
     * stay in view.
     */
    @Composable
    context(columnScope: ColumnScope)
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) lets the title take all spare width, which pushes the Cancel button
                // to the right end of the row.
                Text(
                    text = "Edit System Event",
                    style = MaterialTheme.typography.titleMedium,
                    color = sand,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )
                // Both Cancel buttons only call onDismiss and leave every state as it is, so
                // clearing the form is up to the caller.
                TextButton(onClick = onDismiss) {
                    Text("Cancel", color = Color.Gray)
                }
            }
            // The same translucent gray divider is drawn again above the footer.
            HorizontalDivider(color = Color.Gray.copy(alpha = 0.4f))

            // Body
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Title
                OutlinedTextField(
                    value = titleState.value,
                    onValueChange = EditSystemEventDialogTitleChange(titleState),
                    label = { Text("Title") },
                    singleLine = true,
                    colors = textFieldColors,
                    modifier = Modifier.fillMaxWidth(),
                )

                // Icon emoji
                OutlinedTextField(
                    value = iconEmojiState.value,
                    onValueChange = EditSystemEventDialogIconEmojiChange(iconEmojiState),
                    label = { Text("Icon (emoji)") },
                    placeholder = { Text("a") },
                    singleLine = true,
                    colors = textFieldColors,
                    modifier = Modifier.fillMaxWidth(),
                )

                // Description
                OutlinedTextField(
                    value = descriptionState.value,
                    onValueChange = EditSystemEventDialogDescriptionChange(descriptionState),
                    label = { Text("Description") },
                    minLines = 2,
                    singleLine = false,
                    colors = textFieldColors,
                    modifier = Modifier.fillMaxWidth(),
                )

                // Meta
                OutlinedTextField(
                    value = metaState.value,
                    onValueChange = EditSystemEventDialogMetaChange(metaState),
                    label = { Text("Meta (optional link / reference)") },
                    placeholder = { Text("https://...") },
                    minLines = 2,
                    singleLine = false,
                    colors = textFieldColors,
                    modifier = Modifier.fillMaxWidth(),
                )

                // Coordinates manual input
                OutlinedTextField(
                    value = coordinatesInputState.value,
                    onValueChange = { newValue ->
                        coordinatesInputState.value = newValue
                        // Parse on every change
                        val parts = newValue
                            .split(",")
                            .map { it.trim() }
                        if (parts.size == 2) {
                            // Examples: "40.5, -105.2" splits into "40.5" and "-105.2", sets
                            // GeoPoint(40.5, -105.2) and clears the error. "40.5" gives one part,
                            // and "1,2,3" gives three, so both hit the format error. "40.5, abc"
                            // gives a null longitude and hits the parse error.
                            val lat = parts[0].toDoubleOrNull()
                            val lon = parts[1].toDoubleOrNull()
                            // Neither error branch resets selectedPointState, so a point from an
                            // earlier valid input stays selected while the error text shows.
                            if (lat != null && lon != null) {
                                selectedPointState.value = GeoPoint(lat, lon)
                                coordsErrorState.value = null
                            } else {
                                // This message covers two comma-separated parts where at least one
                                // is not a number.
                                coordsErrorState.value =
                                    "Could not parse — use latitude, longitude format"
                            }
                        } else if (newValue.isNotBlank()) {
                            // This message covers any input that is not blank but does not split
                            // into exactly two parts.
                            coordsErrorState.value =
                                "Expected format: latitude, longitude"
                        } else {
                            // Blank input clears the error but keeps any point already chosen, so
                            // the red hint under Radius does not come back.
                            coordsErrorState.value = null
                        }
                    },
                    label = { Text("Coordinates (latitude, longitude)") },
                    placeholder = { Text("40.123456, -105.123456") },
                    singleLine = false,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                    supportingText = {
                        when {
                            // An error message takes priority over the hint. The gray hint shows
                            // only when there is no error and no point yet, and nothing shows once
                            // a point is set.
                            coordsErrorState.value != null -> Text(
                                coordsErrorState.value!!,
                                color = Color.Red,
                            )
                            // This is also the only text shown while the field is still empty.
                            selectedPointState.value == null -> Text(
                                "Paste lat, lon or pick from map below",
                                color = Color.Gray,
                            )
                            else -> { /* no additional text */ }
                        }
                    },
                    colors = textFieldColors,
                    modifier = Modifier.fillMaxWidth(),
                )

                // Pick from map button
                TextButton(
                    onClick = { showMapPickerState.value = true },
                    content = {
                        Text(
                            text = "📍 Pick location on map",
                            color = green,
                        )
                    },
                )

                // Radius
                OutlinedTextField(
                    value = radiusState.value,
                    onValueChange = { radiusState.value = it },
                    label = { Text("Radius (meters)") },
                    supportingText = {
                        if (selectedPointState.value == null) {
                            // The warning depends only on whether a point is set. The radius text
                            // is not checked here, because its parsed value arrives as
                            // radiusValue.
                            Text(
                                "Set coordinates above to enable saving",
                                color = Color.Red.copy(alpha = 0.7f),
                            )
                        }
                    },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                    ),
                    colors = textFieldColors,
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            // Separates the scrolling body from the fixed footer row.
            HorizontalDivider(color = Color.Gray.copy(alpha = 0.4f))

            // Footer
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                // Same effect as the header Cancel: it calls onDismiss and changes no state.
                TextButton(onClick = onDismiss) {
                    Text("Cancel", color = Color.Gray)
                }
                // An 8 dp gap between Cancel and Save, which sit at the end of the row because of
                // Arrangement.End.
                Spacer(Modifier.width(8.dp))
                // The button is enabled through canSave. The click handler still checks each
                // required value itself.
                Button(
                    onClick = onSaveClick@{
                        // Each guard returns from the click without calling onSave and without a
                        // message. This happens when there is no event id, when no point is
                        // selected, or when radiusValue is null.
                        val id = event?.id ?: return@onSaveClick
                        val selectedPoint = selectedPointState.value ?: return@onSaveClick
                        val radius = radiusValue ?: return@onSaveClick
                        // Arguments go in the lambda's declared order: id, title, description,
                        // latitude, longitude, radius, meta, icon. Text is trimmed first, so a
                        // field holding only spaces is passed as an empty string.
                        onSave(
                            id,
                            titleState.value.trim(),
                            descriptionState.value.trim(),
                            selectedPoint.latitude,
                            selectedPoint.longitude,
                            radius,
                            metaState.value.trim(),
                            iconEmojiState.value.trim(),
                        )
                    },
                    enabled = canSave,
                    colors = ButtonDefaults.buttonColors(containerColor = green),
                    content = {
                        Text(
                            text = "Save",
                            fontWeight = FontWeight.Bold,
                        )
                    },
                )
            }
        }
    }
}
