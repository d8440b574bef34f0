/*
 * Turns a list index into the content type that the given function computes for that item.
 */
package com.velnovan.app.ui.screens.ride

internal class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<ModeOptions>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
