package com.velnovan.app.ui.screens.ride.layers

/**
 * Identity on Int: every input comes back exactly as given.
 */
private object BoxedIntIdentityB : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
