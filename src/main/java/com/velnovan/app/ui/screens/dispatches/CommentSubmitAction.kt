/*
 * Wraps a comment draft as a no-argument callback; each call that finds non-blank text posts it
 * trimmed under the bound slug and then clears the shared draft state.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class CommentSubmitAction(
    private val hapticFeedback: HapticFeedback,
    private val viewModel: DispatchesViewModel,
    private val slug: String,
    private val commentBody: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Whitespace-only drafts do nothing: no haptic buzz, no post, and the draft text is kept.
        if (commentBody.value.isNotBlank()) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
            viewModel.postComment(slug, commentBody.value.trim())
            commentBody.value = ""
        }
    }
}
