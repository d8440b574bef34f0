/*
 * Copies each new title text from its input field into the shared title state.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.runtime.MutableState

internal class TitleInputCallback(private val title: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { title.value = it }
}
