/*
 * Turns a per-item key function into an index-based one by reading the item at that index from the
 * captured list.
 */
package com.velnovan.app.ui.screens

class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(
        index: Int
    ): Any {
        return key(items[index])
    }
}
