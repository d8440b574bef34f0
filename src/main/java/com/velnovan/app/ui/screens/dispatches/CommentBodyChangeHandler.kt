package com.velnovan.app.ui.screens.dispatches

import androidx.compose.runtime.MutableState

/** Tracks the in-progress comment draft in [commentBody]. */
internal class CommentBodyChangeHandler(private val commentBody: MutableState<String>) : (String) -> Unit {
    /**
     * Stores each edit as given, empty text included, with no trimming or length limit.
     */
    override fun invoke(it: String) {
        commentBody.value = it
    }
}
