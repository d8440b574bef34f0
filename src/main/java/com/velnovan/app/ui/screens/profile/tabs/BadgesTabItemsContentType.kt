package com.velnovan.app.ui.screens.profile.tabs

class BadgesTabItemsContentType(val contentType: (Any?) -> Any?, val items: List<*>) : (Int) -> Any? {
    /**
     * Returns the content type of the item at index; an out-of-range index throws.
     */
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
