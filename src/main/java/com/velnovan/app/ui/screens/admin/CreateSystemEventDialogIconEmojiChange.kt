/*
 * Writes each edit of the create-event icon emoji field into shared state, untrimmed.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.runtime.MutableState

internal class CreateSystemEventDialogIconEmojiChange(
    private val iconEmoji: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { iconEmoji.value = it }
}
