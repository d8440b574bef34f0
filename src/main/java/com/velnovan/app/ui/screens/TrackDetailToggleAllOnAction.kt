/*
 * Wraps the toggle-all callback as a no-argument handler that always passes true.
 */
package com.velnovan.app.ui.screens

internal class TrackDetailToggleAllOnAction(private val onToggleAll: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        onToggleAll(true)
    }
}
