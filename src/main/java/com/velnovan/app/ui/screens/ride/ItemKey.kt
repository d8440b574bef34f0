package com.velnovan.app.ui.screens.ride

private class ItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * The index must be valid for items; key receives the item.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
