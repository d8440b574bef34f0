/*
 * Immutable search state whose defaults mean not searching and no results.
 */
package com.velnovan.app.ui.screens

data class SearchUiState(
    val isSearching: Boolean = false,
    val searchResults: List<UnifiedSearchResult> = emptyList(),
    val searchQuery: String = ""
)
