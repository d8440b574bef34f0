/*
 * Binds one search result to a click callback, so a call with no arguments reports that result.
 */
package com.velnovan.app.ui.screens.ride

import com.velnovan.app.ui.screens.UnifiedSearchResult

private class SearchResultClickAction(
    private val onResultClick: (UnifiedSearchResult) -> Unit,
    private val result: UnifiedSearchResult,
) : () -> Unit {
    override fun invoke() {
        onResultClick(result)
    }
}
