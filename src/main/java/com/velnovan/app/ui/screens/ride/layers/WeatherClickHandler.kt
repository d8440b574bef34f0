/*
 * Adapts a callback into a function object whose invoke just forwards the call.
 */
package com.velnovan.app.ui.screens.ride.layers

private class WeatherClickHandler(private val onWeatherClick: () -> Unit) : () -> Unit {
    override fun invoke() = onWeatherClick()
}
