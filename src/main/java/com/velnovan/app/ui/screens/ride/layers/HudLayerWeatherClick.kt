/*
 * Function object that forwards every invocation to the onWeatherClick callback.
 */
package com.velnovan.app.ui.screens.ride.layers

class HudLayerWeatherClick(private val onWeatherClick: () -> Unit) : () -> Unit {
    override fun invoke() = onWeatherClick()
}
