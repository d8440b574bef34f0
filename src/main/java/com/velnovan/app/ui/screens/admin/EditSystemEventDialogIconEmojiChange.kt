/*
 * Stores each edit of the edit-event icon emoji field in shared state, untrimmed.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.runtime.MutableState

internal class EditSystemEventDialogIconEmojiChange(
    private val iconEmoji: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { iconEmoji.value = it }
}
