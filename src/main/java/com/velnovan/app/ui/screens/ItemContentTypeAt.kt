/*
 * Adapts a per-item content-type function into an index-based one by reading the item at that
 * index from the captured list.
 */
package com.velnovan.app.ui.screens

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(
        index: Int
    ): Any? {
        return contentType(items[index])
    }
}
