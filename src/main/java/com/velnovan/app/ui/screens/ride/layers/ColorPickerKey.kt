package com.velnovan.app.ui.screens.ride.layers

/**
 * Resolves a list index to the key of the color string at that position.
 */
private class ColorPickerKey(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    /**
     * index must be within items' bounds, or this throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
