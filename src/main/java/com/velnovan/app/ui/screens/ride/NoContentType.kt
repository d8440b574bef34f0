package com.velnovan.app.ui.screens.ride

// Content type used for list items that declare none
object NoContentType : (Any?) -> Nothing? {
    /**
     * Every item maps to null, so all items share one type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
