/*
 * A single shared function object that maps each Int to itself; it is private to this file, so
 * only code here can reference it.
 */
package com.velnovan.app.ui.screens.ride.layers

/**
 * Returns its argument unchanged. No Int value is clamped or converted: every input comes back
 * exactly as given.
 */
private object BoxedIntIdentity : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
