/*
 * Opens the map picker by setting the shared visibility flag to true.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.runtime.MutableState

internal class CreateSystemEventDialogOpenMapPicker(
    private val showMapPicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() { showMapPicker.value = true }
}
