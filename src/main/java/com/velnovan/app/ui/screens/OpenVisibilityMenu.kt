/*
 * Callback that opens the visualization menu by setting its shown flag to true.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenVisibilityMenu(
    private val showVisMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showVisMenu.value = true
    }
}
