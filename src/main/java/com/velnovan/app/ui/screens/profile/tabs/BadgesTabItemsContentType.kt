package com.velnovan.app.ui.screens.profile.tabs

class BadgesTabItemsContentType(contentType: Function1<Any?, Any?>, items: List<*>) : Function1<Int, Any?> {
    lateinit var contentType: Function1<Any?, Any?> private set
    lateinit var items: List<*> private set
    init {
        this.contentType = contentType
        this.items = items
    }
    /**
     * Returns the content type of the item at argIdx; an out-of-range index throws.
     */
    override operator fun invoke(argIdx: Int): Any? {
        val item = this.items!!.get(argIdx)
        return this.contentType.invoke(item)
    }
}
