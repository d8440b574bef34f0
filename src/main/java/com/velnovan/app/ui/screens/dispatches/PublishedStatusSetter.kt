/*
 * Sets the shared status state to published each time it is invoked.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.runtime.MutableState

internal class PublishedStatusSetter(private val status: MutableState<String>) : () -> Unit {
    override fun invoke() { status.value = "published" }
}
