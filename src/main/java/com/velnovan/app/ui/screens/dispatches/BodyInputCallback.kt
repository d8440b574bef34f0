/*
 * Copies each new body text from its input field into the shared body state.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.runtime.MutableState

internal class BodyInputCallback(private val body: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { body.value = it }
}
