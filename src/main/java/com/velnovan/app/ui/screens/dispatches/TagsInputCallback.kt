/*
 * Stores the tags text exactly as typed, commas included, because TransmitAction splits it later.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.runtime.MutableState

internal class TagsInputCallback(private val tagsInput: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { tagsInput.value = it }
}
