/*
 * Wraps the toggle-all callback as a no-argument handler that always passes false.
 */
package com.velnovan.app.ui.screens

internal class TrackDetailToggleAllOffAction(private val onToggleAll: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        onToggleAll(false)
    }
}
