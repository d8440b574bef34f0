package com.velnovan.app.ui.screens.profile.tabs

class BadgesTabItemsKey(key: Function1<Any?, Any>, items: List<*>) : Function1<Int, Any> {
    lateinit var key: Function1<Any?, Any> private set
    lateinit var items: List<*> private set
    init {
        this.key = key
        this.items = items
    }
    /**
     * Looks up the item at argIdx and returns its key; out-of-range indices throw.
     */
    override operator fun invoke(argIdx: Int): Any {
        val item = this.items!!.get(argIdx)
        return this.key.invoke(item)
    }
}
