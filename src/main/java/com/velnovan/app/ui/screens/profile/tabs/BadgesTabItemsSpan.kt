/*
 * Adapts an item-based span lambda to the grid's index-based span callback by looking up
 * items[index], so an index outside the list throws.
 */
package com.velnovan.app.ui.screens.profile.tabs

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class BadgesTabItemsSpan(
    val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    val items: List<*>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override operator fun invoke(request: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(request, items[index])
    }
}
