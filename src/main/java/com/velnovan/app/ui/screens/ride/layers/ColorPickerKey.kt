package com.velnovan.app.ui.screens.ride.layers

/**
 * Resolves a list index to the key of the color string at that position.
 */
private class ColorPickerKey(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    /**
     * p1 must be within items' bounds, or this throws.
     */
    override fun invoke(p1: Int): Any = key(items[p1])
}
