/*
 * Turns a list index into the key that the given function computes for that item.
 */
package com.velnovan.app.ui.screens.ride

internal class ItemKeyAt(private val key: (ModeOptions) -> Any, private val items: List<ModeOptions>) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
