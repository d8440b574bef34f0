package com.velnovan.app.ui.screens.ride

class ItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * The index must be valid for items; contentType receives the item.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
