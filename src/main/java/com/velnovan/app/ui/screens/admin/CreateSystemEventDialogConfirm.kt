/*
 * Submits the create-event form when invoked, reading the shared Compose state and passing trimmed
 * field values with the picked point to onCreate.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.runtime.MutableState
import org.osmdroid.util.GeoPoint

internal class CreateSystemEventDialogConfirm(
    private val radiusValue: Double?,
    private val onCreate: (String, String, Double, Double, Double, String?, String?) -> Unit,
    private val selectedPoint: MutableState<GeoPoint?>,
    private val title: MutableState<String>,
    private val description: MutableState<String>,
    private val meta: MutableState<String>,
    private val iconEmoji: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val point = selectedPoint.value
        // Without a picked point the call is dropped silently.
        if (point == null) return
        val r = radiusValue
        // radiusValue is fixed when this object is built, while the other fields are read from
        // state at invoke time. A null radius also skips onCreate.
        if (r != null) {
            onCreate(
                title.value.trim(), description.value.trim(),
                point.latitude, point.longitude, r,
                meta.value.trim().ifBlank { null },
                iconEmoji.value.trim().ifBlank { null }
            )
        }
    }
}
