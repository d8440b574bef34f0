/*
 * Shared empty callback for any slot that takes a () -> Unit.
 */
package com.velnovan.app.ui.screens.ride.layers

/**
 * Does nothing when invoked; as an object, one instance serves all callers.
 */
object HudLayerNoOp : () -> Unit {
    override fun invoke() {}
}
