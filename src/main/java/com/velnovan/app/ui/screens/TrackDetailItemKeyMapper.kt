/*
 * Takes a list index, looks up that item and returns the key the supplied function gives for it.
 */
package com.velnovan.app.ui.screens

class TrackDetailItemKeyMapper(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
