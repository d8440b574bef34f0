/*
 * A function object that hides the clear-cache dialog by setting the shared flag to false.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissClearCacheDialog(
    private val showClearCacheDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showClearCacheDialog.value = false
    }
}
