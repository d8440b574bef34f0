/*
 * Stores each edit of the create-event title field in shared state, untrimmed.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.runtime.MutableState

internal class CreateSystemEventDialogTitleChange(
    private val title: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { title.value = it }
}
