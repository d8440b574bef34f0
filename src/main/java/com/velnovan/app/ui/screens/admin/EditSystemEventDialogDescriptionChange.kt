/*
 * Writes each edit of the edit-event description field straight into shared state, without
 * trimming.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.runtime.MutableState

internal class EditSystemEventDialogDescriptionChange(
    private val description: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { description.value = it }
}
