package com.velnovan.app.ui.screens.ride.layers

/**
 * Returns its argument unchanged. No Int value is clamped or converted.
 */
private object BoxedIntIdentityA : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
