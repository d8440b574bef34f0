/*
 * Takes a list index, looks up that item and returns the content type the supplied function gives
 * for it.
 */
package com.velnovan.app.ui.screens

class TrackDetailItemContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
