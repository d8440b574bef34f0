package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Callback that opens the style dialog by setting its flag.
 */
internal class OpenStyleDialog(
    private val showStyleDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showStyleDialog.value = true
    }
}
