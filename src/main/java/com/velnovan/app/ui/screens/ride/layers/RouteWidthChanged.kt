/*
 * Passes a new route width on together with the route color fixed at construction.
 */
package com.velnovan.app.ui.screens.ride.layers

private class RouteWidthChanged(
    private val onRouteStyleChange: (String, Float) -> Unit,
    private val routeColor: String,
) : (Float) -> Unit {
    override fun invoke(width: Float) {
        onRouteStyleChange(routeColor, width)
    }
}
