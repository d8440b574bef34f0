/*
 * Sets the shared dialog flag to true when invoked; calling it again while the flag is already
 * true changes nothing.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowColorAllDialog(
    private val showColorAllDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showColorAllDialog.value = true
    }
}
