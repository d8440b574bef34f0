/*
 * Handles edits to the edit-event coordinates field, updating the raw text, selected map point and
 * error message together.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.runtime.MutableState
import org.osmdroid.util.GeoPoint

// Keeps the selected point in sync with the typed "lat, lon" text.
internal class EditSystemEventDialogCoordinatesChange(
    private val coordinatesInput: MutableState<String>,
    private val selectedPoint: MutableState<GeoPoint?>,
    private val coordsError: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(raw: String) {
        coordinatesInput.value = raw
        // Clearing the field also clears the point and any error.
        if (raw.isBlank()) {
            selectedPoint.value = null
            coordsError.value = null
        } else {
            val parsed = parseCoordinates(raw)
            if (parsed != null) {
                selectedPoint.value = GeoPoint(parsed.first, parsed.second)
                coordsError.value = null
            } else {
                // On an unparseable entry the previous point stays selected, so it can differ from
                // the shown text.
                coordsError.value = "Use format: lat, lon"
            }
        }
    }
}
