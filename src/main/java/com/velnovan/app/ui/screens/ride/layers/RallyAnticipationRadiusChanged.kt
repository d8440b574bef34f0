/*
 * Passes a radius on as an Int, truncating toward zero, so 2.9f becomes 2.
 */
package com.velnovan.app.ui.screens.ride.layers

private class RallyAnticipationRadiusChanged(
    private val onRallyAnticipationRadiusChange: (Int) -> Unit,
) : (Float) -> Unit {
    override fun invoke(radius: Float) {
        onRallyAnticipationRadiusChange(radius.toInt())
    }
}
