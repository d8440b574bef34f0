package com.velnovan.app.ui.screens.profile.tabs

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class BadgesTabItemsSpan(span: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>, items: List<*>) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    lateinit var span: Function2<LazyGridItemSpanScope, Any?, GridItemSpan> private set
    lateinit var items: List<*> private set
    init {
        this.span = span
        this.items = items
    }
    /**
     * Turns a grid index into its item and returns that item's span; every requested index must
     * lie within items, or get throws.
     */
    override operator fun invoke(request: LazyGridItemSpanScope, argIdx: Int): GridItemSpan {
        val item = this.items!!.get(argIdx)
        return this.span.invoke(request, item)
    }
}
