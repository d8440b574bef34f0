/*
 * Passes a chosen pack color on together with the pack size fixed at construction.
 */
package com.velnovan.app.ui.screens.ride.layers

private class PackColorSelected(
    private val onPackStyleChange: (String, Float) -> Unit,
    private val packSize: Float,
) : (String) -> Unit {
    override fun invoke(color: String) {
        onPackStyleChange(color, packSize)
    }
}
