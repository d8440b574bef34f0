/*
 * Callable that sets the shared showVisMenu state to true and is the counterpart of HideVisMenu.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenVisMenu(private val showVisMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showVisMenu.value = true
    }
}
