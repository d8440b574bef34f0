package com.velnovan.app.ui.screens.dispatches

import androidx.compose.runtime.MutableState

/**
 * Sets the literal "published", passed as-is to create or update.
 */
internal class PublishedStatusSetter(private val statusDelegate: MutableState<String>) : () -> Unit {
    override fun invoke() { statusDelegate.value = "published" }
}
