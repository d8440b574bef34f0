/*
 * Writes each edited location string into the shared Compose state that backs the location field.
 */
package com.velnovan.app.ui.screens.profile.components

import androidx.compose.runtime.MutableState

internal class LocationChangeHandler(
    private val location: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        location.value = value
    }
}
