/*
 * Stores each edited bio string in the shared Compose state, so the next recomposition shows the
 * new text.
 */
package com.velnovan.app.ui.screens.profile.components

import androidx.compose.runtime.MutableState

internal class BioChangeHandler(private val bio: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        bio.value = value
    }
}
