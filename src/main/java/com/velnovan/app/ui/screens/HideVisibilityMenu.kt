/*
 * Callback that closes the visualization menu by setting its shown flag to false.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

internal class HideVisibilityMenu(
    private val showVisMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showVisMenu.value = false
    }
}
