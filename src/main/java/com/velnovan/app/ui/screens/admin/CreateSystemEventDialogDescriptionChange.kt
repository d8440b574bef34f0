/*
 * Writes each edit of the create-event description field straight into shared state, without
 * trimming.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.runtime.MutableState

internal class CreateSystemEventDialogDescriptionChange(
    private val description: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { description.value = it }
}
