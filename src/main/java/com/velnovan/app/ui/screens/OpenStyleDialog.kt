/*
 * Callable that opens the style dialog by setting the shared showStyleDialog state to true.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenStyleDialog(private val showStyleDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showStyleDialog.value = true
    }
}
