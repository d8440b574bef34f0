package com.velnovan.app.ui.screens.ride.layers

/**
 * Resolves a list index to the content type of that color string.
 */
private class ColorPickerContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    /**
     * index must be within items' bounds, or this throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
