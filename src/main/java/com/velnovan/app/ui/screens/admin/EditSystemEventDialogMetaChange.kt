/*
 * Stores each edit of the edit-event meta field in shared state, untrimmed.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.runtime.MutableState

internal class EditSystemEventDialogMetaChange(
    private val meta: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { meta.value = it }
}
