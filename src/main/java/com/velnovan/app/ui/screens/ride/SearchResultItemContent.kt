/*
 * Renders the search result at a given index of a lazy list. A click on it passes that same result
 * to onResultClick.
 */
package com.velnovan.app.ui.screens.ride

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.velnovan.app.ui.screens.UnifiedSearchResult

private class SearchResultItemContent(
    private val items: List<UnifiedSearchResult>,
    private val onResultClick: (UnifiedSearchResult) -> Unit,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        itemScope.run {
            // The index must be inside items, or the list lookup throws.
            val result = items[index]
            SearchResultItem(
                result,
                { onResultClick(result) },
            )
        }
    }
}
