package com.velnovan.app.ui.screens.profile.tabs

class BadgesTabItemsKey(val key: (Any?) -> Any, val items: List<*>) : (Int) -> Any {
    /**
     * Looks up the item at index and returns its key; out-of-range indices throw.
     */
    override operator fun invoke(index: Int): Any {
        return key(items[index])
    }
}
