/*
 * Copies each new cover image text from its input field into the shared cover image state.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.runtime.MutableState

internal class CoverImageInputCallback(private val coverImage: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { coverImage.value = it }
}
