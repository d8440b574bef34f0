/*
 * Callable that closes the visualization menu by setting its shared visibility state to false.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

internal class HideVisMenu(private val showVisMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showVisMenu.value = false
    }
}
