/*
 * Passes a chosen route color on together with the route width fixed at construction.
 */
package com.velnovan.app.ui.screens.ride.layers

private class RouteColorSelected(
    private val onRouteStyleChange: (String, Float) -> Unit,
    private val routeWidth: Float,
) : (String) -> Unit {
    override fun invoke(color: String) {
        onRouteStyleChange(color, routeWidth)
    }
}
