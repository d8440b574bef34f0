/*
 * Renders one status line under the coordinates field from the shared error and point state. An
 * error message takes priority over the point, and otherwise a hint is shown.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import org.osmdroid.util.GeoPoint

internal class CreateSystemEventDialogCoordsStatus(
    private val coordsError: MutableState<String?>,
    private val selectedPoint: MutableState<GeoPoint?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val error = coordsError.value
        // An error is shown even when a point is selected, because a bad parse leaves the old
        // point in place.
        if (error != null) {
            Text(
                error,
                color = Color.Red
            )
        } else {
            val point = selectedPoint.value
            if (point != null) {
                Text(
                    "Selected: ${formatCoordinates(point.latitude, point.longitude)}",
                    color = Color.Gray
                )
            } else {
                // This hint is shown when there is no error and no point, such as before any input
                // or after the field is cleared.
                Text(
                    "Tap map or paste coordinates",
                    color = Color.Gray
                )
            }
        }
    }
}
