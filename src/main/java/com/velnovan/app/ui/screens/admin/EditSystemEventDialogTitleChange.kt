/*
 * Stores each edit of the edit-event title field in shared state, untrimmed.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.runtime.MutableState

internal class EditSystemEventDialogTitleChange(
    private val title: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { title.value = it }
}
